/*
 * Portal stand-in: DTH connection bookings (APIAndroid.aspx DSM, DSN, DTHBook), offers and their orders
 * (OfferList, OFFERBOOK), the special-offer banners (MobileBannerList) with the banner and offer images,
 * the device registrations for notifications (FCMRegistration, UnregisterFCM, UnregisterAllFCMRecord) and
 * the commission reports (CommissionList, DateWiseCommission). Part of the stand-in for the company's portal,
 * which cannot be had here.
 */
package portal;

import static portal.PortalServer.arr;
import static portal.PortalServer.obj;
import static portal.PortalServer.refused;
import static portal.PortalServer.reply;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import portal.Store.Txn;
import portal.Store.User;

public class Bookings {

    /** A booking of a DTH connection (DTHBook) or an order of an offer (OFFERBOOK), as recorded. */
    public static class Booking {
        public String id, userId, item, scheme, customer, mobile, altMobile, address, pincode, offer;
        public double amount;
        public int qty;
        public long time;
    }

    public static final List<Booking> bookings = new ArrayList<>();
    /** The registered devices: MobileNo, ImeiNo, FCMKey. */
    public static final List<String[]> devices = new ArrayList<>();

    static void register() {
        PortalServer.CMDS.put("dsm", req -> {
            if (Store.auth(req) == null) {
                return "Invalid Mobile Number or PIN";
            }
            Map<String, String> ops = new LinkedHashMap<>();
            for (String[] f : Store.rows("dthschemes.txt")) {
                ops.put(f[0], f[0] + "," + f[1]);
            }
            // the app drops the last '#' piece
            return String.join("#", ops.values()) + "#END";
        });
        PortalServer.CMDS.put("dsn", req -> {
            if (Store.auth(req) == null) {
                return "Invalid Mobile Number or PIN";
            }
            StringBuilder b = new StringBuilder();
            for (String[] f : schemes(req.param("ServiceId"), "")) {
                b.append(f[2]).append(',').append(f[3]).append(',').append(f[4]).append('#');
            }
            return b + "END";
        });
        PortalServer.CMDS.put("dthbook", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return "Invalid Mobile Number or PIN";
            }
            List<String[]> s = schemes(req.param("ServiceId"), req.param("SchemeName"));
            if (s.isEmpty()) {
                return "Invalid Scheme";
            }
            Booking b = booking(u, s.get(0)[1] + " " + s.get(0)[2], Double.parseDouble(req.param("Amount")), 1);
            b.scheme = s.get(0)[2];
            b.offer = req.param("offerddetails");
            b.customer = req.param("Name");
            b.mobile = req.param("ReqMobileno");
            b.altMobile = req.param("AltMobileno");
            b.address = req.param("Address");
            b.pincode = req.param("pincode");
            return "Your DTH booking request is submitted. Ref No: " + b.id;
        });
        PortalServer.ROUTES.put("offerlist", req -> {
            if (Store.auth(req) == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            for (String[] f : Store.rows("offers.txt")) {
                if (Boolean.parseBoolean(f[7])) {
                    rows.add(obj("Id", f[0], "ItemName", f[1], "ItemDescription", f[2], "ItemUrl", f[3],
                            "ItemImage", f[4], "Price", f[5], "MinQty", f[6], "IsActive", f[7]));
                }
            }
            return reply(true, "Success", arr(rows));
        });
        PortalServer.CMDS.put("offerbook", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return "Invalid Mobile Number or PIN";
            }
            for (String[] f : Store.rows("offers.txt")) {
                if (f[0].equals(req.param("ItemId")) && Boolean.parseBoolean(f[7])) {
                    int qty = req.param("Qty").matches("\\d{1,6}") ? Integer.parseInt(req.param("Qty")) : 0;
                    if (qty < Integer.parseInt(f[6])) {
                        return "Quantity must be at least " + f[6] + ".";
                    }
                    Booking b = booking(u, f[1], qty * Double.parseDouble(f[5]), qty);
                    return "Order booked successfully. Order No: " + b.id + ", Amount: Rs. " + Store.money(b.amount);
                }
            }
            return "Invalid Item";
        });
        PortalServer.ROUTES.put("mobilebannerlist", req -> {
            if (Store.auth(req) == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            for (String[] f : Store.rows("banners.txt")) {
                rows.add(obj("Id", f[0], "ImageName", f[1]));
            }
            return reply(true, "Success", arr(rows));
        });
        PortalServer.ROUTES.put("uploadimages", Bookings::image);
        PortalServer.ROUTES.put("offerimages", Bookings::image);
        PortalServer.ROUTES.put("fcmregistration", Bookings::registerDevice);
        PortalServer.ROUTES.put("unregisterfcm", req -> unregister(req, req.param("ImeiNo")));
        PortalServer.ROUTES.put("unregisterallfcmrecord", req -> unregister(req, null));
        PortalServer.ROUTES.put("commissionlist", req -> {
            if (Store.auth(req) == null) {
                return refused();
            }
            List<String> rows = new ArrayList<>();
            for (String[] f : Store.rows("commission.txt")) {
                rows.add(obj("RechargeType", f[0], "ServiceName", f[1].equals("*") ? "All" : f[1],
                        "CommissionType", f[2], "Commission", f[3], "SurCharge", f[4]));
            }
            return reply(true, "Success", arr(rows));
        });
        PortalServer.ROUTES.put("datewisecommission", req -> {
            User u = Store.auth(req);
            if (u == null) {
                return refused();
            }
            // the caller's successful transactions of that day (MM-dd-yyyy), summed per service
            Map<String, double[]> sums = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            for (Txn t : Sales.of(u)) {
                if (t.status.equals("Success") && day.format(new Date(t.time)).equals(req.param("Date"))) {
                    double[] s = sums.computeIfAbsent(t.type + "|" + t.service, k -> new double[2]);
                    s[0] += t.amount;
                    s[1] += t.commission;
                }
            }
            List<String> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : sums.entrySet()) {
                String[] k = e.getKey().split("\\|");
                rows.add(obj("RechargeType", k[0], "ServiceName", k[1], "RechargeAmount",
                        Store.money(e.getValue()[0]), "CommissionIn", Store.money(e.getValue()[1]),
                        "SurchargeOut", Store.money(0)));
            }
            return reply(true, rows.isEmpty() ? "No Record Found" : "Success", arr(rows));
        });
    }

    /** Back to the seed data: no bookings, the seed registrations. */
    public static synchronized void load() throws IOException {
        bookings.clear();
        devices.clear();
        devices.addAll(Store.rows("fcm.txt"));
    }

    /** The schemes of the operator, all of them or the one of that name. */
    private static List<String[]> schemes(String serviceId, String name) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String[] f : Store.rows("dthschemes.txt")) {
            if (f[0].equals(serviceId) && (name.isEmpty() || f[2].equals(name))) {
                out.add(f);
            }
        }
        return out;
    }

    private static synchronized Booking booking(User u, String item, double amount, int qty) {
        Booking b = new Booking();
        b.id = Store.newId();
        b.userId = u.id;
        b.item = item;
        b.amount = amount;
        b.qty = qty;
        b.time = System.currentTimeMillis();
        bookings.add(b);
        return b;
    }

    /** A PNG beside the seed files, by the name in the path's last segment. */
    private static Object image(PortalServer.Req req) throws IOException {
        Path png = Store.seed(req.tail);
        return req.tail.endsWith(".png") && Files.isRegularFile(png) ? Files.readAllBytes(png) : null;
    }

    /** Adds the caller's device with its key, or gives a device that the caller registered before the new key. */
    private static synchronized String registerDevice(PortalServer.Req req) {
        User u = Store.auth(req);
        if (u == null) {
            return "Invalid Mobile Number or PIN";
        }
        for (String[] d : devices) {
            if (d[0].equals(u.mobile) && d[1].equals(req.param("ImeiNumber"))) {
                d[2] = req.param("FCMKey");
                return "FCM record updated.";
            }
        }
        devices.add(new String[] {u.mobile, req.param("ImeiNumber"), req.param("FCMKey")});
        return "FCM record registered.";
    }

    /** Removes the caller's registration of that device, or with no device all of the caller's. */
    private static synchronized String unregister(PortalServer.Req req, String imei) {
        User u = Store.auth(req);
        if (u == null) {
            return "Invalid Mobile Number or PIN";
        }
        int removed = 0;
        for (Iterator<String[]> it = devices.iterator(); it.hasNext();) {
            String[] d = it.next();
            if (d[0].equals(u.mobile) && (imei == null || d[1].equals(imei))) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            return "No FCM record found.";
        }
        return imei == null ? "All FCM records removed: " + removed : "FCM record removed.";
    }
}
