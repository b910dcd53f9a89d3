/*
 * Callbacks for an ad's show, click, reward, close, load and load failure, each given its entry.
 */
package com.appsflyer.ad;

public interface AdListener {
    void onAdShow(String entry);

    void onAdClicked(String entry);

    void onAdRewarded(String entry);

    void onAdClosed(String entry);

    void onAdLoaded(String entry);

    void onAdLoadFailed(String entry);
}
