package br.com.selrino.gestor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Tells whether the device has a network connection before a call to the server is made.
 */
public class NetworkAvailability {

    /**
     * True when the active network offers internet access. This says nothing about the server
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        // Before API 23 only the deprecated NetworkInfo is available.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
