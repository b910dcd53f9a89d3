package com.appsflyer.events;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A thin layer over okhttp's WebSocket for ReportClient: every callback carries the ReportSocket
 * that newSocket returned.
 */
public class SocketApi {

    public static class ReportSocket {
        private final WebSocket webSocket;

        ReportSocket(OkHttpClient client, SocketRequest request, final SocketListener listener) {
            webSocket = client.newWebSocket(new Request.Builder().url(request.url).build(),
                    new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            listener.onOpen(ReportSocket.this, new HandshakeResponse(response));
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            listener.onMessage(ReportSocket.this, text);
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            listener.onClosing(ReportSocket.this, code, reason);
                        }

                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            listener.onClosed(ReportSocket.this, code, reason);
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                            listener.onFailure(ReportSocket.this, t,
                                    response == null ? null : new HandshakeResponse(response));
                        }
                    });
        }

        public boolean send(String text) {
            return webSocket.send(text);
        }

        public void cancel() {
            webSocket.cancel();
        }
    }

    public abstract static class SocketListener {
        public void onOpen(ReportSocket socket, HandshakeResponse response) {
        }

        public void onMessage(ReportSocket socket, String text) {
        }

        public void onClosing(ReportSocket socket, int code, String reason) {
        }

        public void onClosed(ReportSocket socket, int code, String reason) {
        }

        public void onFailure(ReportSocket socket, Throwable t, @Nullable HandshakeResponse response) {
        }
    }

    public static class SocketClientBuilder {
        // One client underneath, so every report socket shares its dispatcher and pool.
        private static final OkHttpClient BASE = new OkHttpClient();

        private final OkHttpClient.Builder builder;

        public SocketClientBuilder() {
            this(BASE.newBuilder());
        }

        private SocketClientBuilder(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public SocketClientBuilder newBuilder() {
            return new SocketClientBuilder(BASE.newBuilder());
        }

        public SocketClientBuilder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public SocketClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public SocketClientBuilder retryOnFailure(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        public SocketFactory build() {
            return new SocketFactory(builder.build());
        }
    }

    public static class SocketFactory {
        private final OkHttpClient client;

        SocketFactory(OkHttpClient client) {
            this.client = client;
        }

        public ReportSocket newSocket(SocketRequest request, SocketListener listener) {
            return new ReportSocket(client, request, listener);
        }
    }

    public static class SocketRequest {
        final String url;

        SocketRequest(String url) {
            this.url = url;
        }

        public static class SocketRequestBuilder {
            private String url;

            public SocketRequestBuilder url(String url) {
                this.url = url;
                return this;
            }

            public SocketRequest build() {
                return new SocketRequest(url);
            }
        }
    }

    public static class HandshakeResponse {
        public final Response response;

        HandshakeResponse(Response response) {
            this.response = response;
        }
    }
}
