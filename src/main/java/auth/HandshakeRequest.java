/*
 * Builds the first message a new game socket sends, of type C2S_HANDSHAKE, carrying the app's
 * version name and the system version. SocketConnector sends it on SOCKET_OPENED, before
 * LoginRequest.
 */
package auth;

import android.content.Context;

import app.device.PackageUtils;
import net.renvatec.BaseMessage;

/**
 * First message on a new game socket.
 */
public class HandshakeRequest extends BaseMessage<HandshakeRequest.Data> {
    public static final String TYPE = "C2S_HANDSHAKE";

    public static class Data {
        public String version;
        public String system;
    }

    public HandshakeRequest(Context context) {
        type = TYPE;
        data = new Data();
        data.version = PackageUtils.getVersionName(context);
        data.system = PackageUtils.getSystemVersion();
    }
}
