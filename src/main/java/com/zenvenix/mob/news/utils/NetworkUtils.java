/*
 * Reports whether the device has an active, connected network, based on the ConnectivityManager's
 * active network info.
 */
package com.zenvenix.mob.news.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        // without a context the connection is assumed to be available
        boolean connected = true;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // No active network means not connected, so airplane mode gives false.
            connected = netInfo != null && netInfo.isConnected();
        } else {
            Log.i("NETWORK", " ****** Network connection is null");
        }

        return connected;
    }
}
