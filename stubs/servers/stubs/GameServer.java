// Stand-in for the game server (not available here): a WebSocket server on this machine at wsUrl()
// that answers the SDK's handshake and login with the ServerMessageNames replies, then sends one
// data message (ResponseEnvelope), built with the project's own classes. Any other path is refused
// (404, after 100 ms as from a distant server: the proxy connectors store a socket only after it
// started connecting, so a faster answer can be lost). It keeps the raw messages of each connection.
package stubs;

import com.appsflyer.GameSdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.device.AppUtils;
import auth.HandshakeRequest;
import auth.LoginRequest;
import model.CatalogResponse;
import model.ResponseEnvelope;
import net.renvatec.BaseMessage;
import net.renvatec.ServerMessageNames;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {
    /** Seconds between two interstitial ads, sent as W.S.Q. */
    public static final float AD_INTERVAL = 30f;

    private final MockWebServer server = new MockWebServer();
    private final List<List<String>> received = new ArrayList<>();
    private final List<WebSocket> sockets = new ArrayList<>();
    private int logins;
    /** While set, every request is refused (404). */
    public volatile boolean refuse;

    public GameServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (refuse || !"/game".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404).setHeadersDelay(100, TimeUnit.MILLISECONDS);
                }
                final List<String> messages = new ArrayList<>();
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        synchronized (GameServer.this) {
                            sockets.add(webSocket);
                            received.add(messages);
                            GameServer.this.notifyAll();
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        answer(webSocket, messages, text);
                    }
                });
            }
        });
        server.start();
        return this;
    }

    /** The URL the SDK connects to; wsUrl() + "x" is refused. */
    public String wsUrl() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/game";
    }

    private synchronized void answer(WebSocket webSocket, List<String> messages, String text) {
        messages.add(text);
        notifyAll();
        BaseMessage<?> request = GameSdk.getGson().fromJson(text, BaseMessage.class);
        if (HandshakeRequest.TYPE.equals(request.type)) {
            send(webSocket, ServerMessageNames.S2C_ECHO, request.data);
        } else if (LoginRequest.TYPE.equals(request.type)) {
            LoginRequest login = GameSdk.getGson().fromJson(text, LoginRequest.class);
            ResponseEnvelope.DataPayload data = new ResponseEnvelope.DataPayload();
            data.uid = "uid-" + (++logins) + login.data.deviceId;
            send(webSocket, ServerMessageNames.S2C_REG_LOGIN, data);

            data.W = new CatalogResponse.Catalog();
            data.W.S = new CatalogResponse.Settings();
            data.W.S.Q = AD_INTERVAL;
            data.t = String.valueOf(System.currentTimeMillis());
            data.as = new ResponseEnvelope.AsInfo();
            data.as.B = data.uid;
            data.as.af = AppUtils.deflateToBase64(text);
            send(webSocket, ServerMessageNames.S2C_INFO, data);
        }
    }

    private static void send(WebSocket webSocket, String type, Object data) {
        BaseMessage<Object> message = new BaseMessage<>();
        message.type = type;
        message.data = data;
        webSocket.send(GameSdk.getGson().toJson(message));
    }

    /** The raw messages received on each connection, in the order the connections opened. */
    public synchronized List<List<String>> received() {
        List<List<String>> copy = new ArrayList<>();
        for (List<String> messages : received) {
            copy.add(new ArrayList<>(messages));
        }
        return copy;
    }

    /** Waits until connection index has received count messages, or the timeout passes. */
    public synchronized List<String> await(int index, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while ((received.size() <= index || received.get(index).size() < count)
                && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received.size() <= index ? new ArrayList<String>() : new ArrayList<>(received.get(index));
    }

    public synchronized int connections() {
        return received.size();
    }

    /** Every request, refused ones too. */
    public int requests() {
        return server.getRequestCount();
    }

    /** Closes every open connection from the server's side. */
    public synchronized void closeConnections() {
        for (WebSocket socket : sockets) {
            socket.close(1001, "server closing");
        }
        sockets.clear();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
