/*
 * Reports whether the device has a usable connection. An active network must exist and report
 * itself available. On API 21 and later, at least one network must also be connected and not be a
 * VPN; older releases accept any connected network.
 */
package com.appsflyer.events;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

class NetworkUtils {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device is treated as offline.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }

        if (!activeNetwork.isAvailable()) { // network is not available
            return false;
        }

        // Skipping VPN entries means an active VPN alone does not count; a connected network of
        // another type must be found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // a connected network that is not a VPN
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN &&
                        networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo == null) {
                return false;
            }
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if (networkInfo.isConnected()) {
                    return true;
                }
            }
        }

        // Reached when the scan finds no connected network that qualifies.
        return false;
    }
}
