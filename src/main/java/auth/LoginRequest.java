/*
 * Builds the login message of type C2S_REG_LOGIN, carrying this device's Android id and a language
 * value from PackageUtils.getLanguage2. SocketConnector sends it right after the handshake, and an
 * S2C_REG_LOGIN reply then marks the session LOGGED_IN.
 */
package auth;

import android.content.Context;

import app.device.DeviceInfo;
import app.device.PackageUtils;
import net.renvatec.BaseMessage;

/**
 * Login of this device, sent after the handshake.
 */
public class LoginRequest extends BaseMessage<LoginRequest.Data> {
    public static final String TYPE = "C2S_REG_LOGIN";

    public static class Data {
        public String deviceId;
        public String language;
    }

    public LoginRequest(Context context) {
        type = TYPE;
        data = new Data();
        data.deviceId = DeviceInfo.getAndroidId(context);
        data.language = PackageUtils.getLanguage2();
    }
}
