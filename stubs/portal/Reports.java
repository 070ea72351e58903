/*
 * Portal stand-in: the report lists (today's summary, the recharge enquiry, the FOS statement, the credit and
 * debit lists and the complaint list), answered from the recorded transactions, balance moves and complaints.
 * Part of the stand-in for the company's portal, which cannot be had here.
 */
package portal;

import static portal.PortalServer.obj;
import static portal.PortalServer.refused;
import static portal.PortalServer.reply;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import portal.Store.Complaint;
import portal.Store.Move;
import portal.Store.Txn;
import portal.Store.User;

class Reports {

    static void register() {
        PortalServer.ROUTES.put("todayrechragesummary", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            Map<String, double[]> byStatus = new LinkedHashMap<>();
            for (Txn t : Sales.of(u)) {
                if (t.time >= today.getTimeInMillis()) {
                    double[] sum = byStatus.computeIfAbsent(t.status, s -> new double[2]);
                    sum[0]++;
                    sum[1] += t.amount;
                }
            }
            List<String> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : byStatus.entrySet()) {
                rows.add(obj("Status", e.getKey(), "TotalCount", "" + (long) e.getValue()[0],
                        "TotalAmount", Store.money(e.getValue()[1])));
            }
            return list(rows);
        });
        PortalServer.ROUTES.put("inquiry", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            for (Txn t : Sales.of(u)) {
                if (t.number.equals(req.param("SearchMobileNo").trim())) {
                    rows.add(Sales.row(t));
                }
            }
            return list(rows);
        });
        PortalServer.CMDS.put("fosstatement", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            long[] range = Store.range(req);
            return range == null ? reply(false, "Invalid Date", "") : moves(u, true, true, range[0], range[1]);
        });
        PortalServer.ROUTES.put("creditlist", req -> {
            User u = Store.auth(req);
            return u == null ? refused() : moves(u, true, false, 0, Long.MAX_VALUE);
        });
        PortalServer.ROUTES.put("debitlist", req -> {
            User u = Store.auth(req);
            return u == null ? refused() : moves(u, false, true, 0, Long.MAX_VALUE);
        });
        PortalServer.ROUTES.put("userwisecomplain", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            synchronized (Store.class) {
                for (Complaint c : Store.complaints) {
                    if (c.userId.equals(u.id)) {
                        Txn t = Store.txn(c.txnId);
                        rows.add(0, obj("ComplaintId", c.id, "RechargeId", c.txnId, "MobileNo", t.number,
                                "Amount", Store.money(t.amount), "Remark", c.remark, "Status", c.status,
                                "CreatedDate", "/Date(" + c.time + ")/"));
                    }
                }
            }
            return list(rows);
        });
    }

    private static String list(List<String> rows) {
        return reply(true, rows.isEmpty() ? "No Record Found" : "Success", PortalServer.arr(rows));
    }

    /** The user's balance moves, newest first: those received (Cr) and/or given (Dr) in [start, end). */
    private static String moves(User u, boolean received, boolean given, long start, long end) {
        List<String> rows = new ArrayList<>();
        synchronized (Store.class) {
            for (Move m : Store.moves) {
                boolean in = received && m.toId.equals(u.id);
                if ((in || given && m.fromId.equals(u.id)) && m.time >= start && m.time < end) {
                    User other = Store.byId(in ? m.fromId : m.toId);
                    rows.add(0, obj("Id", m.id, "CreatedDate", "/Date(" + m.time + ")/", "Name", other.name(),
                            "MobileNo", other.mobile, "Type", m.kind, "CrDr", in ? "Cr" : "Dr",
                            "Amount", Store.money(m.amount),
                            "OpeningBal", Store.money(in ? m.toOpening : m.fromOpening),
                            "ClosingBal", Store.money(in ? m.toClosing : m.fromClosing), "Remark", m.remark));
                }
            }
        }
        return list(rows);
    }
}
