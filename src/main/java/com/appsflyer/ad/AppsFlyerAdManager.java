/*
 * Routes the host's ad requests to the rewarded, interstitial and banner singletons and forwards
 * their callbacks to PluginBridge. init starts MediationSdk first, then gives each format its
 * listener before calling that format's init, so no callback arrives before a listener is in
 * place. Interstitial display is gated here by a probability check and a cooldown, and closing a
 * rewarded video restarts that cooldown. All ad state lives in the per-format singletons; this
 * class keeps none beyond its own instance.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.MediationSdk;
import com.appsflyer.plugin.PluginBridge;

import java.util.Date;

import strings.StringDecoder;
import app.device.AppUtils;
import state.ConfigCache;
import state.ReferralState;

public class AppsFlyerAdManager {
    /**
     * Filled in by the static block below and used only as the log tag for the skip messages in
     * showInterstitialAd.
     */
    private static String TAG = "";

    private static final AppsFlyerAdManager INSTANCE = new AppsFlyerAdManager();

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    private AppsFlyerAdManager() {

    }

    public static AppsFlyerAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any has or show call. Each format's init returns without creating an ad
     * object when its unit id is empty or the text "null", and the has methods then report false.
     */
    public void init(Activity activity, ViewGroup viewGroup) {
        MediationSdk.initSdk(activity);
        initRewarded(activity);
        initInterstitial(activity);
        initBanner(activity, viewGroup);
    }

    public boolean hasRewardedVideo(String entry) {
        return AppsFlyerRewarded.getInstance().hasRewardedVideo(entry);
    }

    public void showRewardedVideo(String entry) {
        AppsFlyerRewarded.getInstance().showRewardedVideo(entry);
    }

    public boolean hasInterstitialAd(String entry) {
        return AppsFlyerInterstitial.getInstance().hasInterstitialAd(entry);
    }

    public void showInterstitialAd(String entry) {

        // First gate: when isHitProbability rejects the percent held by ReferralState, the request
        // is logged and dropped, and no interstitial is shown for this call.
        if (!AppUtils.isHitProbability(ReferralState.getInstance().getPercent())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Second gate: a cooldown of getRate() seconds, counted from the last interstitial display
        // or close or rewarded close. Example: a rate of 30 gives 30000 ms, so a call 20000 ms
        // after the last stamp is dropped. The stamp starts at 0, so the elapsed value is the
        // whole epoch time and the first call passes.
        if (new Date().getTime()
                - AppsFlyerInterstitial.getInstance().getLastShowInterstitialTime()
                < ConfigCache.getInstance().getRate() * 1000.0F) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        AppsFlyerInterstitial.getInstance().showInterstitialAd(entry);
    }

    public void showBannerAd(int rewards) {
        AppsFlyerBanner.getInstance().showBannerAd(rewards);
    }

    public void hideBannerAd() {
        AppsFlyerBanner.getInstance().hideBannerAd();
    }

    private void initRewarded(final Activity activity) {
        AppsFlyerRewarded.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdShow(String entry) {
                PluginBridge.getInstance().onRewardedVideoAdPlayStart(entry);
            }

            @Override
            public void onAdClicked(String entry) {
                PluginBridge.getInstance().onRewardedVideoAdPlayClicked(entry);
            }

            @Override
            public void onAdRewarded(String entry) {
                PluginBridge.getInstance().onReward(entry);
            }

            @Override
            public void onAdClosed(String entry) {
                PluginBridge.getInstance().onRewardedVideoAdClosed(entry);
                // Restarting the interstitial cooldown here keeps an interstitial from following
                // straight after a rewarded video.
                AppsFlyerInterstitial.getInstance().updateShowAdTime();
            }

            // Load results are not passed on; reload retries are handled inside the rewarded
            // class.
            @Override
            public void onAdLoaded(String entry) {

            }

            @Override
            public void onAdLoadFailed(String entry) {

            }
        }).init(activity);
    }

    private void initInterstitial(final Activity activity) {
        AppsFlyerInterstitial.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdShow(String entry) {
                PluginBridge.getInstance().onInterstitialAdShow(entry);
            }

            @Override
            public void onAdClicked(String entry) {
                PluginBridge.getInstance().onInterstitialAdClicked(entry);
            }

            @Override
            public void onAdClosed(String entry) {
                PluginBridge.getInstance().onInterstitialAdClose(entry);
            }

            // Load results are not passed on; reload retries are handled inside the interstitial
            // class.
            @Override
            public void onAdLoaded(String entry) {

            }

            @Override
            public void onAdLoadFailed(String entry) {

            }

            @Override
            public void onAdRewarded(String entry) {

            }
        }).init(activity);
    }

    private void initBanner(final Activity activity, final ViewGroup viewGroup) {
        AppsFlyerBanner.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdShow(String entry) {
                PluginBridge.getInstance().onBannerShow(entry);
            }

            @Override
            public void onAdClicked(String entry) {
                PluginBridge.getInstance().onBannerClicked(entry);
            }

            @Override
            public void onAdClosed(String entry) {
                PluginBridge.getInstance().onBannerClose(entry);
            }

            // Load failures are not passed on; the banner class records them itself and reloads on
            // the next show.
            @Override
            public void onAdLoaded(String entry) {

            }

            @Override
            public void onAdLoadFailed(String entry) {

            }

            @Override
            public void onAdRewarded(String entry) {

            }
        }).init(activity, viewGroup);
    }
}
