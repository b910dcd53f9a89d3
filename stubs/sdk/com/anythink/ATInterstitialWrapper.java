// Stand-in for the interstitial wrapper (not served on Maven Central): loads at once and shows then closes on show, no network.
package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class ATInterstitialWrapper {
    private final MaxAd ad;
    private volatile MaxAdListener listener;
    private volatile boolean ready;

    ATInterstitialWrapper(String unitId) {
        this.ad = new MaxAd(unitId);
    }

    public ATInterstitialWrapper(String unitId, Activity activity) {
        this(unitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        MaxAdListener l = listener;
        if (l != null) {
            l.onAdLoaded(ad);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        MaxAdListener l = listener;
        if (!ready) {
            if (l != null) {
                l.onAdDisplayFailed(ad, -1);
            }
            return;
        }
        ready = false;
        if (l != null) {
            l.onAdDisplayed(ad);
            played(l, ad);
            l.onAdHidden(ad);
        }
    }

    /** Between shown and hidden: an interstitial has nothing more to report. */
    void played(MaxAdListener listener, MaxAd ad) {
    }
}
