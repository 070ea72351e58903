/*
 * Portal stand-in: change of PIN, the user's profile (GetUserInfo, UpdateUserInfo, with its state and city from
 * statelist and citylist) and new users below the caller (CreateUser). Part of the stand-in for the company's
 * portal, which cannot be had here.
 */
package portal;

import static portal.PortalServer.arr;
import static portal.PortalServer.obj;
import static portal.PortalServer.refused;
import static portal.PortalServer.reply;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import portal.Store.User;

class Profiles {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The profile fields that Store.User lacks, as profiles.txt holds them after the UserId. */
    private static final String[] EXTRA = {"Email", "Address", "CompanyName", "AddharNo", "PanNo", "GSTNo",
            "StateId", "CityId"};
    /** Each user's EXTRA values, keyed by the Store.User itself: a reload of the store starts from the seed again. */
    private static final Map<User, String[]> extras = new WeakHashMap<>();

    static void register() {
        PortalServer.ROUTES.put("changepin", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            if (req.param("NewPinNo").trim().isEmpty()) {
                return reply(false, "Please Enter New PIN", "");
            }
            u.pin = req.param("NewPinNo").trim();
            return reply(true, "PIN Changed Successfully", "");
        });
        PortalServer.ROUTES.put("getuserinfo", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            List<String> kv = new ArrayList<>(Arrays.asList("UserName", u.userName, "PhoneNo", u.mobile,
                    "FirstName", u.firstName, "LastName", u.lastName, "UserType", u.type));
            String[] x = extras(u);
            for (int i = 0; i < EXTRA.length; i++) {
                kv.add(EXTRA[i]);
                kv.add(x[i]);
            }
            return reply(true, "Success", "[" + obj(kv.toArray(new String[0])) + "]");
        });
        PortalServer.ROUTES.put("updateuserinfo", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            if (cities(req.param("StateId")).stream().noneMatch(f -> f[2].equals(req.param("CityId")))) {
                return reply(false, "Please Select State and City", "");
            }
            String[] x = extras(u);
            synchronized (Store.class) {
                u.firstName = req.param("FirstName").trim();
                u.lastName = req.param("LastName").trim();
                for (int i = 0; i < EXTRA.length; i++) {
                    x[i] = req.param(EXTRA[i]).trim();
                }
            }
            return reply(true, "Profile Updated Successfully", "");
        });
        PortalServer.ROUTES.put("statelist", req -> {
            if (Store.auth(req) == null) {
                return refused();
            }
            Map<String, String> states = new LinkedHashMap<>();
            for (String[] f : Store.rows("cities.txt")) {
                states.put(f[0], obj("StateId", f[0], "StateName", f[1]));
            }
            return reply(true, "Success", arr(new ArrayList<>(states.values())));
        });
        PortalServer.ROUTES.put("citylist", req -> {
            if (Store.auth(req) == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            for (String[] f : cities(req.param("StateId"))) {
                rows.add(obj("CityId", f[2], "CityName", f[3]));
            }
            return reply(true, rows.isEmpty() ? "No Record Found" : "Success", arr(rows));
        });
        PortalServer.ROUTES.put("createuser", Profiles::createUser);
    }

    /** The rows of cities.txt in that state. */
    private static List<String[]> cities(String stateId) throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String[] f : Store.rows("cities.txt")) {
            if (f[0].equals(stateId)) {
                out.add(f);
            }
        }
        return out;
    }

    /** A new user below the caller, of the type below the caller's, with a new PIN told in the Message. */
    private static String createUser(PortalServer.Req req) {
        User parent = Store.auth(req);
        if (parent == null) {
            return refused();
        }
        String name = req.param("UserName").trim();
        String mobile = req.param("UserMobileNo").trim();
        if (name.isEmpty() || !mobile.matches("[0-9]{10}")) {
            return reply(false, "Please Enter Name and 10 Digit Mobile Number", "");
        }
        User u = new User();
        synchronized (Store.class) {
            if (Store.byMobile(mobile) != null) {
                return reply(false, "Mobile Number " + mobile + " is already registered", "");
            }
            u.id = Store.newId();
            u.mobile = mobile;
            u.pin = String.format("%04d", RANDOM.nextInt(10000));
            u.userName = name;
            u.firstName = name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name;
            u.lastName = name.contains(" ") ? name.substring(name.indexOf(' ') + 1).trim() : "";
            u.type = parent.type.equalsIgnoreCase("Admin") ? "Distributor"
                    : parent.type.equalsIgnoreCase("Dealer") || parent.type.equalsIgnoreCase("User") ? "User" : "Dealer";
            u.parentId = parent.id;
            Store.users.add(u);
        }
        return reply(true, u.type + " " + name + " created. Mobile: " + mobile + ", PIN: " + u.pin, "");
    }

    /** The user's EXTRA values, from profiles.txt the first time (empty for a user it does not hold). */
    private static synchronized String[] extras(User u) throws Exception {
        if (!extras.containsKey(u)) {
            String[] x = new String[EXTRA.length];
            Arrays.fill(x, "");
            for (String[] f : Store.rows("profiles.txt")) {
                if (f[0].equals(u.id)) {
                    x = Arrays.copyOfRange(f, 1, EXTRA.length + 1);
                }
            }
            extras.put(u, x);
        }
        return extras.get(u);
    }
}
