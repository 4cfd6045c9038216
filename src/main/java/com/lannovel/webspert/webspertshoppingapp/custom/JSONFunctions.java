/*
 * Sends one form POST and turns the reply into a JSONObject. The parameters are URL-encoded into
 * the body and written to the connection. The whole reply is then read into memory and parsed as
 * UTF-8. Any exception on the way, from encoding to parsing, is logged and becomes a null result,
 * which ServerRequest treats as no reply.
 */
package com.lannovel.webspert.webspertshoppingapp.custom;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts form parameters to the shop's API and returns its JSON reply, or null when the request or
 * the parsing fails.
 */
public class JSONFunctions {

    public static JSONObject getJSONfromURL(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            // Form-encode the parameters as the POST body
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // Read the reply
            InputStream in = connection.getInputStream();
            // Reached only on a success status: getInputStream throws for a 4xx or 5xx reply, so
            // such a reply yields null even if it carries JSON. The reply is gathered in reads of
            // up to 4096 bytes until end of stream.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                reply.write(buffer, 0, read);
            in.close();

            // A reply that is not a single JSON object, such as an HTML error page, fails here and
            // also gives null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONFunctions", "Error with " + url + ": " + e);
            return null;
        } finally {
            // connection is still null when encoding or the URL failed before it was opened.
            if (connection != null)
                connection.disconnect();
        }
    }
}
