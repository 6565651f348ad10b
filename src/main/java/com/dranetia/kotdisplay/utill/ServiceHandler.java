/*
 * Builds a form-encoded body from the parameter map and opens one HttpURLConnection with 15-second
 * connect and read timeouts. The body is written only for POST. The reply is read as UTF-8 text
 * only when the status is 200. Every other status and every exception yields null, and the
 * connection is disconnected in all cases.
 */
package com.dranetia.kotdisplay.utill;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one HTTP request to the API and returns the answer's body, or null when the request fails.
 */
public class ServiceHandler {
    /**
     * Any other method value skips the write block, so the request goes out with the connection's
     * default method and the parameters are never sent.
     */
    public static final int POST = 2;
    private Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    public String makeHttpRequest(String url, int method, HashMap<String, String> params) {
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.appendQueryParameter(param.getKey(), param.getValue());
        }
        // With an empty map no parameter is appended and this can be null, which is written below
        // as an empty body.
        String body = query.build().getEncodedQuery();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
                out.close();
            }
            // A 201 and a 404 alike return null here, without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop. Bytes gather in memory so
            // that a reply split over several reads is decoded once, which keeps multi-byte UTF-8
            // characters whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } catch (Exception e) {
            System.out.println("____ServiceHandler____ " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
