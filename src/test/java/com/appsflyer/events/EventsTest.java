/*
 * Follows Events through one ReportServer across three tests. The first checks the order, ids and
 * values of events logged before and after login. The second checks recovery when the server holds
 * the next id. The third checks that an event the server never acknowledged is sent again after
 * the socket closes. stored reads the server's events as "evid evtype data" lines, and
 * msgIdReplies counts the server's id replies.
 */
package com.appsflyer.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.ReportServer;

// One client, socket and server for the class: the tests run in name order, each going on from
// the ids the one before left (a stores ids 2-9).
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventsTest {
    /**
     * The server is static and is started only in test a, so tests b and c depend on a having run
     * first.
     */
    private static ReportServer server;

    /** Waits until events from index from on are stored, count of them; gives "evid evtype data". */
    private static List<String> stored(int from, int count) throws Exception {
        List<String> got = new ArrayList<>();
        // awaitEvents waits up to 10 s for from + count events and returns all of those stored.
        // The sublist then drops the first from of them. If fewer arrived, the list comes back
        // short, so the assertion fails instead of throwing.
        for (JSONObject e : server.awaitEvents(from + count, 10000)) {
            got.add(e.getLong("evid") + " " + e.getString("evtype") + " " + e.getJSONObject("data"));
        }
        return got.subList(Math.min(from, got.size()), got.size());
    }

    private static int msgIdReplies() {
        int n = 0;
        for (String reply : server.replies()) {
            n += reply.contains("S2C_get_report_msgid") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void a_eventsBeforeAndAfterLoginArriveInOrderWithIdsAndValues() throws Exception {
        server = new ReportServer().start();
        Events.init(RuntimeEnvironment.getApplication());
        Events.log("level_up", Collections.<String, Object>singletonMap("level", 3));
        Events.logNormal("tutorial", "done");
        Events.logNormalForJson("shop", "{\"item\":\"sword\"}");
        Events.logAd("unit-1", "rewarded", "max", "com.game", "click", 0.5);
        // This second click differs from the first only in value and is not stored: the one stored
        // click keeps 0.5.
        Events.logAd("unit-1", "rewarded", "max", "com.game", "click", 0.25f);
        Events.logAd("unit-1", "rewarded", "max", "com.game", "show", 0.25f);
        Events.onLoginSuccess("uid-1", server.wsUrl() + "/");
        shadowOf(Looper.getMainLooper()).idle();
        Events.logUserEvent("coins", 100);
        // Neither the empty-named event nor logNormalForJson with a JSON array is stored, so ids 8
        // and 9 go to the user event and the user status.
        Events.log("", Collections.<String, Object>singletonMap("level", 4));
        Events.logNormalForJson("list", "[1,2]");
        Events.logUserStatus("vip", "gold");

        String ad = "{\"ad_unit_id\":\"unit-1\",\"ad_unit_name\":\"rewarded\",\"ad_platform\":\"max\","
                + "\"ad_package\":\"com.game\",\"action\":";
        // Id 2 is an event named newbyear_lib_ver that the test never logged, so the ids of this
        // class start at 2.
        assertEquals(Arrays.asList(
                "2 NORMAL {\"name\":\"newbyear_lib_ver\",\"value\":{\"name\":\"core\",\"value\":\"2.0.21\"}}",
                "3 NORMAL {\"name\":\"level_up\",\"value\":{\"level\":3}}",
                "4 NORMAL {\"name\":\"tutorial\",\"value\":\"done\"}",
                "5 NORMAL {\"name\":\"shop\",\"value\":{\"item\":\"sword\"}}",
                "6 AD_EVENT " + ad + "\"click\",\"value\":0.5}",
                "7 AD_EVENT " + ad + "\"show\",\"value\":0.25}",
                "8 USER_EVENT {\"name\":\"coins\",\"value\":100}",
                "9 USER_STATUS {\"status\":\"vip\",\"memo\":\"gold\"}"), stored(0, 8));
    }

    @Test
    public void b_duplicateIdReplyMakesTheClientAskForTheIdAndResend() throws Exception {
        // Baseline count, so the test can check that exactly one more id reply comes later.
        int asked = msgIdReplies();
        // 10, the next id, is already held; offline the events wait, so they go out in one batch.
        server.holdId(10);
        Events.onLoginStateChanged(false);
        Events.logUserEvent("retry", 1);
        Events.logUserEvent("next", 2);
        Events.logUserEvent("last", 3);
        Events.onLoginStateChanged(true);

        // The ids trace as follows. retry would have taken 10, which the server already holds.
        // next and last, sent in the same batch, take 11 and 12, and retry is renumbered 13 after
        // the client asks for the id once.
        assertEquals(Arrays.asList("11 USER_EVENT {\"name\":\"next\",\"value\":2}",
                "12 USER_EVENT {\"name\":\"last\",\"value\":3}",
                "13 USER_EVENT {\"name\":\"retry\",\"value\":1}"), stored(8, 3));
        assertEquals(asked + 1, msgIdReplies());
    }

    @Test
    public void c_unacknowledgedEventIsResentAfterTheServerClosesTheSocket() throws Exception {
        // The server drops the next report without acknowledging it, and awaitLost waits up to 10
        // s for that to happen.
        server.loseReports(1);
        Events.logUserEvent("lost", 2);
        assertTrue(server.awaitLost(10000));
        server.closeConnections();

        // The reconnect is a delayed message on the report thread: advance the clock until it runs.
        for (int i = 0; i < 40 && server.events().size() == 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            server.awaitEvents(12, 250);
        }
        // The lost event arrives as id 14, the only new event stored.
        assertEquals(Collections.singletonList("14 USER_EVENT {\"name\":\"lost\",\"value\":2}"),
                stored(11, 1));
        // 13, renumbered after a duplicate reply and then acknowledged, is not sent again
        assertFalse(server.replies().toString().contains("\"code\":-1,\"msgid\":13"));
    }
}
