/*
 * Walks SocketConnector and SocketClient through login, server close, reconnect and backoff
 * against one local GameServer, with each named step relying on the state the previous one left.
 * Two listeners registered in step a record every login state change and whether a non-login
 * message could be sent when the socket opened, and the static lists keep these across steps.
 * nextTaskDelay reads the reconnect delay from the main looper's next scheduled task. await polls
 * a condition every 20 ms for up to 10 s.
 */
package com.appsflyer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.GameSdk;
import com.appsflyer.SdkRuntime;
import com.appsflyer.ServerConfig;
import com.appsflyer.socket.SocketConnector.LoginState;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.proxy.ProxyManager;
import auth.HandshakeRequest;
import auth.LoginRequest;
import eventbus.ComponentRegistry;
import eventbus.EventType;
import model.CatalogResponse;
import net.renvatec.BaseMessage;
import state.ConfigCache;
import state.UserSession;
import stubs.GameServer;

/** One game server for the class; the steps run in name order and build on each other. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameSocketTest {
    private static GameServer server;
    /**
     * Listener callbacks fill these lists while the test thread reads them, and copy-on-write
     * lists allow both at once.
     */
    private static final List<Object> states = new CopyOnWriteArrayList<>();
    private static final List<Boolean> sentWhenOpened = new CopyOnWriteArrayList<>();
    /**
     * A message whose type is neither handshake nor login, used to check when the client may send.
     */
    private static final BaseMessage<String> other = new BaseMessage<>();

    @Test
    public void a_loginOverTwoUrlsWhereOneRefuses_thenDataReachesState() throws Exception {
        server = new GameServer().start();
        // Appending x gives a URL the server refuses. It is listed first, so the connector has to
        // reach the second one.
        String refused = server.wsUrl() + "x";
        ServerConfig.serverUrls = new String[]{refused, server.wsUrl()};
        // The socket stays off while GameSdk.init runs. It is turned on only after both listeners
        // are registered, and then SocketConnector.init starts connecting.
        SdkRuntime.socketEnabled = false;
        GameSdk.init(RuntimeEnvironment.getApplication(), true);
        other.type = "C2S_OTHER";
        ComponentRegistry.getInstance().register((type, object) -> states.add(object),
                EventType.LOGIN_STATE_CHANGED);
        ComponentRegistry.getInstance().register((type, object) ->
                sentWhenOpened.add(SocketClient.getInstance().sendObject(other)), EventType.SOCKET_OPENED);
        SdkRuntime.socketEnabled = true;
        SocketConnector.getInstance().init();

        // The first two messages on the working URL are the handshake and then the login request.
        List<String> got = server.await(0, 2, 10000);
        assertEquals(Arrays.asList(HandshakeRequest.TYPE, LoginRequest.TYPE), types(got));
        await(() -> SocketConnector.getInstance().isLoggedIn());
        // Login passes through exactly three states, in this order.
        assertEquals(Arrays.asList(LoginState.CONNECTING, LoginState.CONNECTED, LoginState.LOGGED_IN), states);
        // a non-login message is refused on the open socket before login, sent after it
        assertEquals(Arrays.asList(false), sentWhenOpened);
        assertTrue(SocketClient.getInstance().sendObject(other));
        assertEquals("C2S_OTHER", types(server.await(0, 3, 10000)).get(2));
        // ProxyManager gives the working URL weight 1 and the refused one weight 0.
        assertEquals(1, ProxyManager.getInstance().totalWeight(server.wsUrl()));
        assertEquals(0, ProxyManager.getInstance().totalWeight(refused));

        // A non-zero rate shows that the data sent after login has been stored.
        await(() -> ConfigCache.getInstance().getRate() != 0);
        // The stored uid is uid-1 followed by the deviceId from the login request the client sent.
        String uid = "uid-1" + GameSdk.getGson().fromJson(got.get(1), LoginRequest.class).data.deviceId;
        assertEquals(uid, UserSession.getInstance().getUid());
        assertEquals(GameServer.AD_INTERVAL, ConfigCache.getInstance().getRate(), 0);
        CatalogResponse.CachedPayload payload = ConfigCache.getInstance().getCachedPayload();
        assertEquals(GameServer.AD_INTERVAL, payload.W.S.Q, 0);
        // The cached payload's B matches the session data's t, and the cached as-info B matches
        // the uid.
        assertEquals(UserSession.getInstance().getData().t, payload.B);
        assertEquals(uid, ConfigCache.getInstance().getCachedAsInfo().B);
    }

    @Test
    public void b_serverCloseLogsOutAndSchedulesAReconnectInOneSecond() throws Exception {
        states.clear();
        server.closeConnections();
        await(() -> states.contains(LoginState.LOGGED_OUT));
        assertEquals(LoginState.LOGGED_OUT, SocketConnector.getInstance().getLoginState());
        // After the close, the only task expected on the main looper is the reconnect, 1000 ms
        // ahead.
        assertEquals(1000, nextTaskDelay());
    }

    @Test
    public void c_secondConnectWithinFiveMinutesTriesTheWinnerAlone() throws Exception {
        int requests = server.requests();
        SocketConnector.getInstance().connect();
        await(() -> server.connections() == 2);
        // The 300 ms sleep gives any second request time to arrive; only one new request may reach
        // the server, so the URL that won in step a was tried alone.
        Thread.sleep(300);
        assertEquals(requests + 1, server.requests());
    }

    @Test
    public void d_failedReconnectsDoubleTheBackoffUpToSixtySeconds() throws Exception {
        // From here on the server refuses every connection, so each connect ends in LOGGED_OUT.
        server.refuse = true;
        List<Long> delays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            states.clear();
            SocketConnector.getInstance().connect();
            // the sequential connector tries the second URL 2 s later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            await(() -> states.contains(LoginState.LOGGED_OUT));
            delays.add(nextTaskDelay());
        }
        // The delay starts at 2000 ms and doubles after each failure: 2000, 4000, 8000, 16000,
        // 32000. The next doubling, 64000, is capped at 60000 and stays there.
        assertEquals(Arrays.asList(2000L, 4000L, 8000L, 16000L, 32000L, 60000L, 60000L), delays);
        server.shutdown();
    }

    private static long nextTaskDelay() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The next scheduled time minus the current uptime gives the remaining delay in ms.
        return main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private static List<String> types(List<String> messages) {
        List<String> types = new ArrayList<>();
        for (String message : messages) {
            // Only the type field of each raw JSON message is read.
            types.add(GameSdk.getGson().fromJson(message, BaseMessage.class).type);
        }
        return types;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails once 10 s have passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
