/*
 * Static entry points that build typed events and hand them to a single ReportClient. init stores
 * the application context and creates the client once. Each log method first checks that init ran,
 * drops empty names, runs EventFilter, then wraps the payload and queues it through reportEvent.
 * onLoginSuccess saves the socket URL and uid to preferences on the main thread and asks the
 * client to reconnect. onLoginStateChanged pauses or resumes sending, and onNetworkConnected
 * restarts the retry backoff.
 */
package com.appsflyer.events;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.LogTools;
import com.appsflyer.events.EventTypes.AdEvent;
import com.appsflyer.events.EventTypes.MapEvent;
import com.appsflyer.events.EventTypes.ReportableEvent;
import com.appsflyer.events.EventTypes.StringEvent;
import com.appsflyer.events.EventTypes.UserEvent;
import com.appsflyer.events.EventTypes.UserStatusEvent;
import com.appsflyer.events.EventFilters.EventFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Events {
    private static String TAG = "appsflyer_events";
    /**
     * Stays null until init runs, and every public entry point checks it, so calls made before
     * init are logged and dropped.
     */
    private static ReportClient eventReport;

    /**
     * Has no effect.
     * @param isDebug ignored
     */
    public static void setLogDebug(boolean isDebug) {
    }

    /** Has no effect. */
    public static void init() {

    }
    /**
     * Initialize the event reporting with the application context.
     *
     * @param app The application context.
     */

    public static void init(Application app) {
        // The context must be set before the client is built, because the ReportClient constructor
        // reads AppContext for its network and preference checks.
        AppContext.setAppContext(app);

        // Repeated init calls only replace the stored context; the client and its worker thread
        // are created once.
        if (eventReport == null) {
            eventReport = new ReportClient();
            Log.v(TAG, "init core_version: 2.0.21");
            // The library version is reported through log, so it passes the same filter and queue
            // as any custom event.
            log("newbyear_lib_ver", new HashMap<String, Object>() {{
                put("name", "core");
                put("value", "2.0.21");
            }});
        }
    }

    /**
     * Track a custom event.
     * @param eventName The name of custom event
     * @param eventValue The value of custom event
     */
    public static void log(String eventName, Map<String, Object> eventValue) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }

        Log.v(TAG, "called log...");

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // When the filter rejects an event, it is only logged with the "filter pass" message and
        // is never queued.
        if (!EventFilter.getInstance().accept(eventName, eventValue)) {
            Log.v(TAG, "filter pass: " + eventName);
            return;
        }

        reportEvent("NORMAL", new MapEvent(eventName, eventValue));
    }

    /**
     * The double overload queues every action, including clicks.
     */
    public static void logAd(String adUnitId, String adUnitName, String adPlatform, String adPackage, String action, double value) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }

        Log.v(TAG, "called logAd...sdk: " + adUnitId + " type: " + adUnitName
                + " event: " + action + " revenue: " + value);
        reportEvent("AD_EVENT", new AdEvent(
                adUnitId, adUnitName, adPlatform, adPackage, action, value));
    }
    public static void logAd(String adUnitId, String adUnitName, String adPlatform, String adPackage, String action, float value) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }

        Log.v(TAG, "called logAd...sdk: " + adUnitId + " type: " + adUnitName
                + " event: " + action + " revenue: " + value);
        // The float overload returns before queuing when the action is "click"; TextUtils.equals
        // also tolerates a null action.
        if (TextUtils.equals(action, "click")) {
            return;
        }
        reportEvent("AD_EVENT", new AdEvent(
                adUnitId, adUnitName, adPlatform, adPackage, action, value));
    }

    public static void logNormal(String eventName, String eventValue) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }
        Log.v(TAG, "called logNormal...");

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (!EventFilter.getInstance().accept(eventName, eventValue)) {
            Log.v(TAG, "filter pass: " + eventName);
            return;
        }

        reportEvent("NORMAL", new StringEvent(eventName, eventValue));
    }

    /**
     * Copies only the top-level keys, so nested values stay JSONObject or JSONArray, and forwards
     * the map to log so its name and filter checks still apply.
     */
    public static void logNormalForJson(String eventName, String eventValue) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }
        Log.v(TAG, "called logNormalForJson...");

        try {
            JSONObject jsonObject = new JSONObject(eventValue);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key));
            }
            // An empty JSON object queues nothing.
            if (!map.isEmpty()) {
                log(eventName, map);
            }
        } catch (JSONException e) {
            // Invalid JSON is only printed and queues nothing.
            e.printStackTrace();
        }
    }

    public static void logUserEvent(String eventName, int eventValue) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }
        Log.v(TAG, "called logUserEvent...name: " + eventName);

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (!EventFilter.getInstance().accept(eventName, eventValue)) {
            Log.v(TAG, "filter pass: " + eventName);
            return;
        }

        reportEvent("USER_EVENT", new UserEvent(eventName, eventValue));
    }

    public static void logUserStatus(String status, String memo) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }
        Log.v(TAG, "called logUserStatus...name: " + status);

        if (TextUtils.isEmpty(status)) {
            return;
        }

        // User status uses its own filter rule, acceptUserStatus, rather than accept.
        if (!EventFilter.getInstance().acceptUserStatus(status, memo)) {
            Log.v(TAG, "filter pass: " + status);
            return;
        }

        reportEvent("USER_STATUS", new UserStatusEvent(status, memo));
    }

    /**
     * Forwards the flag; passing true also makes the client schedule a send of the queued events.
     */
    public static void onLoginStateChanged(boolean online) {
        Log.v(TAG, "called onLoginStateChanged: " + online);

        if (eventReport == null) {
            Log.e(TAG,"Please call init first!");
            return;
        }
        eventReport.setUserOnline(online);
    }

    public static void onLoginSuccess(final String uid, final String urlPrefix) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }

        // Both values are required, and the non-empty urlPrefix also keeps the charAt(length - 1)
        // inside the posted task within range.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(urlPrefix)) {
            Log.e(TAG, "uid or urlPrefix is empty");
            return;
        }

        Log.v(TAG, "called onLoginSuccess...");

        // The method returns at once; the preference writes and the reconnect run later on the
        // main thread.
        AppContext.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogTools.v(TAG,"onLoginSuccess called url: " + urlPrefix);
                String wssUrl = urlPrefix;
                if (wssUrl.charAt(wssUrl.length() - 1) == '/') {
                    wssUrl = wssUrl.substring(0, wssUrl.length() - 1);
                }
                PrefsStore.putString(AppContext.getAppContext(), "KEY_WSS_URL", wssUrl);
                String buildUrl = wssUrl.replace("wss:", "https:");

                LogTools.v(TAG, "onLoginSuccess called buildUrl: " + buildUrl);

                PrefsStore.putString(AppContext.getAppContext(), "KEY_UID", uid);
                PrefsStore.putString(AppContext.getAppContext(), "KEY_URL_PREFIX", buildUrl);
                // reconnect connects only when the client is INIT or CLOSED, so a socket that is
                // already open keeps its earlier URL.
                eventReport.reconnect();
            }
        });
    }

    static void onNetworkConnected() {
        if (eventReport == null) {
            return;
        }
        // Resets the retry count before connecting, so backoff starts again from its shortest
        // delay.
        eventReport.resetAndReconnect();
    }

    /**
     * The single funnel into the client's pending queue; every log variant ends here.
     */
    private static void reportEvent(String type, ReportableEvent event) {
        if (eventReport == null) {
            Log.e(TAG, "Please call init first!");
            return;
        }

        eventReport.enqueueEvent(type, event);
    }
}
