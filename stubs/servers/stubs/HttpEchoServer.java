// Stand-in for the HTTP endpoint that AppUtils.postHttp posts JSON to (not available here): an HTTP
// server on this machine that answers every request with 200 and the body it was sent, and keeps
// the bodies it received.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HttpEchoServer {
    private final MockWebServer server = new MockWebServer();
    private final List<String> received = new ArrayList<>();

    public HttpEchoServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                synchronized (HttpEchoServer.this) {
                    received.add(body);
                }
                return new MockResponse().setResponseCode(200).setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The address that postHttp is given. */
    public String url(String path) {
        return server.url(path).toString();
    }

    /** The request bodies, in the order they came. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
