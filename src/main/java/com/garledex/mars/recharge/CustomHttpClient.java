/*
 * Small blocking HTTP helper over HttpURLConnection. Both public calls open a connection with a 20
 * s connect timeout, a 60 s read timeout and caching off. Each sends its request, reads the whole
 * body as UTF-8 text and disconnects in a finally block. Statuses of 400 and above become an
 * IOException instead of a body, so callers only ever receive text from non-error replies.
 */
package com.garledex.mars.recharge;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class CustomHttpClient {

    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /** GET url and return the body; throws on a network error or an HTTP error status. */
    public static String executeHttpGet(String url) throws Exception {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** POST params as an application/x-www-form-urlencoded form (UTF-8) and return the body. */
    public static String executeHttpPost(String url, List<NameValuePair> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (NameValuePair p : params) {
            // The separator goes only between pairs, so two pairs give "a=1&b=2" with no leading
            // or trailing '&'.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            // A null value still sends its name with an empty value, as "key=".
            if (p.getValue() != null) {
                form.append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode needs the exact byte count up front, which is why the form is
            // encoded to bytes before connecting; the byte length is used because a UTF-8
            // character can take several bytes.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    // Every line is ended with "\n": the DTH lists are split on "#" and drop the last piece,
    // so a reply ending in "#" still keeps its last entry.
    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Statuses from 400 up are thrown with their code and reason, e.g. "HTTP 404 Not Found",
        // so no error page is ever returned as a body.
        if (code >= 400) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            in.close();
        }
        return sb.toString();
    }
}
