// Stand-in for the event report server (not available here): a WebSocket server on this machine at
// <wsUrl>/report that speaks the report protocol of ReportClient and keeps what it received.
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ReportServer {
    private final MockWebServer server = new MockWebServer();
    private final Set<Long> ids = new HashSet<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    private final List<WebSocket> sockets = new ArrayList<>();
    // To the client 0 means "no id yet", so a new user's ids start above it.
    private long highestId = 1;
    private int toLose;

    public ReportServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/report".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        synchronized (ReportServer.this) {
                            sockets.add(webSocket);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        String reply = answer(text);
                        if (reply != null) {
                            webSocket.send(reply);
                        }
                    }
                });
            }
        });
        server.start();
        return this;
    }

    /** The URL prefix that the SDK is given; it connects to this plus "/report". */
    public String wsUrl() {
        return "ws://" + server.getHostName() + ":" + server.getPort();
    }

    private synchronized String answer(String text) {
        try {
            JSONObject request = new JSONObject(text);
            JSONObject data = request.getJSONObject("data");
            JSONObject replyData = new JSONObject();
            String type = request.getString("type");
            if ("C2S_get_report_msgid".equals(type)) {
                replyData.put("code", 0).put("msgid", highestId);
                type = "S2C_get_report_msgid";
            } else if ("C2S_report_client_events".equals(type)) {
                if (toLose > 0) {
                    toLose--;
                    notifyAll();
                    return null;
                }
                long msgId = data.getLong("msgid");
                int code = -1;
                if (ids.add(msgId)) {
                    code = 0;
                    highestId = Math.max(highestId, msgId);
                    JSONArray list = data.getJSONArray("events");
                    for (int i = 0; i < list.length(); i++) {
                        events.add(list.getJSONObject(i));
                    }
                }
                replyData.put("code", code).put("msgid", msgId);
                type = "S2C_report_client_events";
            } else {
                return null;
            }
            String reply = new JSONObject().put("type", type).put("data", replyData).toString();
            replies.add(reply);
            notifyAll();
            return reply;
        } catch (JSONException e) {
            return null;
        }
    }

    /** An id that another session of the same user already reported. */
    public synchronized void holdId(long msgId) {
        ids.add(msgId);
        highestId = Math.max(highestId, msgId);
    }

    /** The next count event reports are lost on the way: neither stored nor answered. */
    public synchronized void loseReports(int count) {
        toLose = count;
    }

    /** Waits until the reports to lose have come, or the timeout passes; true if they came. */
    public synchronized boolean awaitLost(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (toLose > 0 && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return toLose == 0;
    }

    /** The stored events, in the order they came: {evid, evtime, evtype, data}. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> replies() {
        return new ArrayList<>(replies);
    }

    /** Waits until at least count events are stored, or the timeout passes. */
    public synchronized List<JSONObject> awaitEvents(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (events.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return events();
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
