/*
 * Performs one blocking HTTP request per call and turns any thrown exception or any status other
 * than 200 into a null result. The parameters are encoded once and then used either as the POST
 * body or appended to the URL. Once a connection has been opened, the finally block disconnects it
 * on every path.
 */
package com.quarovia.ctubusguide.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the HTTP calls for AsyncRequest.
 */
public class NetworkUtil {

    /**
     * Sends the parameters form-encoded, as a POST body when isPost is true and as a query string
     * otherwise, and returns the reply body as text, or null when the call fails.
     */
    public static String requestPost(String url, HashMap<String, String> param, boolean isPost) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    // A '&' goes only between pairs, a null value encodes as empty, and both sides
                    // are URL-encoded, so {"a":"x y"} gives "a=x+y"; the HashMap's iteration order
                    // decides the order of the pairs.
                    if (query.length() > 0)
                        query.append('&');
                    query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            // An empty query leaves the URL unchanged, so a GET with no parameters gets no
            // trailing '?'.
            connection = (HttpURLConnection) new URL(isPost || query.length() == 0 ? url : url + "?" + query).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (isPost) {
                connection.setRequestMethod("POST");
                // Output has to be enabled before getOutputStream is called, or that call throws
                // and the method returns null.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any other status, 201 and 204 included, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } catch (Exception ex) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
