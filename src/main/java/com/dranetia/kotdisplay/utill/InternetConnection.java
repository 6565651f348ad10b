/*
 * Asks the platform ConnectivityManager for the active network, so callers can skip network work
 * while the device is offline.
 */
package com.dranetia.kotdisplay.utill;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    // true when the device has a connected network
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this is null, which counts as offline instead of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
