package app.proxy;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
 * carries this ProxySocket, not the inner socket. Callbacks run in order on this socket's own
 * thread, so the connectors' work (weights saved to prefs) never holds okhttp's reader.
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
    private final Executor callbacks = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public ProxySocket(String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
        this.socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                state = ReadyState.OPEN;
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpen(ProxySocket.this, response);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(ProxySocket.this, text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final ByteString bytes) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(ProxySocket.this, bytes);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, final int code, final String reason) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosing(ProxySocket.this, code, reason);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                state = ReadyState.CLOSED;
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosed(ProxySocket.this, code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, @Nullable final Response response) {
                state = ReadyState.FAILED;
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(ProxySocket.this, t, response);
                    }
                });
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
