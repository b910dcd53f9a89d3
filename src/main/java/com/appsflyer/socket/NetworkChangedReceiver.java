/*
 * Broadcast receiver that registers itself in its constructor for one intent action on the given
 * Context. On each broadcast it logs the current connectivity and posts it as a NETWORK_CHANGED
 * event to the component registry, where listeners such as the reconnect logic react.
 */
package com.appsflyer.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.device.DeviceInfo;
import eventbus.ComponentRegistry;
import eventbus.EventType;
import strings.StringDecoder;

public class NetworkChangedReceiver extends BroadcastReceiver {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public NetworkChangedReceiver(Context context) {

         IntentFilter filter = new IntentFilter();
         filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        context.registerReceiver(this, filter);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + DeviceInfo.isNetworkConnected(context));
        ComponentRegistry.getInstance().post(EventType.NETWORK_CHANGED, DeviceInfo.isNetworkConnected(context));
    }
}
