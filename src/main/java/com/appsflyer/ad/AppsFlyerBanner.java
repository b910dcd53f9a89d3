/*
 * Keeps one banner ad view, creates and loads it once init supplies an activity, and attaches it
 * at the bottom of the screen on request. Hiding recycles the view and immediately loads a new
 * one, so each hide and show cycle displays a fresh banner. A failed load sets a flag that makes
 * the next show call hide and reload instead of attaching anything. Callbacks reach the shared
 * listener with an empty entry string.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.ATBannerViewWrapper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class AppsFlyerBanner {
    private static final String TAG = AppsFlyerBanner.class.getSimpleName();

    private Activity activity = null;
    private ViewGroup viewGroup = null;
    private AdListener adListener = null;
    private String unitId = "";
    private int width;
    private int height;
    /**
     * Set by the failure callback and cleared at the start of each load attempt; showBannerAd
     * checks it first.
     */
    private boolean isLoadFailed = false;
    /**
     * Static, so it outlives a change of activity until init recycles it; null before the first
     * load and after each hide.
     */
    private static ATBannerViewWrapper bannerAd;

    private static final AppsFlyerBanner INSTANCE = new AppsFlyerBanner();

    private AppsFlyerBanner() {

    }

    public static AppsFlyerBanner getInstance() {
        return INSTANCE;
    }

    public void init(final Activity activity, final ViewGroup viewGroup) {
        // A banner bound to an earlier activity is discarded so the new one is created with the
        // current activity; a repeat init with the same activity keeps it.
        if (bannerAd != null && this.activity != activity) {
            bannerAd.recycle();
            bannerAd = null;
        }
        this.activity = activity;
        this.viewGroup = viewGroup;

        loadAd();

        // The size comes from the screen width at a 6.4:1 ratio. For example, 1080 px wide gives
        // 1080 / 6.4 = 168.75, truncated to a height of 168 px. loadAd does not need these values;
        // only showBannerAd reads them.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width / 6.4f);
    }

    private void loadAd() {
        if (TextUtils.isEmpty(unitId)) {
            Log.e(TAG, "unit is is empty");
            return;
        }

        if (TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is is null");
            return;
        }

        // The flag is cleared even when an existing banner makes this call return early below.
        isLoadFailed = false;

        // Only one banner exists at a time. An existing one is left as it is, whether it is
        // loading or loaded.
        if (bannerAd != null) {
            return;
        }

        bannerAd = new ATBannerViewWrapper(unitId, activity);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdShow("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClosed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked("");
                }
            }

            @Override
            public void onAdLoadFailed(String unitId, int errorCode) {
                isLoadFailed = true;
                Log.e(TAG, "onBannerFailed " + errorCode);
                if (adListener != null) {
                    adListener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });
        bannerAd.loadAd();
    }

    private boolean isAvailable() {
        return activity != null;
    }

    public void showBannerAd(final int rewards) {
        // After a failed load the old view is recycled and a new load starts; nothing is attached
        // on this call.
        if (isLoadFailed) {
            hideBannerAd();
            return;
        }

        if (bannerAd != null && isAvailable()) {
            // The view is already in a layout, and addView would throw for a child that has a
            // parent, so the call does nothing.
            if (bannerAd.getView().getParent() != null) {
                return;
            }

            // Layout parameters must match the container type. FrameLayout and RelativeLayout get
            // bottom alignment inside the given group. With any other group, or with no group, the
            // banner is added over the activity content, centred at the bottom.
            if (viewGroup != null) {
                if (viewGroup instanceof FrameLayout) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height,
                            Gravity.BOTTOM);
                    viewGroup.addView(bannerAd.getView(), params);
                } else if (viewGroup instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            height);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    viewGroup.addView(bannerAd.getView(), params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.bottomMargin = 0;
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    activity.addContentView(bannerAd.getView(), params);
                }
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.bottomMargin = 0;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(bannerAd.getView(), params);
            }
        }
    }

    public void hideBannerAd() {
        if (bannerAd != null) {
            bannerAd.recycle();
            bannerAd = null;
        }

        // Without an activity, init has never run and there is nothing to load with.
        if (isAvailable()) {
            loadAd();
        }
    }

    public AppsFlyerBanner setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AppsFlyerBanner setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }
}
