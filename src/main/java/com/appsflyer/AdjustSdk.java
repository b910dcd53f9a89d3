/*
 * Wraps the attribution SDK and keeps the attribution network in shared preferences so other code
 * can read it later. init stores the application context and starts Events. When a token is given,
 * it configures and starts Adjust with a listener that records each reported network and the first
 * non-organic one, then forwards to an optional external listener. It then logs a SdkChannel user
 * status from the stored or current network and logs two library-version events. onPause and
 * onResume only forward lifecycle calls.
 */
package com.appsflyer;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.adjust.AdjustContext;
import com.appsflyer.adjust.AdjustPrefs;
import com.appsflyer.events.Events;

import java.util.HashMap;

public class AdjustSdk {
    private static final String TAG = "appsflyer_AdjustSdk";

    /**
     * Optional outside callback, read at each attribution callback, so setting it any time before
     * a callback fires is enough to receive it.
     */
    private static OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Returns the last network reported by any attribution, or an empty string until the listener
     * has stored one.
     */
    public static String getAdjustNetwork() {
        return AdjustPrefs.getString(AdjustContext.getContext(), "KEY_ADJUST_NETWORK", "");
    }

    /**
     * Returns the first non-organic network ever stored, or an empty string while none has been
     * seen.
     */
    public static String getAdjustNoOrganicNetwork() {
        return AdjustPrefs.getString(AdjustContext.getContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", "");
    }

    public static void init(Application application, String token) {
        AdjustContext.setContext(application);
        Events.init(application);
        if (token != null) {
            // The sandbox flag from prefs chooses both the environment and verbose logging.
            boolean isDebug = AdjustPrefs.isSandbox(application);
            String env = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(application, token, env);
            if (isDebug) config.setLogLevel(LogLevel.VERBOSE);
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    if (!TextUtils.isEmpty(attribution.network)) {
                        Log.v(TAG, "adjust_onAttributionChanged: " + attribution.network);
                        AdjustPrefs.putString(AdjustContext.getContext(), "KEY_ADJUST_NETWORK", attribution.network);
                        String network = attribution.network.toLowerCase();
                        // Only the first non-empty, non-organic network (compared lowercase) is
                        // saved here and logged as SdkChannel. For example, organic then NetA
                        // stores NetA, and a later NetB updates KEY_ADJUST_NETWORK but leaves this
                        // value as NetA.
                        if (!TextUtils.isEmpty(network) && !TextUtils.equals(network, "organic")
                                && TextUtils.isEmpty(AdjustPrefs.getString(AdjustContext.getContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", ""))) {
                            AdjustPrefs.putString(AdjustContext.getContext(), "KEY_ADJUST_NO_ORGANIC_NETWORK", attribution.network);
                            Events.logUserStatus("SdkChannel", attribution.network);
                        }
                    }
                    // The outside listener gets every attribution, including ones with an empty
                    // network.
                    if (onAttributionChangedListener != null) {
                        onAttributionChangedListener.onAttributionChanged(attribution);
                    }
                }
            });
            Adjust.onCreate(config);
        }
        Log.v(TAG, "adjust_version: 1.0.15");
        // A network stored in an earlier run is reported at once. Otherwise the current
        // attribution is read; it may be null before the SDK has one, and organic or empty
        // networks are not logged.
        String network = getAdjustNoOrganicNetwork();
        if (!TextUtils.isEmpty(network)) {
            Events.logUserStatus("SdkChannel", network);
        } else {
            try {
                AdjustAttribution attribution = Adjust.getAttribution();
                network = attribution != null ? attribution.network : "";
                Log.v(TAG, "adjust_onAttribution: " + network);
                if (!TextUtils.isEmpty(network) && !TextUtils.equals(network.toLowerCase(), "organic")) {
                    Events.logUserStatus("SdkChannel", network);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {{
            put("name", "marketing_adjust");
            put("value", "1.0.15");
        }});
        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {{
            put("name", "adjust");
            put("value", Adjust.getSdkVersion());
        }});
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        AdjustSdk.onAttributionChangedListener = listener;
    }
}
