/*
 * Portal stand-in: the APIs.aspx sale commands (Rr, Stv, BP, DMT), complaints on them (com) and the
 * LastTransaction list. Part of the stand-in for the company's portal, which cannot be had here.
 */
package portal;

import static portal.PortalServer.obj;
import static portal.PortalServer.refused;
import static portal.PortalServer.reply;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.Store.Complaint;
import portal.Store.Txn;
import portal.Store.User;

class Sales {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        PortalServer.COMMANDS.put("rr", req -> sale(req, req.words[1], req.words[2], null));
        PortalServer.COMMANDS.put("stv", req -> sale(req, req.words[1], req.words[2], null));
        PortalServer.COMMANDS.put("bp", req -> sale(req, req.words[1],
                String.join(" ", Arrays.copyOfRange(req.words, 2, req.words.length - 2)), "Bill Payment"));
        PortalServer.COMMANDS.put("dmt", req -> req.words.length != 7 ? "Invalid Command"
                : sale(req, "DMT", req.words[1] + "-" + req.words[2] + "-" + req.words[3] + "-" + req.words[4],
                "Money Transfer"));
        PortalServer.COMMANDS.put("com", Sales::complaint);
        PortalServer.ROUTES.put("lasttransaction", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            int size = req.param("PageSize").isEmpty() ? 10 : Integer.parseInt(req.param("PageSize"));
            List<String> rows = new ArrayList<>();
            for (Txn t : of(u)) {
                if (rows.size() < size) {
                    rows.add(row(t));
                }
            }
            return reply(true, rows.isEmpty() ? "No Transaction Found" : "Success", PortalServer.arr(rows));
        });
    }

    /** The user's transactions, newest first. */
    static List<Txn> of(User u) {
        List<Txn> out = new ArrayList<>();
        synchronized (Store.class) {
            for (Txn t : Store.txns) {
                if (t.userId.equals(u.id)) {
                    out.add(0, t);
                }
            }
        }
        return out;
    }

    /** A transaction as LastTransaction and the other transaction lists give it. */
    static String row(Txn t) {
        User u = Store.byId(t.userId);
        String mds = "NA", dist = "NA", dealer = "NA";
        for (User up = u; up != null; up = Store.byId(up.parentId)) {
            if (up.type.equalsIgnoreCase("Dealer")) {
                dealer = up.userName;
            } else if (up.type.equalsIgnoreCase("Distributor")) {
                dist = up.userName;
            } else if (!up.type.equalsIgnoreCase("User") && !up.type.equalsIgnoreCase("FOS")) {
                mds = up.userName;
                break;
            }
        }
        return obj("RechargeId", t.id, "ServiceName", t.service, "MobileNo", t.number,
                "Amount", Store.money(t.amount), "Status", t.status, "CreatedDate", "/Date(" + t.time + ")/",
                "OperatorId", t.operatorId, "RechargeType", t.type, "PersonalSurcharge", "0.00(0%)",
                "Incentive", "0.00(0%)", "OpeningBal", Store.money(t.opening), "ClosingBal", Store.money(t.closing),
                "Commission", Store.money(t.commission) + "(" + Store.money(t.percent) + "%)",
                "MDS", mds, "Dist", dist, "Dealer", dealer, "otherparameter", t.other);
    }

    /** Records a sale of the caller: checks the PIN and the balance, takes the amount off, adds the commission. */
    private static Object sale(PortalServer.Req req, String service, String account, String type)
            throws Exception {
        String[] w = req.words;
        User u = Store.byMobile(req.param("Mob"));
        if (u == null || !u.pin.equals(w[w.length - 1])) {
            return "Invalid Mobile Number or PIN";
        }
        double amount;
        try {
            amount = Double.parseDouble(w[w.length - 2]);
        } catch (NumberFormatException e) {
            return "Invalid Amount";
        }
        if (amount <= 0 || account.isEmpty()) {
            return "Invalid Request";
        }
        String[] slab = slab(service, type);
        String[] parts = account.split("-", -1);
        Txn t = new Txn();
        synchronized (Store.class) {
            if (u.balance < amount) {
                return "Insufficient Balance. Your current balance is Rs. " + Store.money(u.balance);
            }
            t.id = Store.newId();
            t.userId = u.id;
            t.service = service;
            t.type = slab[0];
            t.number = parts[0];
            t.other = parts.length >= 5 ? parts[1] + "-" + parts[2] + "-CustName:" + parts[3]
                    + "-CustMobileNo:" + parts[4] : "";
            t.amount = amount;
            t.percent = Double.parseDouble(slab[3]);
            t.commission = Math.round(amount * t.percent) / 100.0;
            t.opening = u.balance;
            u.balance = u.balance - amount + t.commission;
            t.closing = u.balance;
            t.status = "Success";
            t.operatorId = service.equalsIgnoreCase("playcode") ? code(4, 4) : "OP" + code(1, 8);
            t.time = System.currentTimeMillis();
            Store.txns.add(t);
        }
        return String.join("</br>", "Request Accepted", "Status:" + t.status, "Recharge ID:" + t.id,
                "Number:" + t.number, "Amount:" + Store.money(amount), "Balance:" + Store.money(t.closing),
                "OperatorId:" + t.operatorId);
    }

    /**
     * The commission slab of the service within its type (a recharge's type is its service's), or the * slab of
     * the type.
     */
    static String[] slab(String service, String type) throws Exception {
        String[] any = {type == null ? "Recharge" : type, "*", "Percent", "0", "0"};
        for (String[] f : Store.rows("commission.txt")) {
            if (f[1].equalsIgnoreCase(service) && (type == null || f[0].equalsIgnoreCase(type))) {
                return f;
            }
            if (f[1].equals("*") && f[0].equalsIgnoreCase(type)) {
                any = f;
            }
        }
        return any;
    }

    private static String code(int groups, int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int g = 0; g < groups; g++) {
            if (g > 0) {
                b.append('-');
            }
            for (int i = 0; i < length; i++) {
                b.append(groups == 1 ? (char) ('0' + RANDOM.nextInt(10)) : chars.charAt(RANDOM.nextInt(chars.length())));
            }
        }
        return b.toString();
    }

    /** com <RechargeId> <pin> <remark...>: a complaint on one of the caller's transactions. */
    private static Object complaint(PortalServer.Req req) {
        String[] w = req.words;
        User u = Store.byMobile(req.param("Mob"));
        if (u == null || w.length < 3 || !u.pin.equals(w[2])) {
            return "Invalid Mobile Number or PIN";
        }
        Txn t = Store.txn(w[1]);
        if (t == null || !t.userId.equals(u.id)) {
            return "Invalid Recharge ID";
        }
        Complaint c = new Complaint();
        c.id = Store.newId();
        c.userId = u.id;
        c.txnId = t.id;
        c.remark = w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : "NA";
        c.status = "Pending";
        c.time = System.currentTimeMillis();
        synchronized (Store.class) {
            Store.complaints.add(c);
        }
        return "Complaint Registered Successfully</br>Complaint ID:" + c.id + "</br>Recharge ID:" + t.id;
    }
}
