/*
 * Portal stand-in: balance moved between a user and its children (payment transfer and revert), payment
 * requests to the parent with their approval, and outstanding entries. Part of the stand-in for the company's
 * portal, which cannot be had here.
 */
package portal;

import static portal.PortalServer.arr;
import static portal.PortalServer.obj;
import static portal.PortalServer.refused;
import static portal.PortalServer.reply;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import portal.Store.Move;
import portal.Store.Outstanding;
import portal.Store.User;

public class Payments {

    /** A user's request to its parent for balance against a payment made into one of the parent's banks. */
    public static class PayRequest {
        public String id, userId, parentId, bank, transferId, type, remark, status;
        public double amount, approved;
        public long time;
    }

    public static final List<PayRequest> requests = new ArrayList<>();

    static void register() {
        PortalServer.ROUTES.put("paymentcollectionwithtransfer", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            User child = childOf(u, Store.byId(req.param("ChildId")));
            double amount = amount(req.param("Amounts"));
            if (child == null || amount <= 0) {
                return reply(false, child == null ? "Child not available." : "Invalid Amount", "");
            }
            if (Store.move(u, child, amount, "Transfer", req.param("Remarks")) == null) {
                return reply(false, "Insufficient Balance. Your current balance is Rs. " + Store.money(u.balance), "");
            }
            return reply(true, "Rs. " + Store.money(amount) + " transferred to " + child.name()
                    + ". Your balance is Rs. " + Store.money(u.balance), "");
        });
        PortalServer.ROUTES.put("paymentrevert", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            User child = childOf(u, Store.byId(req.param("ChildId")));
            double amount = amount(req.param("Amount"));
            if (child == null || amount <= 0) {
                return reply(false, child == null ? "Child not available." : "Invalid Amount", "");
            }
            if (Store.move(child, u, amount, "Revert", req.param("Remarks")) == null) {
                return reply(false, "Insufficient Balance. " + child.name() + "'s balance is Rs. "
                        + Store.money(child.balance), "");
            }
            return reply(true, "Rs. " + Store.money(amount) + " reverted from " + child.name()
                    + ". Your balance is Rs. " + Store.money(u.balance), "");
        });
        PortalServer.ROUTES.put("getmybankdetail", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            User parent = Store.byId(u.parentId);
            List<String> rows = new ArrayList<>();
            for (String[] f : Store.rows("banks.txt")) {
                if (parent != null && f[0].equals(parent.mobile)) {
                    rows.add(obj("BankName", f[1], "ShortCode", f[2]));
                }
            }
            return reply(!rows.isEmpty(), rows.isEmpty() ? "Bank detail not available." : "Success", arr(rows));
        });
        PortalServer.ROUTES.put("paymentrequest", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            User parent = Store.byId(u.parentId);
            double amount = amount(req.param("Amount"));
            if (parent == null || amount <= 0 || req.param("BankName").isEmpty()) {
                return reply(false, parent == null ? "No parent to send the request to." : "Invalid Request", "");
            }
            PayRequest r = new PayRequest();
            r.id = Store.newId();
            r.userId = u.id;
            r.parentId = parent.id;
            r.bank = req.param("BankName");
            r.amount = amount;
            r.transferId = req.param("TransferId");
            r.type = req.param("Paymenttype");
            r.remark = req.param("Remarks");
            r.status = "Pending";
            r.time = System.currentTimeMillis();
            synchronized (Store.class) {
                requests.add(r);
            }
            return reply(true, "Payment request of Rs. " + Store.money(amount) + " sent to " + parent.name()
                    + ". Request ID: " + r.id, "");
        });
        PortalServer.ROUTES.put("paymentrequestlist", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            return requestList(u, 0, Long.MAX_VALUE, false);
        });
        PortalServer.ROUTES.put("chiledpaymentrequestlist", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            long[] range = Store.range(req);
            return range == null ? reply(false, "Invalid Date", "") : requestList(u, range[0], range[1], true);
        });
        PortalServer.ROUTES.put("paymentrequestprocessnew", Payments::process);
        PortalServer.ROUTES.put("getmyoutstandingstatement", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            long[] range = Store.range(req);
            if (range == null) {
                return reply(false, "Invalid Date", "");
            }
            List<String> rows = new ArrayList<>();
            synchronized (Store.class) {
                for (Outstanding o : Store.outstanding) {
                    if (o.userId.equals(u.id) && o.time >= range[0] && o.time < range[1]) {
                        rows.add(obj("CreatedDate", date(o.time), "Outstatding", Store.money(o.amount),
                                "Remark", o.remark));
                    }
                }
            }
            return reply(!rows.isEmpty(), rows.isEmpty() ? "No Outstanding Statement Found" : "Success", arr(rows));
        });
        PortalServer.ROUTES.put("getdownlineoutstandinglist", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            for (User c : Store.children(u)) {
                rows.add(obj("UserId", c.id, "UserName", c.userName, "FirstName", c.firstName,
                        "LastName", c.lastName, "MobileNo", c.mobile, "Outstatding", Store.money(outstanding(c))));
            }
            return reply(!rows.isEmpty(), rows.isEmpty() ? "Child not available." : "Success", arr(rows));
        });
        PortalServer.ROUTES.put("addoutstanding", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            User child = childOf(u, Store.byMobile(req.param("RequestedMoNo")));
            double amount = amount(req.param("Amount"));
            String crdr = req.param("CrDr");
            if (child == null || amount <= 0 || !(crdr.equals("Cr") || crdr.equals("Dr"))) {
                return reply(false, child == null ? "Child not available." : "Invalid Request", "");
            }
            Outstanding o = new Outstanding();
            o.userId = child.id;
            o.amount = crdr.equals("Cr") ? -amount : amount;
            o.remark = req.param("Remark");
            o.by = u.id;
            o.time = System.currentTimeMillis();
            synchronized (Store.class) {
                Store.outstanding.add(o);
            }
            return reply(true, "Rs. " + Store.money(amount) + " (" + crdr + ") added for " + child.name()
                    + ". Outstanding is Rs. " + Store.money(outstanding(child)), "");
        });
    }

    /** The seed requests of payrequests.txt, the only ones after this (PortalServer.reset). */
    public static void load() throws IOException {
        synchronized (Store.class) {
            requests.clear();
            for (String[] f : Store.rows("payrequests.txt")) {
                PayRequest r = new PayRequest();
                r.id = Store.newId();
                r.userId = Store.byMobile(f[0]).id;
                r.parentId = Store.byMobile(f[0]).parentId;
                r.bank = f[1];
                r.amount = Double.parseDouble(f[2]);
                r.transferId = f[3];
                r.type = f[4];
                r.remark = f[5];
                r.status = f[6];
                r.approved = r.status.equals("Approved") ? r.amount : 0;
                r.time = System.currentTimeMillis();
                requests.add(r);
            }
        }
    }

    /** PaymentRequestProcessNew: the parent approves (moving ApproveAmount to the child) or rejects a pending request. */
    private static Object process(PortalServer.Req req) {
        User u = Store.auth(req);
        if (u == null) {
            return refused();
        }
        synchronized (Store.class) {
            PayRequest r = null;
            for (PayRequest p : requests) {
                if (p.id.equals(req.param("PaymentReqId")) && p.parentId.equals(u.id)) {
                    r = p;
                }
            }
            String status = req.param("ProcessStatus");
            if (r == null || !r.status.equals("Pending")) {
                return reply(false, r == null ? "Payment request not found." : "Payment request is already "
                        + r.status + ".", "");
            }
            if (status.equals("Approved")) {
                double amount = amount(req.param("ApproveAmount"));
                Move m = Store.move(u, Store.byId(r.userId), amount, "Request", "Payment request " + r.id);
                if (m == null) {
                    return reply(false, amount <= 0 ? "Invalid Amount" : "Insufficient Balance. Your current balance is Rs. "
                            + Store.money(u.balance), "");
                }
                r.approved = amount;
            } else if (!status.equals("Rejected")) {
                return reply(false, "Invalid Status", "");
            }
            r.status = status;
            return reply(true, "Payment request " + r.id + " " + status + ".", "");
        }
    }

    /** The caller's own requests, or those of its children made in [from, to), newest first. */
    private static String requestList(User u, long from, long to, boolean children) {
        List<String> rows = new ArrayList<>();
        synchronized (Store.class) {
            for (PayRequest r : requests) {
                User by = Store.byId(r.userId);
                if ((children ? r.parentId : r.userId).equals(u.id) && r.time >= from && r.time < to) {
                    rows.add(0, obj("PaymentReqId", r.id, "UserName", by.userName, "Name", by.name(),
                            "MobileNo", by.mobile, "BankName", r.bank, "Amount", Store.money(r.amount),
                            "ApproveAmount", Store.money(r.approved), "TransferId", r.transferId,
                            "Paymenttype", r.type, "Remarks", r.remark, "Status", r.status,
                            "CreatedDate", date(r.time)));
                }
            }
        }
        return reply(!rows.isEmpty(), rows.isEmpty() ? "No Payment Request Found" : "Success", arr(rows));
    }

    /** The user whose parent is the given one, or null. */
    private static User childOf(User parent, User child) {
        return child != null && child.parentId.equals(parent.id) ? child : null;
    }

    /** The user's outstanding total: the sum of its signed entries. */
    private static double outstanding(User user) {
        double total = 0;
        synchronized (Store.class) {
            for (Outstanding o : Store.outstanding) {
                if (o.userId.equals(user.id)) {
                    total += o.amount;
                }
            }
        }
        return total;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String date(long time) {
        return new SimpleDateFormat("MM-dd-yyyy HH:mm").format(time);
    }
}
