/*
 * Sends queued events to a server over one OkHttp WebSocket and manages reconnection. enqueueEvent
 * adds records to pendingEvents, and a background HandlerThread runs sendPendingEvents, which
 * moves each record it sends into sendingEvents to wait for a reply. On open, the client asks for
 * the server's last msgid if none is known; otherwise it starts sending at once. Only after that
 * handshake may events go out. A close or failure puts unanswered records back at the front of
 * pendingEvents and schedules a reconnect with exponential backoff. Callbacks from any socket
 * other than the current one are ignored.
 */
package com.appsflyer.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.LogTools;
import com.appsflyer.events.EventTypes.ReportableEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient extends WebSocketListener {
    private static final String TAG = "appsflyer_ReportSocket";
    /**
     * Reply types routed by handleServerMessage; the C2S strings below are the matching request
     * types.
     */
    private static final String S2C_GET_REPORT_MSGID = "S2C_get_report_msgid";
    private static final String S2C_REPORT_CLIENT_EVENTS = "S2C_report_client_events";
    private static final String C2S_GET_REPORT_MSGID = "C2S_get_report_msgid";
    private static final String C2S_REPORT_CLIENT_EVENTS = "C2S_report_client_events";

    /**
     * connect moves INIT or CLOSED to CONNECTING, requestMsgId sets CONNECTED, and a good msgid
     * reply or onOpen with a known id sets GET_REPORT_MSGID_SUCCESS. scheduleReconnect sets
     * CLOSED.
     */
    enum ConnectionState {
        INIT,              // 连接前状态
        CONNECTING,
        CONNECTED,
        GET_REPORT_MSGID_SUCCESS,
        CLOSED             // 连接被关闭
    }

    private final Context context;
    private WebSocket socket;
    private HandlerThread handlerThread;
    private Handler handler;
    private ConnectionState state = ConnectionState.INIT;

    /**
     * Holds records not yet sent or rolled back, guarded by its own monitor. sendPendingEvents
     * takes this lock and then the sendingEvents lock, in that order.
     */
    private final List<EventRecord> pendingEvents = new LinkedList<>();
    /**
     * Holds records sent but not yet answered; they return to pendingEvents on close.
     */
    private final List<EventRecord> sendingEvents = new LinkedList<>();

    /**
     * When false, only sendPendingEvents stops; the socket stays open.
     */
    private boolean userOnline = true;

    /**
     * Stamped and incremented by each connect attempt, and read by scheduleReconnect to size the
     * backoff.
     */
    long connectStartTime = 0;
    int retryCount = 0;

    Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "reconnect...");
            connect();
        }
    };

    /**
     * Reads AppContext, so Events.init must set it first; the final connect does nothing until a
     * socket URL has been stored.
     */
    ReportClient() {
        context = AppContext.getAppContext();
        initHandler();
        new NetworkReceiver(context);

        connect();
    }

    /**
     * The highest msgid known, where 0 means none; new records are numbered from lastMsgId + 1.
     */
    private long lastMsgId = 0;

    private long getLastMsgId() {
        return lastMsgId;
    }

    /**
     * Invalid JSON and unknown types are ignored.
     */
    private void handleServerMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String type = jsonObject.optString("type", "");
            switch (type) {
                case S2C_GET_REPORT_MSGID:
                    handleMsgIdResponse(jsonObject);
                    break;
                case S2C_REPORT_CLIENT_EVENTS:
                    handleEventsResponse(jsonObject);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before the handshake finishes, only the msgid request may go out; sendRaw then also requires
     * CONNECTED or later.
     */
    private boolean sendIfReady(JSONObject req) {
        String type = req.optString("type");

        boolean readyToSend = state == ConnectionState.GET_REPORT_MSGID_SUCCESS
                || TextUtils.equals(type, C2S_GET_REPORT_MSGID);

        if (!readyToSend) {
            return false;
        }

        return sendRaw(req.toString());
    }

    private boolean hasWssUrl() {
        String wssUrl = PrefsStore.getString(context, "KEY_WSS_URL", "");
        return !TextUtils.isEmpty(wssUrl);
    }

    private String getReportUrl() {
        return PrefsStore.getString(context, "KEY_WSS_URL", "") + "/report";
    }

    /**
     * Sets CONNECTED first because sendRaw refuses to send while CONNECTING. When called after a
     * duplicate reply, it also lowers the state from GET_REPORT_MSGID_SUCCESS, which holds back
     * event sends until the new msgid arrives.
     */
    private void requestMsgId() {
        state = ConnectionState.CONNECTED;
        JSONObject req = newRequest(C2S_GET_REPORT_MSGID);
        JSONObject data = req.optJSONObject("data");
        try {
            data.put("uid", SDKUtils.getUid());
            sendIfReady(req);
            Log.d(TAG, "requestMsgID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the value monotonic. For example, with lastMsgId at 10, a reply of 7 leaves it at 10.
     */
    private void updateLastMsgId(long msgid) {
        if (lastMsgId < msgid) {
            lastMsgId = msgid;
        } else {
            Log.d(TAG, "msgId too low! not change");
        }
    }

    /**
     * Removes records whose assigned id is at or below msgId and keeps unassigned ones. For
     * example, with msgId 5, records 3 and 5 go, while 6 and an unassigned record stay.
     */
    private void removeAcknowledged(List<EventRecord> list, int msgId) {
        Iterator<EventRecord> iterator = list.iterator();
        while (iterator.hasNext()) {
            EventRecord event = iterator.next();
            long eventId = event.getMsgId();
            if (eventId == 0 || msgId < eventId) {
                continue;
            }
            Log.d(TAG, "remove msgid: " + event.getMsgId() + ", at "
                    + (list == sendingEvents ? "sending event list" : "event list"));
            iterator.remove();
        }
    }

    private void handleMsgIdResponse(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }

        // A non-zero code or a missing msgid leaves the state at CONNECTED, so no events are sent.
        int code = data.optInt("code", -1);
        if (code != 0) {
            return;
        }

        int msgId = data.optInt("msgid", -1);
        if (msgId == -1) {
            return;
        }

        Log.d(TAG, "get msgid: " + msgId);
        updateLastMsgId(msgId);
        state = ConnectionState.GET_REPORT_MSGID_SUCCESS;
        synchronized (pendingEvents) {
            removeAcknowledged(pendingEvents, msgId);
        }

        synchronized (sendingEvents) {
            removeAcknowledged(sendingEvents, msgId);
        }
        scheduleSend();
    }

    /**
     * Builds a request that carries one event, then sends it if the handshake allows.
     */
    private boolean sendEvent(EventRecord event) {
        String uid = SDKUtils.getUid();
        int sessionTime = PrefsStore.currentTimeSeconds();
        JSONObject ev = new JSONObject();
        JSONArray events = new JSONArray();
        JSONObject reqBody = newRequest(C2S_REPORT_CLIENT_EVENTS);
        JSONObject data = reqBody.optJSONObject("data");

        try {
            long lastMsgId = getLastMsgId();
            // Counts the attempt even if the send below fails, and that count later decides the
            // duplicate-reply retry.
            event.setSentTimes(event.getSentTimes() + 1);

            // An id is assigned only once. For example, with lastMsgId at 10, the record gets 11
            // and lastMsgId becomes 11; retries reuse 11.
            if (event.getMsgId() == 0) {
                lastMsgId = lastMsgId + 1;
                updateLastMsgId(lastMsgId);
                event.setMsgId(lastMsgId);
            }

            data.put("msgid", event.getMsgId());

            ev.put("evid", event.getMsgId());
            ev.put("evtime", event.getEventTime());
            ev.put("evtype", event.getEventType());
            ev.put("data", event.getEventData().toJson());

            events.put(ev);

            data.put("sessiontime", sessionTime);
            data.put("uid", uid);
            data.put("events", events);
            // A false result leaves the record in pendingEvents for the next run.
            return sendIfReady(reqBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean sendRaw(String text) {
        if (state != ConnectionState.CONNECTED
                && state != ConnectionState.GET_REPORT_MSGID_SUCCESS) {
            return false;
        }

        if (socket == null) {
            return false;
        }

        // OkHttp's send returns false when it cannot queue the message, for example once the
        // socket is closing.
        return socket.send(text);
    }

    private void initHandler() {
        handlerThread = new HandlerThread("report event");
        handlerThread.start();

        // One worker thread runs every send pass in turn; message 1 means "send pending events".
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    sendPendingEvents();
                }
            }
        };
    }

    private void sendPendingEvents() {
        // An offline user neither sends nor triggers a connect; the records stay queued.
        if (!userOnline) {
            Log.v(TAG, "user is offline");
            return;
        }

        // Needs the handshake done, a stored uid and a known msgid. Otherwise it tries to connect,
        // which does nothing unless the state is INIT or CLOSED.
        boolean readyToSend = state == ConnectionState.GET_REPORT_MSGID_SUCCESS
                && !TextUtils.isEmpty(SDKUtils.getUid()) && getLastMsgId() != 0;

        if (!readyToSend) {
            LogTools.v(TAG, "Network not Available or no uid");
            connect();
            return;
        }

        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }

            // sendingEvents is held while sending, so a reply that comes before the loop ends
            // waits until its event is listed.
            synchronized (sendingEvents) {
                Iterator<EventRecord> iterator = pendingEvents.iterator();
                while (iterator.hasNext()) {
                    EventRecord event = iterator.next();
                    // A record that fails to send stays in pendingEvents, and the loop still tries
                    // the records after it.
                    if (sendEvent(event)) {
                        Log.d(TAG, "send event: " + event.getMsgId());
                        sendingEvents.add(event);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Proceeds only from INIT or CLOSED, with a network and a stored URL present.
     */
    private void connect() {
        if (!(state == ConnectionState.INIT || state == ConnectionState.CLOSED)) {
            Log.d(TAG, "State is " + state + ", connect ignore!");
            return;
        } else if (!NetworkUtils.isNetworkConnected(context)) {
            Log.d(TAG, "No Network, connect ignore!");
            return;
        } else if (!hasWssUrl()) {
            Log.d(TAG, "Url is not available  connect ignore!");
            return;
        }

        connectStartTime = System.currentTimeMillis();
        retryCount++;

        // The new socket is assigned before the old one is cancelled, so callbacks from the
        // cancelled socket fail the identity check and cannot schedule another reconnect.
        WebSocket oldSocket = socket;
        state = ConnectionState.CONNECTING;
        socket = new OkHttpClient()
                .newBuilder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
                .newWebSocket(new Request.Builder()
                        .url(getReportUrl())
                        .build(), this);

        if (oldSocket != null) {
            oldSocket.cancel();
        }
    }

    /**
     * Returns {"type": type, "data": {}}, and callers fill data through optJSONObject.
     */
    private JSONObject newRequest(String type) {
        JSONObject req = new JSONObject();
        try {
            req.put("type", type);
            req.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return req;
    }

    /**
     * Acts on the first record in sendingEvents whose msgid matches the reply.
     */
    private void handleEventsResponse(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }

        boolean needGetMsgId = false;
        List<EventRecord> rollbackList = new LinkedList<>();
        try {
            // A missing code or msgid throws, and the exception is caught, so nothing is removed.
            int code = data.getInt("code");
            long msgid = data.getLong("msgid");
            Log.d(TAG, "msg respond: msgid: " + msgid + ", code: " + code);

            synchronized (sendingEvents) {
                Iterator<EventRecord> iterator = sendingEvents.iterator();
                while (iterator.hasNext()) {
                    EventRecord event = iterator.next();
                    if (event.getMsgId() != msgid) {
                        continue;
                    }

                    // Codes 0, -2, -3 and -101 end the record. Code -1 retries it once under a
                    // fresh id and drops it after that. Any other code leaves the record waiting
                    // until a close returns it to pendingEvents.
                    switch (code) {
                        case -3:
                        case -2:
                        case -101:
                        case 0:
                            Log.d(TAG, "remove sending msg id: " + msgid);
                            iterator.remove();
                            break;
                        case -1:
                            Log.d(TAG, "duplicate msg id: " + msgid
                                    + ", event.getSentTimes()=" + event.getSentTimes());
                            if (event.getSentTimes() == 1) {
                                // Resetting to 0 makes the next send assign a new id from the
                                // refreshed lastMsgId.
                                event.setMsgId(0);
                                event.setSentTimes(0);
                                iterator.remove();

                                rollbackList.add(event);
                                needGetMsgId = true;
                            } else {
                                // 已经重试过了，直接丢弃
                                iterator.remove();
                            }
                            break;
                        default:
                            break;
                    }
                    // only the first matching event is handled
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rolled-back records go ahead of the other pending ones, and requestMsgId pauses event
        // sends until its reply arrives.
        if (needGetMsgId) {
            Log.d(TAG, "msg id may error, need get again");
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, rollbackList);
            }
            requestMsgId();
        }
    }

    private void scheduleReconnect() {
        // CLOSED is one of the two states from which connect will proceed.
        state = ConnectionState.CLOSED;
        List<EventRecord> tempList;
        synchronized (sendingEvents) {
            Log.d(TAG, "closed: not send msg count: " + sendingEvents.size());
            // Copies the list under its lock and then prepends it, so records already sent go out
            // again ahead of records never sent.
            tempList = new LinkedList<>(sendingEvents);
            sendingEvents.clear();
        }

        synchronized (pendingEvents) {
            pendingEvents.addAll(0, tempList);
        }

        // If the connection lasted under 150 s, the delay is 2000 × 2^retryCount ms. connect has
        // already incremented retryCount, so the first failure waits 4000 ms and the second 8000
        // ms. A connection that lived longer waits 2000 ms and resets the count.
        long interval = System.currentTimeMillis() - connectStartTime;
        long delay = 2000;
        if (interval < 150 * 1000) {
            delay = (long) (2000 * Math.pow(2, retryCount));
        } else {
            retryCount = 0;
        }

        Log.d(TAG, "RetryTime: " + retryCount + ", delay: " + delay);

        // Removing first keeps at most one reconnect queued, even when onClosing and onClosed both
        // arrive for the same socket.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delay);
    }

    public void reconnect() {
        connect();
    }

    void scheduleSend() {
        postMessage(1);
    }

    void postMessage(int what) {
        // Removing the same message first merges a burst of calls into one send pass.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        if (socket != this.socket) {
            return;
        }
        Log.d(TAG, "onClosing code: " + code + ", reason: " + reason);
        scheduleReconnect();
    }

    @Override
    public void onOpen(WebSocket socket, Response response) {
        if (socket != this.socket) {
            return;
        }
        Log.d(TAG, "onOpen");
        // With a known msgid, the handshake is skipped and the state jumps straight to
        // GET_REPORT_MSGID_SUCCESS.
        if (getLastMsgId() == 0) {
            requestMsgId();
        } else {
            state = ConnectionState.GET_REPORT_MSGID_SUCCESS;
            scheduleSend();
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        if (this.socket != socket) {
            return;
        }

        handleServerMessage(text);
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, @Nullable Response response) {
        if (this.socket != socket) {
            return;
        }
        Log.d(TAG, "onFailure: " + t.toString());
        scheduleReconnect();
    }

    /* called by Events.java */

    void enqueueEvent(String type, ReportableEvent event) {
        // Can be called from any thread; the record's time is taken here, not when it is sent.
        synchronized (pendingEvents) {
            pendingEvents.add(new EventRecord(type, event));
        }
        LogTools.v(TAG, "reportEvents " + type);
        scheduleSend();
    }

    public void setUserOnline(boolean online) {
        userOnline = online;
        // Going back online starts a send pass for the events queued while offline.
        if (userOnline) {
            scheduleSend();
        }
    }

    void resetAndReconnect() {
        // Restarts the backoff so the next failure waits the shortest delay.
        retryCount = 0;
        connect();
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
        if (this.socket != socket) {
            return;
        }
        Log.d(TAG, "onClosed code: " + code + ", reason: " + reason);
        scheduleReconnect();
    }
}
