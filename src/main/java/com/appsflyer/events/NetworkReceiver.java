/*
 * Registers itself for connectivity broadcasts as soon as it is constructed. On each broadcast
 * that finds a connected network, it calls Events.onNetworkConnected.
 */
package com.appsflyer.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers for connectivity broadcasts; when a network is connected, event reporting reconnects.
 */
class NetworkReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    NetworkReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that report no connected network are ignored, so only a connection triggers
        // the reconnect.
        if (NetworkUtils.isNetworkConnected(context)) {
            Events.onNetworkConnected();
        }
    }
}
