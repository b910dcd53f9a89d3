/*
 * Drives AppsFlyerAdManager and the engine bridges, then checks what each engine received. setUp
 * builds a fresh activity and banner container, gives MediationSdk its unit ids, installs the
 * Unity bridge, marks the game as initialised and clears the recorded Unity messages, so each test
 * starts from an empty record. The interstitial test controls its gates through ReferralState (a
 * percent) and ConfigCache (the Q setting). The billing and invite tests check the JSON and script
 * text that the bridges produce.
 */
package com.appsflyer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.ATBannerViewWrapper;
import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.MediationSdk;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import bridge.cocos.CocosAppsFlyerBridge;
import bridge.laya.LayaAppsFlyerBridge;
import bridge.unity.UnityAppsFlyerBridge;
import layaair.game.browser.ConchJNI;
import model.CatalogResponse;
import model.ResponseEnvelope;
import model.SdkResponse;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import state.ConfigCache;
import state.ReferralState;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Both objects are process-wide singletons, which is why setUp resets their fields before
     * every test.
     */
    private final AppsFlyerPluginCore core = AppsFlyerPluginCore.getInstance();
    private final AppsFlyerAdManager ads = AppsFlyerAdManager.getInstance();
    private FrameLayout container;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        MediationSdk.init(RuntimeEnvironment.getApplication(), "reward", "inter", "banner", null, null);
        core.bridge = new UnityAppsFlyerBridge();
        core.gameInitSuccess = true;
        ads.init(activity, container);
        // The record is cleared after init, so messages sent during setup do not count.
        UnityPlayer.SENT_MESSAGES.clear();
    }

    /** Each Unity message as "method:argument" (its game object name is a hidden ""). */
    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        // m[1] is the method name and m[2] the argument.
        for (String[] m : UnityPlayer.SENT_MESSAGES) out.add(m[1] + ":" + m[2]);
        return out;
    }

    @Test
    public void rewardedVideoReachesUnityOnlyAfterGameInit() {
        core.gameInitSuccess = false;
        // While gameInitSuccess is false, nothing is sent to Unity.
        ads.showRewardedVideo("early");
        assertEquals(0, UnityPlayer.SENT_MESSAGES.size());

        core.gameInitSuccess = true;
        assertTrue(ads.hasRewardedVideo("e1"));
        ads.showRewardedVideo("e1");
        // A shown rewarded video sends start, reward and close, in that order, each with the entry
        // name as its argument.
        assertEquals(Arrays.asList("onRewardedVideoAdPlayStart:e1", "onReward:e1",
                "onRewardedVideoAdClosed:e1"), sent());
    }

    /**
     * Sets the percent through ReferralState.applyStuff, filling only the ab field.
     */
    private static void stuffPercent(float ab) {
        SdkResponse.StuffInfo info = new SdkResponse.StuffInfo();
        info.ab = ab;
        ReferralState.getInstance().applyStuff(info);
    }

    /**
     * Wraps q in the nested envelope data.W.S.Q and hands it to ConfigCache.update.
     */
    private static void rateSeconds(float q) {
        ResponseEnvelope envelope = new ResponseEnvelope();
        envelope.data = new ResponseEnvelope.DataPayload();
        envelope.data.W = new CatalogResponse.Catalog();
        envelope.data.W.S = new CatalogResponse.Settings();
        envelope.data.W.S.Q = q;
        ConfigCache.getInstance().update(envelope);
    }

    @Test
    public void interstitialIsRefusedByPercentOrRate() {
        // With percent 100 and Q 0, nothing blocks i1, so it sends show and close.
        stuffPercent(100);
        rateSeconds(0);
        ads.showInterstitialAd("i1");
        assertEquals(Arrays.asList("onInterstitialAdShow:i1", "onInterstitialAdClose:i1"), sent());

        rateSeconds(600); // i1 was shown just now
        // i2 is blocked by the 600 setting and i3 by percent 0, so the count stays at i1's two
        // messages.
        ads.showInterstitialAd("i2");
        stuffPercent(0);
        rateSeconds(0);
        ads.showInterstitialAd("i3");
        assertEquals(2, UnityPlayer.SENT_MESSAGES.size());
    }

    @Test
    public void bannerViewIsAddedAndRemoved() {
        // Showing adds one banner view to the container. Hiding removes it and sends onBannerClose
        // with an empty argument.
        ads.showBannerAd(0);
        assertEquals(1, container.getChildCount());
        ads.hideBannerAd();
        assertEquals(0, container.getChildCount());
        assertEquals(Collections.singletonList("onBannerClose:"), sent());
    }

    @Test
    public void bannerIsBuiltAnewForANewActivityAndAfterAFailedLoad() {
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // failLoads = 1 makes the next banner load fail.
        ATBannerViewWrapper.failLoads = 1;
        // Calling init with a second activity makes the manager build a banner for that activity.
        ads.init(next, container);
        ads.showBannerAd(0); // the load for next failed: hidden and loaded again
        assertEquals(0, container.getChildCount());
        ads.showBannerAd(0);
        // The banner shown now was created with the new activity, and its single child is the ad
        // that loaded.
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals(next, banner.getContext());
        assertEquals(1, banner.getChildCount()); // a loaded ad, not the failed banner
    }

    /**
     * Parses the argument of the given message as a JSON array and returns the item at index as a
     * string.
     */
    private static String sentItem(int message, int index) throws Exception {
        return new JSONArray(UnityPlayer.SENT_MESSAGES.get(message)[2]).getString(index);
    }

    @Test
    public void unityBillingCallbacksSendTheListsAsJson() throws Exception {
        // The three callbacks produce three Unity messages in call order: item details, unconsumed
        // items, then subscriptions.
        core.bridge.onBillingIapItemDetails(Arrays.asList(
                new BillingItemDetails("a", "inapp", "1", "2"), new BillingItemDetails("b", "inapp", "3", "4")));
        core.bridge.onBillingIapUnconsumedItemUpdated(
                Collections.singletonList(new BillingIapUnconsumedItem("c", "order-1")));
        core.bridge.onBillingSubscribeUpdated(Collections.singletonList(new BillingSubscriptionItem("s", 99L)));

        // Each item is its object's JSON text; the keys are hidden "" literals, so only the last
        // field put is left in each object.
        assertEquals("{\"\":\"2\"}", sentItem(0, 0));
        assertEquals("{\"\":\"4\"}", sentItem(0, 1));
        assertEquals("{\"\":\"order-1\"}", sentItem(1, 0));
        assertEquals("{\"\":99}", sentItem(2, 0));
    }

    @Test
    public void cocosAndLayaBridgesRunTheEventInTheirEngine() {
        core.activity = new Cocos2dxActivity();
        core.bridge = new CocosAppsFlyerBridge();
        // Each setInviteCode goes through the bridge installed at that moment, so c1 reaches only
        // the Cocos engine and c2 only the Laya one.
        ReferralState.getInstance().setInviteCode("c1");
        core.bridge = new LayaAppsFlyerBridge();
        ReferralState.getInstance().setInviteCode("c2");

        // The script text around the event name and data is hidden ("").
        assertEquals(Collections.singletonList("onInviteCodec1"), Cocos2dxJavascriptJavaBridge.EVALUATED);
        assertEquals(Collections.singletonList("onInviteCodec2"), ConchJNI.RUN_SCRIPTS);
    }
}
