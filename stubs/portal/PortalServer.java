/*
 * Stand-in for the company's recharge portal, which cannot be had here (see README and ../shared/SPEC.md).
 * A small HTTP proxy on 127.0.0.1: the app's own URLs (any host) reach it through the JVM's
 * http.proxyHost/https.proxyHost settings. Absolute-URL requests are answered by path, CONNECT is
 * answered with 200 and then TLS with the keystore the build makes (system property portal.keystore).
 * State is held in memory (Store), seeded from the text files beside this one.
 */
package portal;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class PortalServer {

    /** One call's answer: a String (JSON, text or HTML) or a byte[] (PNG). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Routes by the last path segment, lower case (e.g. "balance", "apis.aspx"), or the one before it. */
    static final Map<String, Route> ROUTES = new HashMap<>();
    /** APIs.aspx commands by their first word, lower case (e.g. "news", "rr"). */
    static final Map<String, Route> COMMANDS = new HashMap<>();
    /** APIAndroid.aspx and the bare AndroidApi.asmx by their Cmd parameter, lower case. */
    static final Map<String, Route> CMDS = new HashMap<>();

    /** Paths of the calls whose PIN came over plain HTTP instead of TLS, since the last reset (the tests read it). */
    public static final List<String> CLEARTEXT = Collections.synchronizedList(new ArrayList<>());

    private static int port = -1;
    private static SSLContext tls;

    /** Starts the stand-in once per JVM and returns its port. */
    public static synchronized int start() throws Exception {
        if (port > 0) {
            return port;
        }
        reset();
        Accounts.register();
        Sales.register();
        Profiles.register();
        Reports.register();
        Payments.register();
        Plans.register();
        Bookings.register();
        ROUTES.put("apis.aspx", req -> command(req));
        ROUTES.put("apiandroid.aspx", req -> cmd(req));
        ROUTES.put("androidapi.asmx", req -> cmd(req));
        tls = tls();
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        port = server.getLocalPort();
        final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal");
            t.setDaemon(true);
            return t;
        });
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "portal-accept");
        accept.setDaemon(true);
        accept.start();
        return port;
    }

    /** Puts the stand-in's state back to its seed data. */
    public static void reset() throws IOException {
        CLEARTEXT.clear();
        Store.load();
        Payments.load();
        Bookings.load();
    }

    /** Starts the stand-in and points this JVM's HTTP, HTTPS and trust settings at it. */
    public static int startAndPointJvm() throws Exception {
        int p = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + p);
        System.setProperty("javax.net.ssl.trustStore", keystore());
        System.setProperty("javax.net.ssl.trustStorePassword", "portal");
        return p;
    }

    private static String keystore() {
        return System.getProperty("portal.keystore", "target/portal.jks");
    }

    private static SSLContext tls() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore())) {
            ks.load(in, "portal".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "portal".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            String[] head = readHead(in);
            if (head == null) {
                return;
            }
            String[] line = head[0].split(" ");
            if (line[0].equalsIgnoreCase("CONNECT")) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                OutputStream out = sock.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, host, sock.getPort(), true);
                ssl.setUseClientMode(false);
                InputStream sin = ssl.getInputStream();
                String[] inner = readHead(sin);
                if (inner != null) {
                    answer(inner, sin, ssl.getOutputStream(), true);
                }
                ssl.close();
            } else {
                answer(head, in, sock.getOutputStream(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void answer(String[] head, InputStream in, OutputStream out, boolean secure) throws IOException {
        Req req = new Req();
        String first = head[0];
        req.method = first.substring(0, first.indexOf(' '));
        String target = first.substring(first.indexOf(' ') + 1, first.lastIndexOf(' '));
        int length = 0;
        for (int i = 1; i < head.length; i++) {
            int c = head[i].indexOf(':');
            if (c > 0 && head[i].substring(0, c).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(head[i].substring(c + 1).trim());
            }
        }
        if (target.contains("://")) {
            target = target.substring(target.indexOf("://") + 3);
            target = target.indexOf('/') < 0 ? "/" : target.substring(target.indexOf('/'));
        }
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            parse(target.substring(q + 1), req.params);
        }
        if (length > 0) {
            byte[] body = in.readNBytes(length);
            parse(new String(body, StandardCharsets.ISO_8859_1), req.params);
        }
        if (!secure && (req.params.containsKey("pinno") || req.params.containsKey("pin") || req.params.containsKey("message"))) {
            CLEARTEXT.add(req.path);
        }
        Object reply;
        int code = 200;
        try {
            reply = route(req);
            if (reply == null) {
                code = 404;
                reply = "Not found: " + req.path;
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = "Error: " + e;
        }
        byte[] body;
        String type;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = "image/png";
        } else {
            String text = reply.toString();
            body = text.getBytes(StandardCharsets.UTF_8);
            type = text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8"
                    : text.startsWith("<html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        }
        String headers = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Object route(Req req) throws Exception {
        String[] seg = req.path.toLowerCase().split("/");
        Route r = seg.length > 0 ? ROUTES.get(seg[seg.length - 1]) : null;
        if (r == null && seg.length > 1) {
            req.tail = req.path.substring(req.path.lastIndexOf('/') + 1);
            r = ROUTES.get(seg[seg.length - 2]);
        }
        return r == null ? null : r.handle(req);
    }

    /** APIs.aspx?Mob=&message=<command words>&source=ANDROID, answered in plain text. */
    private static Object command(Req req) throws Exception {
        String message = req.param("message").trim();
        req.words = message.split("\\s+");
        Route r = COMMANDS.get(req.words[0].toLowerCase());
        return r == null ? "Invalid Command" : r.handle(req);
    }

    private static Object cmd(Req req) throws Exception {
        Route r = CMDS.get(req.param("Cmd").toLowerCase());
        return r == null ? "Invalid Command" : r.handle(req);
    }

    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        int last = 0;
        while ((b = in.read()) >= 0) {
            buf.write(b);
            last = (last << 8) | b;
            if (last == 0x0D0A0D0A || (last & 0xFFFF) == 0x0A0A) {
                break;
            }
        }
        String text = buf.toString(StandardCharsets.ISO_8859_1).trim();
        return text.isEmpty() ? null : text.split("\r?\n");
    }

    private static void parse(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e);
            String v = e < 0 ? "" : pair.substring(e + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // a value with a stray % stays as sent
            }
            into.put(k.toLowerCase(), v);
        }
    }

    /** One request: its path, its query and form parameters (names in any case), and for a command its words. */
    public static class Req {
        public String method;
        public String path;
        /** For a route found by the segment before the last: the last segment as sent. */
        public String tail;
        public String[] words;
        final Map<String, String> params = new HashMap<>();

        public String param(String name) {
            String v = params.get(name.toLowerCase());
            return v == null ? "" : v;
        }

        /** The MPLAN services' single Url parameter, "apikey=..|tel=..|operator=..", as a map. */
        public Map<String, String> urlParts() {
            Map<String, String> m = new HashMap<>();
            for (String part : param("Url").split("\\|")) {
                int e = part.indexOf('=');
                if (e > 0) {
                    m.put(part.substring(0, e).toLowerCase(), part.substring(e + 1));
                }
            }
            return m;
        }
    }

    // ---- replies in the house format ----

    public static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    /** A flat JSON object of string values from name, value pairs. */
    public static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) {
                b.append(',');
            }
            b.append(q(kv[i])).append(':').append(q(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    public static String arr(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    /** {"Status":"True|False","Message":..,"Data":"<data as JSON text>"} */
    public static String reply(boolean ok, String message, String data) {
        return "{\"Status\":" + q(ok ? "True" : "False") + ",\"Message\":" + q(message) + ",\"Data\":" + q(data) + "}";
    }

    public static String refused() {
        return reply(false, "Invalid Mobile Number or PIN", "");
    }
}
