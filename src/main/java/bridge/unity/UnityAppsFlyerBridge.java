/*
 * Passes plugin events and billing callbacks to Unity through UnitySendMessage, aimed at one fixed
 * game object. Each billing callback turns its list into a JSON array string with one of three
 * private converters and hands it to sendToEngine. sendToEngine drops everything until the plugin
 * core reports gameInitSuccess.
 */
package bridge.unity;

import android.util.Log;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringDecoder;

public class UnityAppsFlyerBridge extends EngineBridge {
    /**
     * This is the target object for every UnitySendMessage call: the event name is the method
     * invoked and the event data is the message.
     */
    private final String gameObjectName = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void sendToEngine(final String eventName, final String eventData) {
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // There is no escaping or reshaping here, so the data string reaches the engine exactly as
        // the caller built it.
        UnityPlayer.UnitySendMessage(gameObjectName, eventName, eventData);
    }

    @Override
    public void onBillingIapItemDetails(List<BillingItemDetails> itemDetails) {
        sendToEngine(StringDecoder.decode(new byte[]{}, ""), detailsToJson(itemDetails));
    }

    @Override
    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> unconsumedItems) {
        sendToEngine(StringDecoder.decode(new byte[]{}, ""), unconsumedItemsToJson(unconsumedItems));
    }

    @Override
    public void onBillingSubscribeItemDetails(List<BillingItemDetails> itemDetails) {
        // In-app item details and subscription item details both go through detailsToJson, so both
        // produce the same record shape.
        sendToEngine(StringDecoder.decode(new byte[]{}, ""), detailsToJson(itemDetails));
    }

    @Override
    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptionItems) {
        sendToEngine(StringDecoder.decode(new byte[]{}, ""), subscriptionsToJson(subscriptionItems));
    }

    /**
     * Each array element is a JSON object serialised to a string rather than a nested object, so
     * an item appears as a quoted string inside the array. A null list or a failed put is caught
     * and yields an empty string instead.
     */
    private String detailsToJson(List<BillingItemDetails> itemDetails) {
        try {
            JSONArray jsonArr = new JSONArray();
            for (BillingItemDetails details : itemDetails) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), details.id);
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), details.type);
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), details.price);
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), details.originalPrice);
                jsonArr.put(jsonObj.toString());
            }
            return jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same string-per-element encoding as detailsToJson, with two fields per item taken
     * from id and orderId.
     */
    private String unconsumedItemsToJson(List<BillingIapUnconsumedItem> unconsumedItems) {
        try {
            JSONArray jsonArr = new JSONArray();
            for (BillingIapUnconsumedItem item : unconsumedItems) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), item.orderId);
                jsonArr.put(jsonObj.toString());
            }
            return jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same encoding again, carrying id and expireTime per subscription, and on failure
     * the engine receives an empty string as the payload.
     */
    private String subscriptionsToJson(List<BillingSubscriptionItem> subscriptionItems) {
        try {
            JSONArray jsonArr = new JSONArray();
            for (BillingSubscriptionItem item : subscriptionItems) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), item.id);
                jsonObj.put(StringDecoder.decode(new byte[]{}, ""), item.expireTime);
                jsonArr.put(jsonObj.toString());
            }
            return jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
