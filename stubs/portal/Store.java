/*
 * The portal stand-in's state, held in memory and seeded from the text files beside it
 * (users.txt, outstanding.txt, news.txt, store.txt, ...). Part of the stand-in for the company's
 * portal, which cannot be had here.
 */
package portal;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Store {

    public static class User {
        public String id, mobile, pin, userName, firstName, lastName, type, parentId;
        public double balance;
        public boolean roffer;

        public String name() {
            return firstName + " " + lastName;
        }
    }

    /** A signed outstanding entry of a user: below zero is credit (Cr), above is debit (Dr). */
    public static class Outstanding {
        public String userId, remark, by;
        public double amount;
        public long time;
    }

    /** A recharge, bill payment, voucher sale or money transfer, as recorded by an APIs.aspx command. */
    public static class Txn {
        public String id, userId, service, type, number, status, operatorId, other;
        public double amount, opening, closing, commission, percent;
        public long time;
    }

    /** Balance moved from one user to another (transfer, revert, approved request, ...). */
    public static class Move {
        public String id, fromId, toId, kind, remark;
        public double amount, fromOpening, fromClosing, toOpening, toClosing;
        public long time;
    }

    /** A complaint on a transaction, raised with the com command. */
    public static class Complaint {
        public String id, userId, txnId, remark, status;
        public long time;
    }

    public static final List<User> users = new ArrayList<>();
    public static final List<Outstanding> outstanding = new ArrayList<>();
    public static final List<Txn> txns = new ArrayList<>();
    public static final List<Move> moves = new ArrayList<>();
    public static final List<Complaint> complaints = new ArrayList<>();
    private static int nextId = 1000;

    public static synchronized void load() throws IOException {
        users.clear();
        for (String[] f : rows("users.txt")) {
            User u = new User();
            u.id = f[0];
            u.mobile = f[1];
            u.pin = f[2];
            u.userName = f[3];
            u.firstName = f[4];
            u.lastName = f[5];
            u.type = f[6];
            u.balance = Double.parseDouble(f[7]);
            u.parentId = f[8];
            u.roffer = Boolean.parseBoolean(f[9]);
            users.add(u);
        }
        txns.clear();
        moves.clear();
        complaints.clear();
        outstanding.clear();
        for (String[] f : rows("outstanding.txt")) {
            Outstanding o = new Outstanding();
            o.userId = byMobile(f[0]).id;
            o.amount = Double.parseDouble(f[1]);
            o.remark = f[2];
            o.by = byMobile(f[0]).parentId;
            o.time = System.currentTimeMillis();
            outstanding.add(o);
        }
    }

    /** The seed file's rows, split on '|', without blank and '#' lines. */
    public static List<String[]> rows(String file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(seed(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                out.add(line.split("\\|", -1));
            }
        }
        return out;
    }

    public static Path seed(String file) {
        return Paths.get(System.getProperty("portal.dir", "stubs/portal"), file);
    }

    /** The caller named by MobileNo/Mob/mobileNumber and PinNo/pin, or null when they do not match. */
    public static synchronized User auth(PortalServer.Req req) {
        String mob = first(req.param("MobileNo"), req.param("Mob"), req.param("mobileNumber"));
        String pin = first(req.param("PinNo"), req.param("pin"));
        User u = byMobile(mob);
        return u != null && u.pin.equals(pin) ? u : null;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    public static synchronized User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile.trim())) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User byId(String id) {
        for (User u : users) {
            if (u.id.equals(id.trim())) {
                return u;
            }
        }
        return null;
    }

    public static synchronized Txn txn(String id) {
        for (Txn t : txns) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public static synchronized List<User> children(User parent) {
        List<User> out = new ArrayList<>();
        for (User u : users) {
            if (u.parentId.equals(parent.id)) {
                out.add(u);
            }
        }
        return out;
    }

    /**
     * Moves amount from one user's balance to another's and records it; null when the giver's balance is short.
     */
    public static synchronized Move move(User from, User to, double amount, String kind, String remark) {
        if (amount <= 0 || from.balance < amount) {
            return null;
        }
        Move m = new Move();
        m.id = newId();
        m.fromId = from.id;
        m.toId = to.id;
        m.kind = kind;
        m.remark = remark;
        m.amount = amount;
        m.fromOpening = from.balance;
        from.balance -= amount;
        m.fromClosing = from.balance;
        m.toOpening = to.balance;
        to.balance += amount;
        m.toClosing = to.balance;
        m.time = System.currentTimeMillis();
        moves.add(m);
        return m;
    }

    /** StartDate and EndDate (MM-dd-yyyy, as the app sends them) as [start of the first day, end of the last). */
    public static long[] range(PortalServer.Req req) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy");
        f.setLenient(false);
        try {
            return new long[] {f.parse(req.param("StartDate")).getTime(),
                    f.parse(req.param("EndDate")).getTime() + 24L * 60 * 60 * 1000};
        } catch (ParseException e) {
            return null;
        }
    }

    public static synchronized String newId() {
        return "" + (++nextId);
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The balance as the app's own checks read it: whole rupees. */
    public static String rupees(double v) {
        return "" + (long) Math.floor(v + 1e-9);
    }
}
