package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection before a call to the server is made.
 */
public class NetworkAvailability {

    /**
     * True when the active network is connected. This says nothing about the server
     * being reachable; callers still handle request errors. A detached screen (null activity)
     * counts as offline.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
