/*
 * Fetches a URL with a GET request and returns the body as text, or null on a non-200 status or
 * any exception.
 */
package com.zenvenix.mob.news.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static String requestHttp(String strUrl) {
        try {
            URL obj = new URL(strUrl);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(14000);
            // Only status 200 is read; any other code, redirects included, falls through to return
            // null.
            if (con.getResponseCode() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder result = new StringBuilder();
                while ((inputLine = br.readLine()) != null) {
                    // Each line gets a "\n", so a non-empty result always ends with a newline.
                    result.append(inputLine).append("\n");
                }
                br.close();
                con.disconnect();
                return result.toString();
            }
            con.disconnect();
        } catch (Exception e) {
            Log.e("get network value", e.getMessage());
        }
        return null;
    }
}
