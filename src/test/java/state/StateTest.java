/*
 * Checks the state holders. ConfigCache must keep its data across partial updates, ReferralState
 * must merge responses and tell the engine only about changes, and the shared Gson must read and
 * write fields by their NameAlias names. setUp runs SdkInitializer.init and installs an
 * EngineBridge whose sendToEngine records each call as "name:data" in calls.
 */
package state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.GameSdk;
import com.appsflyer.SdkInitializer;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import annotation.NameAlias;
import app.device.AppUtils;
import model.ResponseEnvelope;
import model.SdkResponse;
import net.renvatec.ResponseMessage;

@RunWith(RobolectricTestRunner.class)
public class StateTest {
    /**
     * JUnit makes a new instance for each test, so each test sees only its own engine calls.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        SdkInitializer.init(RuntimeEnvironment.getApplication());
        AppsFlyerPluginCore.getInstance().bridge = new EngineBridge() {
            @Override
            protected void sendToEngine(String eventName, String eventData) {
                calls.add(eventName + ":" + eventData);
            }
        };
    }

    @Test
    public void configCacheKeepsTheDataMessagesWTAndAs() {
        // af carries JSON packed by deflateToBase64.
        String as = "{\"B\":\"b\",\"af\":\"" + AppUtils.deflateToBase64("{\"k\":1}") + "\"}";
        ConfigCache cache = new ConfigCache();
        // The first update supplies rate Q = 30, stamp t and as-info B "b".
        cache.update(GameSdk.getGson().fromJson(
                "{\"data\":{\"W\":{\"S\":{\"Q\":30}},\"t\":\"stamp\",\"as\":" + as + "}}", ResponseEnvelope.class));
        // a later message without W and with an empty as leaves both as they were
        cache.update(GameSdk.getGson().fromJson("{\"data\":{\"as\":{\"B\":\"\",\"af\":\"\"}}}", ResponseEnvelope.class));
        // All three values from the first update are still there after the second.
        assertEquals(30f, cache.getRate(), 0f);
        assertEquals("stamp", cache.getCachedPayload().B);
        assertEquals("b", cache.getCachedAsInfo().B);

        // parseAndStore's keys and file name are hidden (""): a real message stores nothing, so a
        // fresh load finds nothing
        cache.parseAndStore("{\"data\":{\"W\":{\"S\":{\"Q\":30}},\"t\":\"stamp\"}}");
        ConfigCache fresh = new ConfigCache();
        assertNull(fresh.getCachedPayload());
        assertEquals(0f, fresh.getRate(), 0f);
    }

    @Test
    public void referralStateMergesAndTellsTheEngineOnlyWhenStuffTurns() {
        ReferralState state = new ReferralState();
        // The values of the second merged response win: aa true and ab 70 replace false and 10.
        state.mergeResponse(result(stuff(false, 10)));
        state.mergeResponse(result(stuff(true, 70)));
        assertTrue(state.getResponse().ae.aa);
        assertEquals(70f, state.getResponse().ae.ab, 0f);

        // Each applyStuff sets the percent and writes it into the response as well.
        state.applyStuff(stuff(true, 50));
        state.applyStuff(stuff(true, 20));
        assertEquals(20f, state.getPercent(), 0f);
        assertEquals(20f, state.getResponse().ae.ab, 0f);
        state.applyStuff(stuff(false, 20));
        // The engine is told only when the on flag turns: true on the first call, false on the
        // last. The middle call changes only the percent, so it makes no call.
        assertEquals(List.of("onStuffTurnChanged:true", "onStuffTurnChanged:false"), calls);

        calls.clear();
        // An empty invite code is not passed on, while c1 reaches the engine as onInviteCode with
        // the code as its data.
        state.setInviteCode("");
        state.setInviteCode("c1");
        assertEquals(List.of("onInviteCode:c1"), calls);
    }

    /**
     * A test type with two fields: name is written as n and also read from old, and keep has an
     * empty alias.
     */
    static class Aliased {
        @NameAlias(value = "n", alternate = {"old"})
        String name;
        @NameAlias("")
        String keep;
    }

    @Test
    public void messagesGoToAndFromJsonByTheirAliasNames() {
        // The round trip checks that each of the four fields survives toJson followed by fromJson.
        ResponseMessage message = new ResponseMessage();
        message.type = "S2C_X";
        message.header = "h";
        message.token = "tok";
        message.data = Map.of("k", "v");
        ResponseMessage back = GameSdk.getGson().fromJson(GameSdk.getGson().toJson(message), ResponseMessage.class);
        assertEquals("S2C_X", back.type);
        assertEquals("h", back.header);
        assertEquals("tok", back.token);
        assertEquals(Map.of("k", "v"), back.data);

        Aliased aliased = new Aliased();
        aliased.name = "x";
        aliased.keep = "y";
        // name is written as n, and keep, whose alias is empty, falls back to its field name.
        assertEquals("{\"n\":\"x\",\"keep\":\"y\"}", GameSdk.getGson().toJson(aliased));
        // Reading also accepts the alternate name old.
        assertEquals("z", GameSdk.getGson().fromJson("{\"old\":\"z\"}", Aliased.class).name);
    }

    /**
     * Builds a StuffInfo with the on flag in aa and the percent in ab.
     */
    private static SdkResponse.StuffInfo stuff(boolean on, float percent) {
        SdkResponse.StuffInfo info = new SdkResponse.StuffInfo();
        info.aa = on;
        info.ab = percent;
        return info;
    }

    /**
     * Wraps the StuffInfo as the ae field of a Result.
     */
    private static SdkResponse.Result result(SdkResponse.StuffInfo info) {
        SdkResponse.Result result = new SdkResponse.Result();
        result.ae = info;
        return result;
    }
}
