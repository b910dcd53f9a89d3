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
 * carries this ProxySocket, not the inner socket. The callbacks of all ProxySockets run in order on
 * one shared thread, each with its state set just before it, so the connectors (which share their
 * candidates' state unlocked) see them one at a time, and their work (weights saved to prefs)
 * never holds okhttp's reader.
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
    private static final Executor callbacks = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public ProxySocket(String url, WebSocketListener firstListener) {
        this.url = url;
        this.listener = firstListener;
        this.socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        state = ReadyState.OPEN;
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
                // answer the peer's close, so that okhttp ends with onClosed
                webSocket.close(1000, null);
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosing(ProxySocket.this, code, reason);
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        state = ReadyState.CLOSED;
                        listener.onClosed(ProxySocket.this, code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, @Nullable final Response response) {
                callbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        state = ReadyState.FAILED;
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
