/*
 * Base class for the game engine's bridge, whose subclasses implement sendToEngine. Each callback
 * here forwards a fixed event name with its data: lists are turned into JSON through
 * GameSdk.getGson, booleans become "true" or "false", and invite codes pass unchanged.
 * PluginBridge, in the same package, also calls sendToEngine directly for ad events.
 */
package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * Engine bridge: turns the SDK's callbacks into one call into the game engine,
 * sendToEngine(name, data).
 */
public abstract class EngineBridge {

    /**
     * eventName is always the name of the callback method that called it, so the engine can
     * dispatch on these same names.
     */
    protected abstract void sendToEngine(String eventName, String eventData);

    public void onBillingIapItemDetails(List<BillingItemDetails> itemDetails) {
        sendToEngine("onBillingIapItemDetails", GameSdk.getGson().toJson(itemDetails));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> unconsumedItems) {
        sendToEngine("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(unconsumedItems));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> itemDetails) {
        sendToEngine("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(itemDetails));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptionItems) {
        sendToEngine("onBillingSubscribeUpdated", GameSdk.getGson().toJson(subscriptionItems));
    }

    public void onStuffTurnChanged(boolean on) {
        sendToEngine("onStuffTurnChanged", String.valueOf(on));
    }

    public void onInviteCode(String inviteCode) {
        sendToEngine("onInviteCode", inviteCode);
    }
}
