/*
 * Portal stand-in: the plan and bill look-ups under MPLAN/Services/API.asmx (ROFFER, SIMPLE and the
 * ELECTRICITY_INFO, GAS_INFO, BSNL, LIC_Plan look-ups) from plans.txt and bills.txt, and the operator of a
 * mobile number (rest/operators/mapping/v3/<mobile>) from operators.txt. Part of the stand-in for the
 * company's portal, which cannot be had here.
 */
package portal;

import static portal.PortalServer.arr;
import static portal.PortalServer.obj;
import static portal.PortalServer.q;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Plans {

    static void register() {
        PortalServer.ROUTES.put("roffer", Plans::roffer);
        PortalServer.ROUTES.put("simple", Plans::simple);
        for (String fn : new String[] {"electricity_info", "gas_info", "bsnl", "lic_plan"}) {
            PortalServer.ROUTES.put(fn, Plans::bill);
        }
        PortalServer.ROUTES.put("v3", req -> {
            for (String[] f : Store.rows("operators.txt")) {
                if (req.tail.startsWith(f[0])) {
                    return "{\"prepaid\":" + obj("operatorId", f[1]) + "}";
                }
            }
            return "{}";
        });
    }

    /** The R-offers of the number (tel) on its operator. */
    private static Object roffer(PortalServer.Req req) throws Exception {
        Map<String, String> u = req.urlParts();
        List<String> offers = new ArrayList<>();
        for (String[] f : Store.rows("plans.txt")) {
            if (f[0].equals("ROFFER") && f[1].equalsIgnoreCase(u.get("operator")) && f[2].equals(u.get("tel"))) {
                offers.add(obj("rs", f[3], "desc", f[4]));
            }
        }
        return answer(u, offers.isEmpty() ? null : arr(offers));
    }

    /** The operator's plans in the circle (cricle, as the app spells it), by category. */
    private static Object simple(PortalServer.Req req) throws Exception {
        Map<String, String> u = req.urlParts();
        Map<String, List<String>> categories = new LinkedHashMap<>();
        for (String[] f : Store.rows("plans.txt")) {
            if (f[0].equals("SIMPLE") && f[1].equalsIgnoreCase(u.get("operator"))
                    && (f[2].equals("*") || f[2].equalsIgnoreCase(u.get("cricle")))) {
                categories.computeIfAbsent(f[3], k -> new ArrayList<>())
                        .add(obj("rs", f[4], "desc", f[5], "validity", f[6], "last_update", f[7]));
            }
        }
        List<String> records = new ArrayList<>();
        categories.forEach((name, plans) -> records.add(q(name) + ":" + arr(plans)));
        return answer(u, records.isEmpty() ? null : "{" + String.join(",", records) + "}");
    }

    /** The bill, loan or policy of that number with that operator code, for the look-up named by the path. */
    private static Object bill(PortalServer.Req req) throws Exception {
        Map<String, String> u = req.urlParts();
        String fn = req.path.substring(req.path.lastIndexOf('/') + 1);
        for (String[] f : Store.rows("bills.txt")) {
            if (f[0].equalsIgnoreCase(fn) && f[1].equalsIgnoreCase(u.get("operator")) && f[2].equals(u.get("tel"))) {
                List<String> kv = new ArrayList<>();
                for (String field : f[3].split(";")) {
                    kv.add(field.substring(0, field.indexOf('=')));
                    kv.add(field.substring(field.indexOf('=') + 1));
                }
                return answer(u, "[" + obj(kv.toArray(new String[0])) + "]");
            }
        }
        return answer(u, null);
    }

    /** {"tel":..,"operator":..,"status":"1","records":..}, or status "0" with no records when nothing was found. */
    private static String answer(Map<String, String> u, String records) {
        return "{\"tel\":" + q(u.get("tel")) + ",\"operator\":" + q(u.get("operator")) + ",\"status\":"
                + q(records == null ? "0" : "1") + ",\"records\":" + (records == null ? "\"\"" : records) + "}";
    }
}
