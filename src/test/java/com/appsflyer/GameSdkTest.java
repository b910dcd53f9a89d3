/*
 * Checks that GameSdk.init, given its token arguments, starts event reporting that delivers a
 * logged event to a local ReportServer. The socket flag in SdkRuntime is switched off before init
 * runs, and tearDown shuts the server down after each test.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.events.Events;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    private final ReportServer reportServer = new ReportServer();

    @After
    public void tearDown() throws Exception {
        reportServer.shutdown();
    }

    @Test
    public void initStartsEventReportingThatReachesTheReportServer() throws Exception {
        reportServer.start();
        // This is set before init, so it is already in effect while init runs.
        SdkRuntime.socketEnabled = false;
        GameSdk.init(RuntimeEnvironment.getApplication(), true, "token", "adjust-token");

        Map<String, Object> value = new HashMap<>();
        value.put("level", 3);
        Events.log("level_up", value);
        Events.onLoginSuccess("uid-1", reportServer.wsUrl());
        // Idling the main looper runs the work that the login call posted there.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject levelUp = null;
        // Polls for up to 10 s. Each round waits 500 ms for one more event than is stored now,
        // then scans every returned event for the level_up name.
        long end = System.currentTimeMillis() + 10000;
        while (levelUp == null && System.currentTimeMillis() < end) {
            List<JSONObject> events = reportServer.awaitEvents(reportServer.events().size() + 1, 500);
            for (JSONObject event : events) {
                if ("level_up".equals(event.getJSONObject("data").optString("name"))) {
                    levelUp = event;
                }
            }
        }
        assertTrue("level_up never reached the report server", levelUp != null);
        // A plain log call is reported with evtype NORMAL, and its map arrives nested under
        // data.value.
        assertEquals("NORMAL", levelUp.getString("evtype"));
        assertEquals(3, levelUp.getJSONObject("data").getJSONObject("value").getInt("level"));
    }
}
