// Stand-in for the rewarded video wrapper (not served on Maven Central): one per unit id; loads at once and plays through on show, no network.
package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAdWrapper {
    private static final Map<String, ATRewardVideoAdWrapper> INSTANCES = new HashMap<>();

    private final MaxAd ad;
    private volatile MaxRewardedAdListener listener;
    private volatile boolean ready;

    private ATRewardVideoAdWrapper(String unitId) {
        this.ad = new MaxAd(unitId);
    }

    public static synchronized ATRewardVideoAdWrapper getInstance(String unitId, Activity activity) {
        ATRewardVideoAdWrapper wrapper = INSTANCES.get(unitId);
        if (wrapper == null) {
            wrapper = new ATRewardVideoAdWrapper(unitId);
            INSTANCES.put(unitId, wrapper);
        }
        return wrapper;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        MaxRewardedAdListener l = listener;
        if (l != null) {
            l.onAdLoaded(ad);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        MaxRewardedAdListener l = listener;
        if (!ready) {
            if (l != null) {
                l.onAdDisplayFailed(ad, -1);
            }
            return;
        }
        ready = false;
        if (l != null) {
            l.onAdDisplayed(ad);
            l.onUserRewarded(ad, new MaxReward("", 1));
            l.onAdHidden(ad);
        }
    }
}
