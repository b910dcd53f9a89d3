// Stand-in for the banner wrapper (not served on Maven Central): an empty FrameLayout as the banner view; loads at once, no network.
package com.anythink;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class ATBannerViewWrapper {
    private final MaxAd ad;
    private final FrameLayout view;
    private volatile MaxAdViewAdListener listener;
    private volatile boolean loaded;

    public ATBannerViewWrapper(String unitId, Activity activity) {
        this.ad = new MaxAd(unitId);
        this.view = new FrameLayout(activity);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void loadAd() {
        loaded = true;
        MaxAdViewAdListener l = listener;
        if (l != null) {
            l.onAdLoaded(ad);
        }
    }

    // For tests: true after loadAd until recycle.
    public boolean isReady() {
        return loaded;
    }

    public void recycle() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        loaded = false;
        MaxAdViewAdListener l = listener;
        if (l != null) {
            l.onAdHidden(ad);
        }
    }
}
