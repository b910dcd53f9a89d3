// Stand-in for the banner wrapper (not served on Maven Central): a FrameLayout as the banner view, holding a plain view as its ad once loaded; loads at once, no network.
package com.anythink;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class ATBannerViewWrapper {
    // For tests: this many of the next loads fail.
    public static volatile int failLoads;

    private final MaxAd ad;
    private final FrameLayout view;
    private volatile MaxAdViewAdListener listener;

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

    /** A loaded banner shows its ad inside its view; a failed or recycled one shows nothing. */
    public void loadAd() {
        MaxAdViewAdListener l = listener;
        if (failLoads > 0) {
            failLoads--;
            if (l != null) {
                l.onAdLoadFailed(ad.getAdUnitId(), -1);
            }
            return;
        }
        view.removeAllViews();
        view.addView(new View(view.getContext()));
        if (l != null) {
            l.onAdLoaded(ad);
        }
    }

    public void recycle() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.removeAllViews();
        MaxAdViewAdListener l = listener;
        if (l != null) {
            l.onAdHidden(ad);
        }
    }
}
