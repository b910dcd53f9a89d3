/*
 * Wraps one interstitial ad: init builds and loads it, showInterstitialAd plays it when ready, and
 * listener callbacks are passed on tagged with the entry of the last show. Failed loads or
 * displays schedule a retry with a growing delay, and a successful load, display or close resets
 * that delay. The time of the last display or close is kept here for the cooldown the manager
 * applies.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.ATInterstitialWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import java.util.Date;

import ads.AdsContext;

public class AppsFlyerInterstitial {
    private static final String TAG = AppsFlyerInterstitial.class.getSimpleName();

    private ATInterstitialWrapper interstitialAd;
    /**
     * Epoch milliseconds of the last display or close. The manager also sets it when a rewarded
     * video closes; it stays 0 until then.
     */
    private long lastShowInterstitialTime = 0L;

    private AdListener adListener = null;
    private String unitId = "";
    /**
     * Static and changed only on show, so every callback, including later load callbacks, reports
     * the entry of the most recent show.
     */
    public static String interstitialEntry = "";

    /**
     * Count of consecutive failures that sets the retry delay; any success callback resets it.
     */
    private int adFailedCnt = 0;
    /**
     * One shared runnable, so every postDelayed call queues the same reload. It does nothing if
     * init never created the ad.
     */
    private final Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    private static final AppsFlyerInterstitial INSTANCE = new AppsFlyerInterstitial();

    private AppsFlyerInterstitial() {
        // Default constructor
    }

    public static AppsFlyerInterstitial getInstance() {
        return INSTANCE;
    }

    public AppsFlyerInterstitial init(Activity activity) {
        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is is empty");
            return this;
        }

        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is is null");
            return this;
        }

        // Each init builds a new wrapper and listener, replacing any earlier one.
        interstitialAd = new ATInterstitialWrapper(unitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(interstitialEntry);
                }

                resetTryReloadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode) {
                Log.e(TAG, "onInterstitialAdLoadFail errorCode: " + errorCode);
                if (adListener != null) {
                    adListener.onAdLoadFailed(interstitialEntry);
                }

                tryReloadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdShow(interstitialEntry);
                }

                updateShowAdTime();
                resetTryReloadAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The next ad is requested right after close, so one is ready for the following
                // show.
                resetTryReloadAd();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }

                if (adListener != null) {
                    adListener.onAdClosed(interstitialEntry);
                }

                // Stamped again on close, so the cooldown counts from when the user left the ad as
                // well as from when it appeared.
                updateShowAdTime();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(interstitialEntry);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                Log.e(TAG, "onAdDisplayFailed errorCode: " + errorCode);
                tryReloadAd();
            }
        });

        interstitialAd.loadAd();

        return this;
    }

    public boolean hasInterstitialAd(final String entry) {
        if (interstitialAd == null) {
            return false;
        }

        if (interstitialAd.isReady()) {
            return true;
        }

        return false;
    }

    public void showInterstitialAd(final String entry) {
        // Nothing is shown when no ad is ready; the entry is recorded only when a show actually
        // happens.
        if (hasInterstitialAd(entry)) {
            interstitialEntry = entry;
            interstitialAd.showAd(interstitialEntry);
        }
    }

    public long getLastShowInterstitialTime() {
        return lastShowInterstitialTime;
    }

    public void updateShowAdTime() {
        lastShowInterstitialTime = new Date().getTime();
    }

    public AppsFlyerInterstitial setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AppsFlyerInterstitial setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    private void tryReloadAd() {
        // Worked delays: failures 1, 2 and 3 wait 1, 2 and 4 ms, and the tenth waits 512 ms.
        // Because the count is clamped back to 9 before each use, every later failure also waits
        // 512 ms.
        if (adFailedCnt > 9) {
            adFailedCnt = 9;
        }

        // Exponential backoff in milliseconds, capped at 2^9
        int delay = (int) Math.pow(2, adFailedCnt);
        AdsContext.getHandler().postDelayed(loadAdRunnable, delay);
        adFailedCnt++;
    }

    private void resetTryReloadAd() {
        adFailedCnt = 0;
    }
}
