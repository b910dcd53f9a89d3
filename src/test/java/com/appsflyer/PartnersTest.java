/*
 * Checks the partner wrappers. MediationSdk must pass the Events uid on to AppLovinSdk, AdjustSdk
 * must keep the last non-Organic attribution network and report it to the server, and PublishSdk
 * must report a repeated error only once. One ReportServer serves the whole class: it is started
 * before all tests and stopped after them.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.events.Events;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.ReportServer;

// By name: the AppLovin test must run before any login stores a uid for the process.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PartnersTest {
    /**
     * The field is static, so every test instance shares the one server started in startServer.
     */
    private static final ReportServer SERVER = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        SERVER.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        SERVER.shutdown();
    }

    @Test
    public void appLovinGetsTheUidOnceEventsHasOne() {
        Map<String, String> ids = new HashMap<>();
        ids.put("MAX_UNIT_ID_REWARD", "reward");
        MediationSdk.init(app, ids);
        MediationSdk.initSdk(Robolectric.buildActivity(Activity.class).get());
        // Before any login, the user identifier is still null.
        assertNull(AppLovinSdk.getInstance(app).getUserIdentifier());

        Events.onLoginSuccess("uid-7", SERVER.wsUrl());
        // Two seconds of main-looper time let the work posted by the login run, including handing
        // the uid on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("uid-7", AppLovinSdk.getInstance(app).getUserIdentifier());
    }

    /**
     * Builds an attribution that carries only a network name.
     */
    private static AdjustAttribution attribution(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        return attribution;
    }

    /**
     * Returns true once any stored event's data has both the given status and memo, and false
     * after 10 s. Each round waits 500 ms for one more event than is stored now and rechecks the
     * whole returned list, so an event that arrived earlier still counts.
     */
    private static boolean serverGot(String status, String memo) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : SERVER.awaitEvents(SERVER.events().size() + 1, 500)) {
                JSONObject data = event.getJSONObject("data");
                if (status.equals(data.optString("status")) && memo.equals(data.optString("memo"))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void attributionKeepsTheNonOrganicNetworkAndReportsIt() throws Exception {
        AdjustSdk.init(app, "adjust-token");
        Events.onLoginSuccess("uid-7", SERVER.wsUrl());
        shadowOf(Looper.getMainLooper()).idle();

        // An Organic attribution sets the network but leaves the non-organic network as an empty
        // string.
        Adjust.reportAttribution(attribution("Organic"));
        assertEquals("Organic", AdjustSdk.getAdjustNetwork());
        assertEquals("", AdjustSdk.getAdjustNoOrganicNetwork());

        // A non-organic network is kept, and it is also reported to the server as status
        // SdkChannel with the network as memo.
        Adjust.reportAttribution(attribution("Facebook"));
        assertEquals("Facebook", AdjustSdk.getAdjustNoOrganicNetwork());
        assertTrue(serverGot("SdkChannel", "Facebook"));
    }

    @Test
    public void publishReportsTheSameErrorOnce() {
        PublishSdk.init(app, "umeng-token");
        PublishSdk.reportError("boom");
        // The second identical report is dropped, so MobclickAgent records only one entry.
        PublishSdk.reportError("boom");
        assertEquals(Collections.singletonList("boom"), MobclickAgent.REPORTED_ERRORS);
    }
}
