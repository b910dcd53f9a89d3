package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * Engine bridge: turns the SDK's callbacks into one call into the game engine, w_f(name, data).
 */
public abstract class e_f_2 {

    protected abstract void w_f(String eventName, String eventData);

    public void onBillingIapItemDetails(List<BillingItemDetails> itemDetails) {
        w_f("onBillingIapItemDetails", GameSdk.getGson().toJson(itemDetails));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> unconsumedItems) {
        w_f("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(unconsumedItems));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> itemDetails) {
        w_f("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(itemDetails));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptionItems) {
        w_f("onBillingSubscribeUpdated", GameSdk.getGson().toJson(subscriptionItems));
    }

    public void onStuffTurnChanged(boolean on) {
        w_f("onStuffTurnChanged", String.valueOf(on));
    }

    public void onInviteCode(String inviteCode) {
        w_f("onInviteCode", inviteCode);
    }
}
