package app.proxy;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One candidate connection of the proxy connectors: a real okhttp WebSocket whose state is kept
 * from its callbacks. The listener can be swapped once a connection is chosen, and every callback
 * carries this ProxySocket, not the inner socket.
 */
public class ProxySocket implements WebSocket {

    public enum ReadyState {
        CONNECTING,
        OPEN,
        CLOSED,
        FAILED
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final WebSocket socket;
    private volatile WebSocketListener listener;
    private volatile ReadyState state = ReadyState.CONNECTING;

    public ProxySocket(String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
        this.socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                state = ReadyState.OPEN;
                ProxySocket.this.listener.onOpen(ProxySocket.this, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                ProxySocket.this.listener.onMessage(ProxySocket.this, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                ProxySocket.this.listener.onMessage(ProxySocket.this, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                ProxySocket.this.listener.onClosing(ProxySocket.this, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                state = ReadyState.CLOSED;
                ProxySocket.this.listener.onClosed(ProxySocket.this, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                state = ReadyState.FAILED;
                ProxySocket.this.listener.onFailure(ProxySocket.this, t, response);
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public ReadyState getState() {
        return state;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public Request request() {
        return socket.request();
    }

    @Override
    public long queueSize() {
        return socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        return socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return socket.send(bytes);
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        return socket.close(code, reason);
    }

    @Override
    public void cancel() {
        socket.cancel();
    }
}
