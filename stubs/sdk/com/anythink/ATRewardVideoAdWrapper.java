// Stand-in for the rewarded video wrapper (not served on Maven Central): one per unit id; loads at once and plays through on show, no network.
package com.anythink;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAdWrapper extends ATInterstitialWrapper {
    private static final Map<String, ATRewardVideoAdWrapper> INSTANCES = new HashMap<>();

    private ATRewardVideoAdWrapper(String unitId) {
        super(unitId);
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
        super.setListener(listener);
    }

    /** A rewarded video rewards the user before it closes. */
    @Override
    void played(MaxAdListener listener, MaxAd ad) {
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("", 1));
    }
}
