/*
 * Configures ad mediation. init stores the three ad unit ids in the rewarded, interstitial and
 * banner singletons and turns on verbose AppLovin logging in debuggable builds. It also creates a
 * Facebook app events logger when the manifest holds a real app id, and logs library versions.
 * initSdk, given an Activity, sets the mediation provider, starts the SDK and passes it the user
 * id from SDKUtils. If that id is not yet available, it retries through FETCH_UID_TASK on the
 * AdsContext handler. onPause and onResume do nothing.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.ad.AppsFlyerBanner;
import com.appsflyer.ad.AppsFlyerInterstitial;
import com.appsflyer.ad.AppsFlyerRewarded;
import com.appsflyer.events.Events;
import com.appsflyer.events.SDKUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsLogger;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import ads.AdsContext;
import ads.AdsUtils;

public class MediationSdk {
    private static final String TAG = "appsflyer_MediationSdk";

    /**
     * A missing MAX_UNIT_ID_* key passes null for that unit id. appId and appKey are always null
     * on this path, so they appear only in the debug log.
     */
    public static void init(Application application, Map<String, String> map) {
        init(application,
                map.get("MAX_UNIT_ID_REWARD"),
                map.get("MAX_UNIT_ID_INTERSTITIAL"),
                map.get("MAX_UNIT_ID_BANNER"),
                null,
                null
        );
    }

    public static void init(Application application, String rewardUnitId, String interstitialUnitId, String bannerUnitId, String appId, String appKey) {
        boolean isDebug = AdsUtils.isDebuggable(application);
        AdsContext.init(application);
        Events.init(application);
        AppsFlyerRewarded.getInstance().setUnitId(rewardUnitId);
        AppsFlyerInterstitial.getInstance().setUnitId(interstitialUnitId);
        AppsFlyerBanner.getInstance().setUnitId(bannerUnitId);
        Log.v(TAG, "MediationSdk_version: max 1.0.22");
        // In release builds only the first five characters of the reward id are logged, and only
        // for ids longer than six characters. For example, a 7-character id logs its first 5
        // characters, while a 6-character id logs nothing.
        if (isDebug) {
            Log.v(TAG, "ads: reward: " + rewardUnitId + " interstitial: " + interstitialUnitId + " banner: " + bannerUnitId + " appId: " + appId + " appKey: " + appKey);
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        } else if (!TextUtils.isEmpty(rewardUnitId) && rewardUnitId.length() > 6) {
            Log.v(TAG, "reward: " + rewardUnitId.substring(0, 5));
        }
        String facebookAppId = AdsUtils.getManifestString(application, "com.facebook.sdk.ApplicationId");
        LogTools.v(TAG, "facebook_app_id: " + facebookAppId);
        // The literal [APP_ID] counts as an unset manifest value, so no logger is created for it.
        if (!TextUtils.isEmpty(facebookAppId) && !TextUtils.equals(facebookAppId, "[APP_ID]")) {
            AdsContext.setEventsLogger(AppEventsLogger.newLogger(application));
        }
        logVersion();
    }

    public static void initSdk(Activity activity) {
        try {
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.v(TAG, "onSdkInitialized...");
                }
            });
            // When the id is still empty, FETCH_UID_TASK first runs 2 seconds later.
            String tmpId = SDKUtils.getUid();
            if (!TextUtils.isEmpty(tmpId)) {
                Log.v(TAG, "init fetch User ID success...");
                AppLovinSdk.getInstance(activity).setUserIdentifier(tmpId);
            } else {
                AdsContext.getHandler().postDelayed(FETCH_UID_TASK, 2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static void logVersion() {
        logVersion("mediation_max", "1.0.22");
        logVersion("max", AppLovinSdk.VERSION);
        logVersion("facebook", "6.4.0");
        logVersion("applovin", AppLovinSdk.VERSION);
        logVersion("mintegral", "");
        logVersion("iron_source", "7.1.5.1");
        logVersion("unity", UnityAds.getVersion());
        logVersion("vungle", "6.9.1");
        logVersion("adcolony", AdColony.getSDKVersion());
        logVersion("fyber", InneractiveAdManager.getVersion());
        logVersion("", Tapjoy.getVersion());
        logVersion("chartboost", Chartboost.getSDKVersion());
        logVersion("inmobi", InMobiSdk.getVersion());
        logVersion("pangle", TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Each call sends one newbyear_lib_ver event with name and value fields, passing empty strings
     * unchanged.
     */
    private static void logVersion(String name, String version) {
        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {{
            put("name", name);
            put("value", version);
        }});
    }
    /**
     * Counts FETCH_UID_TASK runs for the whole process and is never reset, so repeated initSdk
     * calls share one retry budget.
     */
    private static int FETCH_UID_CNT = 0;
    // Retries fetching the user id every 2 seconds, giving up after a few attempts.
    private static final Runnable FETCH_UID_TASK = new Runnable() {
        @Override
        public void run() {
            // The counter rises before the check, so runs 1 to 7 try a fetch and run 8 returns.
            // With runs every 2 s starting 2 s after initSdk, the last fetch happens about 14 s
            // after initSdk.
            FETCH_UID_CNT ++;
            if (FETCH_UID_CNT >= 8) return;
            String tmpId = SDKUtils.getUid();
            if (!TextUtils.isEmpty(tmpId)) {
                Log.v(TAG, "fetch User ID success...");
                AppLovinSdk.getInstance(AdsContext.getContext()).setUserIdentifier(tmpId);
            } else {
                AdsContext.getHandler().postDelayed(FETCH_UID_TASK, 2000L);
            }
        }
    };
    /**
     * Opens the SDK's mediation debugger screen over the given activity.
     */
    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance( activity ).showMediationDebugger();
    }
}
