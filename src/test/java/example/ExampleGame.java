package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appsflyer.GameSdk;
import com.appsflyer.MediationSdk;
import com.appsflyer.ServerConfig;
import com.appsflyer.ad.AppsFlyerAdManager;
import com.appsflyer.events.Events;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.socket.SocketConnector;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.device.AppUtils;
import bridge.unity.UnityAppsFlyerBridge;
import state.UserSession;
import stubs.GameServer;
import stubs.HttpEchoServer;
import stubs.ReportServer;

/**
 * Plays the game app's part: starts the stand-in servers, starts the SDK, logs in, reports events,
 * shows an ad, and prints what the servers and the engine got.
 * Run: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        ReportServer reportServer = new ReportServer().start();
        GameServer gameServer = new GameServer().start();
        HttpEchoServer httpServer = new HttpEchoServer().start();
        // Set before init, so the SDK's login goes to the local game server.
        ServerConfig.serverUrls = new String[]{gameServer.wsUrl()};

        Application app = RuntimeEnvironment.getApplication();
        GameSdk.init(app, true, "example-token", "example-adjust-token");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppsFlyerPluginCore.getInstance().activity = activity;
        AppsFlyerPluginCore.getInstance().bridge = new UnityAppsFlyerBridge();
        AppsFlyerPluginCore.getInstance().gameInitSuccess = true;

        // Polls up to 100 times at 100 ms each, about 10 s in all, and goes on even if login never
        // completes.
        for (int i = 0; i < 100 && !SocketConnector.getInstance().isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        // Then waits for the handshake and login messages, plus 500 ms more before printing the
        // state.
        gameServer.await(0, 2, 5000);
        Thread.sleep(500);
        print("login state: " + SocketConnector.getInstance().getLoginState());

        // Report events are sent under the uid that the game login stored in UserSession.
        Events.onLoginSuccess(UserSession.getInstance().getUid(), reportServer.wsUrl());
        shadowOf(Looper.getMainLooper()).idle();
        Events.log("example_start", Collections.<String, Object>singletonMap("mode", "story"));
        Events.log("example_level", Collections.<String, Object>singletonMap("level", 2));
        Events.logUserEvent("example_coins", 120);
        Events.logAd("unit-reward", "rewarded", "max", "com.example", "show", 0.02);

        // The unit ids are given before the ad manager is initialised, in the same order
        // AdsTest.setUp uses.
        MediationSdk.init(app, "unit-reward", "unit-interstitial", "unit-banner", null, null);
        AppsFlyerAdManager.getInstance().init(activity, new FrameLayout(activity));
        AppsFlyerAdManager.getInstance().showRewardedVideo("entry");
        // Two seconds of looper time let the posted ad work run before anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The helper's answer and the echo server's record are printed side by side; UtilsTest
        // expects null and an empty record for the same call.
        print("postHttp answer: " + AppUtils.postHttp(httpServer.url("/post"), "{\"hello\":1}"));
        print("http server received: " + httpServer.received());

        // Waits up to 5 s for 22 events, then prints whatever was stored by then.
        List<JSONObject> events = reportServer.awaitEvents(22, 5000);
        for (JSONObject event : events) {
            print("report server: " + event.getString("evtype") + " id " + event.getLong("evid")
                    + " " + event.getJSONObject("data"));
        }
        // One list of raw messages per connection, each printed with its connection index.
        List<List<String>> connections = gameServer.received();
        for (int i = 0; i < connections.size(); i++) {
            for (String message : connections.get(i)) {
                print("game server, connection " + i + ": " + message);
            }
        }
        for (String[] message : UnityPlayer.SENT_MESSAGES) {
            print("unity: object '" + message[0] + "' method '" + message[1] + "' arg '" + message[2] + "'");
        }

        httpServer.shutdown();
        gameServer.shutdown();
        reportServer.shutdown();
    }

    private static void print(String line) {
        System.out.println("example: " + line);
    }
}
