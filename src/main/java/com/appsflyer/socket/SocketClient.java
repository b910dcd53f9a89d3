/*
 * Singleton WebSocket listener that opens the game socket through the proxy manager and forwards
 * socket life-cycle and messages to the component registry as events. connect builds the URL list
 * once from the configured server URLs plus a build-dependent suffix, cancels any current socket
 * and asks the proxy manager to try the URLs; the winning ProxySocket becomes the current socket.
 * Every callback first checks that it comes from the current socket, so events from cancelled or
 * replaced sockets are dropped.
 */
package com.appsflyer.socket;

import androidx.annotation.Nullable;

import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import com.appsflyer.SdkRuntime;
import com.appsflyer.ServerConfig;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import auth.HandshakeRequest;
import auth.LoginRequest;
import app.device.PackageUtils;
import eventbus.ComponentRegistry;
import eventbus.EventType;
import net.renvatec.BaseMessage;
import net.renvatec.ResponseMessage;
import app.proxy.ProxyManager;
import app.proxy.ProxySocket;
import strings.StringDecoder;

public class SocketClient extends WebSocketListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static SocketClient instance;

    public static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /**
     * Built on first connect and reused, so later changes to the server URL list are not picked
     * up.
     */
    String[] urls;
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void init() {

    }

    public void connect() {
        if (urls == null) {
            urls = new String[ServerConfig.serverUrls.length];
            String debugPath;
            if (PackageUtils.isDebug(SdkRuntime.getContext())) {
                debugPath = StringDecoder.decode(new byte[]{}, "");
            } else {
                debugPath = StringDecoder.decode(new byte[]{}, "");
            }
            for (int index = 0; index < urls.length; index++) {
                urls[index] = ServerConfig.serverUrls[index] + debugPath;
            }
        }
        // The field is cleared before cancelling so callbacks from the old socket fail the
        // identity check and are ignored.
        WebSocket oldSocket = socket;
        this.socket = null;
        if (oldSocket != null) {
            oldSocket.cancel();
        }
        ProxyManager.getInstance().connect(urls, new ProxyManager.ProxyCallback() {

            @Override
            public void onConnected(ProxySocket socket, Response response) {
                url = socket.getUrl();
                SocketClient.this.socket = socket;
                socket.setListener(SocketClient.this);
                // The listener is set only after the proxy reports the connection, so onOpen is
                // invoked by hand here.
                onOpen(socket, response);
            }

            @Override
            public void onAllFailed() {
                // A null socket passes the identity check while no socket is current, so a total
                // failure is reported as SOCKET_CLOSED.
                onClosed(null, 0, "");
            }
        });
    }

    private ProxySocket socket;

    /**
     * Returns false when no socket is open instead of queueing the message.
     */
    boolean send(String message) {
        WebSocket currentSocket = socket;
        if (currentSocket == null) {
            return false;
        }
        return currentSocket.send(message);
    }

    public boolean sendObject(BaseMessage object) {
        // only the login requests may be sent before the session is logged in
        if (!(object instanceof LoginRequest) && ! (object instanceof HandshakeRequest) &&
                !SocketConnector.getInstance().isLoggedIn()) {
            return false;
        }
        return send(GameSdk.getGson().toJson(object));
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (this.socket != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ComponentRegistry.getInstance().post(EventType.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (this.socket != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ResponseMessage message = GameSdk.getGson().fromJson(text, ResponseMessage.class);
        // The raw JSON text is kept on the parsed message in its token field.
        message.token = text;
        ComponentRegistry.getInstance().post(EventType.MESSAGE_RECEIVED, message);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (this.socket != webSocket) {
            return;
        }
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (this.socket != webSocket) {
            return;
        }
        onClosed();
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ComponentRegistry.getInstance().post(EventType.SOCKET_CLOSED, null);
    }

    /**
     * Dropping the reference makes send return false until the next successful connect.
     */
    private void onClosed() {
        this.socket = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        if (this.socket != webSocket) {
            return;
        }
        onClosed();
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        ComponentRegistry.getInstance().post(EventType.SOCKET_FAILED, null);
    }

}
