/*
 * Performs one blocking HTTP request and parses the reply body as a JSON object. encode turns the
 * name-value pairs into a URL-encoded form string. makeHttpRequest writes that string as the body
 * for POST and appends it as a query for any other method. Every failure is printed and turned
 * into null, so callers must check for null and must call from a background thread.
 */
package com.jalratia;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the params to the URL, in the query for "GET" or as a form body for "POST", and returns
 * the reply as a JSONObject, or null when no JSON came back.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            String query = encode(params);
            // Only the exact string "POST" posts; any other value, such as "GET", sends a GET with
            // the query in the URL.
            boolean post = method.equals("POST");
            // An empty query leaves the URL as given, with no trailing "?".
            HttpURLConnection conn = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Throws on HTTP error statuses and on the 15-second timeouts; these reach the catch
            // and give null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A reply that is not a JSON object throws here and also gives null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: uid=5 and plan=1 give "uid=5&plan=1". A space becomes "+", a null value is sent
     * empty as "uid=", and an empty list gives "".
     */
    private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = p.getValue() == null ? "" : p.getValue();
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
