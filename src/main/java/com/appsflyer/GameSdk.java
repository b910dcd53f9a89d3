/*
 * Single entry point that starts every subsystem once per process, in a fixed order. init sets up
 * SdkInitializer, event logging, a JsonHelper flag and the component registry, and installs an
 * attribution listener that notifies ReferralState. It then starts AdjustSdk and PublishSdk, and
 * starts MediationSdk if a decoded config parses to a map. After that it starts the socket,
 * time-sync, reconnect, billing and event-dispatch singletons, registers a network-change receiver
 * and logs one startup event. getGson exposes the shared JsonHelper.
 */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.events.Events;
import com.appsflyer.socket.NetworkChangedReceiver;
import com.appsflyer.socket.ReconnectManager;
import com.appsflyer.socket.SocketClient;
import com.appsflyer.socket.SocketConnector;

import billing.BillingManager;
import billing.EventDispatcher;
import billing.FeatureFlags;
import billing.TimeSync;
import app.device.AppUtils;
import state.ReferralState;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;
import eventbus.ComponentRegistry;
import json.JsonHelper;

public class GameSdk {
    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private static final JsonHelper GSON = new JsonHelper();
    private static boolean INITED = false;

    public static JsonHelper getGson() {
        return GSON;
    }

    /**
     * Overload that fills both tokens from decoded values before delegating.
     */
    public static void init(Application application, boolean isDebug) {
        init(application,
             isDebug,
             StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        );
    }

    public static void init(Application application, boolean isDebug, String token, String adjustToken) {
        // Once INITED is set, any later call to either overload returns immediately, whatever its
        // arguments.
        if (INITED) return;
        INITED = true;

        SdkInitializer.init(application);

        Events.setLogDebug(isDebug);

        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        JsonHelper.setFlag(StringDecoder.decode(new byte[]{}, ""), false);
        ComponentRegistry.getInstance().init();

        // Installed before AdjustSdk.init, so the listener is already in place for any attribution
        // callback after Adjust starts.
        AdjustSdk.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                ReferralState.getInstance().notifyIfNeeded();
            }
        });

        Events.init(application);

        // With the offline-at-init flag on, Events is told the user is logged out before the SDKs
        // start.
        if (FeatureFlags.getInstance().isOfflineAtInitEnabled()) {
            Events.onLoginStateChanged(false);
        }

        AdjustSdk.init(application, adjustToken);
        PublishSdk.init(application, token);

        // If the decoded JSON gives a null map, mediation setup is skipped and only an error is
        // logged.
        Map<String, String> map = AppUtils.jsonToMap(StringDecoder.decode(new byte[]{}, ""));
        if (map != null) {
            MediationSdk.init(application, map);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }

        SocketClient.getInstance().init();

        TimeSync.getInstance().init();

        SocketConnector.getInstance().init();
        ReconnectManager.getInstance().init();
        BillingManager.getInstance().init();
        EventDispatcher.getInstance().init();

        new NetworkChangedReceiver(application);

        LogTools.v(TAG, StringDecoder.decode(new byte[]{}, "") + AppUtils.getMetaData(application, StringDecoder.decode(new byte[]{}, "")));

        HashMap params = new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""));
        }};
        Events.log(StringDecoder.decode(new byte[]{}, ""), params);
    }
}
