/*
 * Listens on the event bus for received messages and parses the token of each S2C_INFO message
 * twice. The first parse gives a ResponseEnvelope, whose data goes to UserSession and then
 * ConfigCache. The second gives an SdkResponse, whose ae part goes to ReferralState. init must run
 * after ComponentRegistry.init, because that call clears every registration.
 */
package billing;

import android.text.TextUtils;

import com.appsflyer.GameSdk;

import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import model.ResponseEnvelope;
import model.SdkResponse;
import net.renvatec.ResponseMessage;
import net.renvatec.ServerMessageNames;
import state.ConfigCache;
import state.ReferralState;
import state.UserSession;

/**
 * Carries the game server's data message (S2C_INFO) to the state classes: the session, the
 * config cache and the referral state.
 */
public class EventDispatcher implements EventListener {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void init() {
        ComponentRegistry.getInstance().register(this, EventType.MESSAGE_RECEIVED);
    }

    @Override
    public void onEvent(EventType type, Object object) {
        // This cast relies on MESSAGE_RECEIVED posts carrying a ResponseMessage, the same reliance
        // SocketConnector has.
        ResponseMessage message = (ResponseMessage) object;
        if (!TextUtils.equals(message.type, ServerMessageNames.S2C_INFO)) {
            return;
        }
        ResponseEnvelope envelope = GameSdk.getGson().fromJson(message.token, ResponseEnvelope.class);
        // A token that parses to null, or one without data, stops here before any state is
        // touched.
        if (envelope == null || envelope.data == null) {
            return;
        }
        UserSession.getInstance().setData(envelope.data);
        ConfigCache.getInstance().update(envelope);
        ConfigCache.getInstance().parseAndStore(message.token);

        SdkResponse sdkResponse = GameSdk.getGson().fromJson(message.token, SdkResponse.class);
        // Only a message with both data and ae reaches ReferralState, which merges the response
        // first and then applies ae.
        if (sdkResponse.data != null && sdkResponse.data.ae != null) {
            ReferralState.getInstance().mergeResponse(sdkResponse.data);
            ReferralState.getInstance().applyStuff(sdkResponse.data.ae);
        }
    }
}
