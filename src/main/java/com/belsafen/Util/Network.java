/*
 * Reports whether the device has an active network, using the application context taken from
 * MyApplication when the object is built.
 */
package com.belsafen.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.belsafen.activity.MyApplication;

public class Network {

    private Context context;

    public Network() {
        context = MyApplication.getInstance();
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // No active network yields null capabilities, so the result is false.
        return capabilities != null;
    }
}
