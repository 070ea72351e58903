/*
 * Portal stand-in: log-in, balance, news, outstanding, child tree, access rights and the store page
 * that the dashboards read. Part of the stand-in for the company's portal, which cannot be had here.
 */
package portal;

import static portal.PortalServer.obj;
import static portal.PortalServer.refused;
import static portal.PortalServer.reply;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import portal.Store.Outstanding;
import portal.Store.User;

class Accounts {

    static void register() {
        PortalServer.ROUTES.put("authentication", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            return reply(true, "Login Successful", obj("UserType", u.type, "UserName", u.name()));
        });
        PortalServer.ROUTES.put("balance", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            return reply(true, "Your current balance is Rs. " + Store.money(u.balance),
                    obj("Balance", Store.rupees(u.balance)));
        });
        PortalServer.ROUTES.put("outstadingbalance", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            synchronized (Store.class) {
                for (Outstanding o : Store.outstanding) {
                    if (o.userId.equals(u.id)) {
                        rows.add(obj("Outstatding", Store.money(o.amount), "Remark", o.remark));
                    }
                }
            }
            return reply(true, "Success", PortalServer.arr(rows));
        });
        PortalServer.ROUTES.put("getchiledtree", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            User of = req.param("UserId").isEmpty() ? u : Store.byId(req.param("UserId"));
            if (of == null || !within(of, u)) {
                return reply(false, "Child not available.", "");
            }
            List<String> rows = new ArrayList<>();
            for (User c : Store.children(of)) {
                rows.add(obj("UserId", c.id, "UserName", c.userName, "FirstName", c.firstName,
                        "LastName", c.lastName, "MobileNo", c.mobile, "UserType", c.type,
                        "Balance", Store.money(c.balance)));
            }
            return reply(!rows.isEmpty(), rows.isEmpty() ? "Child not available." : "Success",
                    PortalServer.arr(rows));
        });
        PortalServer.ROUTES.put("useraccessrights", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            return reply(true, "Success", obj("ROffer", "" + u.roffer));
        });
        PortalServer.COMMANDS.put("news", req -> {
            User u = Store.byMobile(req.param("Mob"));
            if (u == null || req.words.length < 2 || !u.pin.equals(req.words[1])) {
                return "Invalid Mobile Number or PIN";
            }
            return String.join(" ", Files.readAllLines(Store.seed("news.txt"), StandardCharsets.UTF_8)).trim();
        });
        // the store's page for this app: the dashboards read its "Current Version"
        PortalServer.ROUTES.put("details", req -> "<html><body><div><div>Current Version</div><span>"
                + Files.readAllLines(Store.seed("store.txt"), StandardCharsets.UTF_8).get(0).trim()
                + "</span></div></body></html>");
    }

    /** Whether user is the caller or below the caller. */
    static boolean within(User user, User caller) {
        for (User u = user; u != null; u = Store.byId(u.parentId)) {
            if (u.id.equals(caller.id)) {
                return true;
            }
        }
        return false;
    }
}
