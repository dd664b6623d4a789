/*
 * Sends blocking HTTP requests with UTF-8 form-encoded parameters and returns the response body as
 * a string. Both httpGet and httpPost build the parameter text with encode, open a connection with
 * fixed timeouts through open, and hand it to read, which drains the body and then disconnects.
 * Calls block until the response arrives, so on Android they belong off the main thread.
 */
package com.u8.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class U8HttpUtils {

    public static String httpGet(String url, Map<String, String> params) throws IOException {
        // The parameters follow a '?'. For example {a=1, b=x y} gives url?a=1&b=x+y, because
        // URLEncoder writes a space as '+'. An empty map gives a URL that ends in '?', and a null
        // map throws.
        return read(open(url + "?" + encode(params)));
    }

    /**
     * POST 表单（application/x-www-form-urlencoded，UTF-8）
     */
    public static String httpPost(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        // setDoOutput(true) and the POST method have to be set before getOutputStream, which
        // starts the request.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            // The body stream is closed before read asks for the response.
            out.write(encode(params).getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    /**
     * A null value is sent as an empty one.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return query.toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read may each wait up to 10 seconds before a SocketTimeoutException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // For error statuses getInputStream throws an IOException, so the caller gets the
        // exception and never an error body.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once as UTF-8, so a multi-byte character
            // split across two 4096-byte reads stays whole. Any charset named in the response is
            // ignored.
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Running in finally, this frees the connection even when reading fails.
            conn.disconnect();
        }
    }
}
