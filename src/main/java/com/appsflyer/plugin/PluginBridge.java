/*
 * Forwards ad callbacks to the engine. Each public method calls send with its own name as the
 * event name and the entry as the data. The bridge is read from AppsFlyerPluginCore on every call,
 * so a bridge that is set or replaced later is used at once. While no bridge is set, the event is
 * dropped.
 */
package com.appsflyer.plugin;

/**
 * Hands each ad callback to the engine bridge in use, named after the callback, with the entry.
 */
public class PluginBridge {
    private static final PluginBridge INSTANCE = new PluginBridge();

    public static PluginBridge getInstance() {
        return INSTANCE;
    }

    private void send(String eventName, String entry) {
        EngineBridge bridge = AppsFlyerPluginCore.getInstance().bridge;
        // With no bridge the event is lost, not queued. For example, an onReward that arrives
        // before the engine sets its bridge never reaches it.
        if (bridge != null) {
            bridge.sendToEngine(eventName, entry);
        }
    }

    public void onRewardedVideoAdPlayStart(String entry) {
        send("onRewardedVideoAdPlayStart", entry);
    }

    public void onRewardedVideoAdPlayClicked(String entry) {
        send("onRewardedVideoAdPlayClicked", entry);
    }

    public void onReward(String entry) {
        send("onReward", entry);
    }

    public void onRewardedVideoAdClosed(String entry) {
        send("onRewardedVideoAdClosed", entry);
    }

    public void onInterstitialAdShow(String entry) {
        send("onInterstitialAdShow", entry);
    }

    public void onInterstitialAdClicked(String entry) {
        send("onInterstitialAdClicked", entry);
    }

    public void onInterstitialAdClose(String entry) {
        send("onInterstitialAdClose", entry);
    }

    public void onBannerShow(String entry) {
        send("onBannerShow", entry);
    }

    public void onBannerClicked(String entry) {
        send("onBannerClicked", entry);
    }

    public void onBannerClose(String entry) {
        send("onBannerClose", entry);
    }
}
