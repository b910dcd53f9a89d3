/*
 * Main-thread singleton that decides when to open the socket again. It listens on the component
 * registry for network, login-state, reconnect-request and logout events: a logged-out state
 * schedules a delayed connect with a doubling delay, while a network change or an explicit request
 * connects at once. All connects go through tryConnect, which is blocked while a pause set by
 * setPendingDelay is active; that pause's timer clears it, resets backoff and connects. init must
 * run first so the baseline network state is known.
 */
package com.appsflyer.socket;

import android.os.Handler;
import android.os.Looper;

import billing.FeatureFlags;
import com.appsflyer.SdkRuntime;
import com.appsflyer.events.Events;
import app.device.DeviceInfo;
import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;

public class ReconnectManager implements EventListener {

    private static ReconnectManager instance;

    /**
     * Last seen connectivity and network type, compared in onNetworkChanged to spot a real change.
     */
    private boolean networkAvailable;
    private int networkType;

    public static ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }
        return instance;
    }

    /**
     * Both scheduled tasks run on the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean reconnecting = false;
    private int attempts = 0;
    private int backoffMultiplier = 1;

    public void init() {
        ComponentRegistry.getInstance().register(this, EventType.NETWORK_CHANGED);
        ComponentRegistry.getInstance().register(this, EventType.LOGIN_STATE_CHANGED);
        ComponentRegistry.getInstance().register(this, EventType.RECONNECT_REQUESTED);
        ComponentRegistry.getInstance().register(this, EventType.LOGOUT);

        networkAvailable = DeviceInfo.isNetworkConnected(SdkRuntime.getContext());
        networkType = DeviceInfo.getNetworkTypeCode(SdkRuntime.getContext());
        reset();
    }

    Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    /**
     * Runs when the pause from setPendingDelay ends; the pause is cleared first because tryConnect
     * refuses to run while it is set.
     */
    Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            pendingDelay = 0;
            reset();
            tryConnect();
        }
    };

    /**
     * Cancels a queued connect and restarts backoff, so the next scheduled retry waits one second.
     */
    public void reset() {
        mHandler.removeCallbacks(connectTask);
        reconnecting = false;
        attempts = 0;
        backoffMultiplier = 1;
    }

    @Override
    public void onEvent(EventType type, Object object) {
        switch (type) {
            case LOGIN_STATE_CHANGED:
                handleLoginState((SocketConnector.LoginState) object);
                break;
            case NETWORK_CHANGED:
                onNetworkChanged((Boolean) object);
                break;
            case RECONNECT_REQUESTED:
                reconnectIfLoggedOut();
                break;
            case LOGOUT:
                onLogout();
                break;
        }
    }

    private void onLogout() {
    }

    private void reconnectIfLoggedOut() {
        if (!SocketConnector.getInstance().isLoggedIn()) {
            tryConnect();
        }
    }

    private void handleLoginState(SocketConnector.LoginState state) {
        switch (state) {
            case LOGGED_IN:
                reset();
                pendingDelay = 0;
                break;
            case LOGGED_OUT:
                if(FeatureFlags.getInstance().isLoginCallbackEnabled()) {
                    Events.onLoginStateChanged(false);
                }
                // 在重连之前需要处理是否在等待重连中
                scheduleReconnect();
                break;
        }
    }

    private void scheduleReconnect() {
        if (isPending()) {
            return;
        }
        // Skips scheduling while the connector is already logged in or mid-connection.
        SocketConnector.LoginState state = SocketConnector.getInstance().getLoginState();
        switch (state) {
            case LOGGED_IN:
            case CONNECTED:
            case CONNECTING:
                return;
        }
        attempts++;

        // exponential backoff in seconds, capped at 60
        if (attempts > 1) {
            backoffMultiplier *= 2;
            if (backoffMultiplier > 60) {
                backoffMultiplier = 60;
            }
        }
        // Replaces any queued connect so only one retry is pending.
        mHandler.removeCallbacks(connectTask);
        mHandler.postDelayed(connectTask, backoffMultiplier * 1000);
    }

    private void tryConnect() {
        if (isPending()) {
            return;
        }
        if (!SdkRuntime.socketEnabled)
            return;
        if (!DeviceInfo.isNetworkConnected(SdkRuntime.getContext()))
            return;
        mHandler.removeCallbacks(connectTask);
        SocketConnector.getInstance().connect();
    }

    private void onNetworkChanged(boolean connected) {
        int type = DeviceInfo.getNetworkTypeCode(SdkRuntime.getContext());
        // Reconnects only when the network is up and it either came back, switched type, or the
        // connector asks for it; a drop just records the new state.
        if (connected && (connected != networkAvailable || type != networkType || SocketConnector.getInstance().needsReconnect())) {
            reset();
            tryConnect();
        }

        networkAvailable = connected;
        networkType = DeviceInfo.getNetworkTypeCode(SdkRuntime.getContext());
    }

    private int pendingDelay;

    public void setPendingDelay(int delay) {
        this.pendingDelay = delay;
        mHandler.removeCallbacks(resetTask);
        // A delay of 0 posts resetTask to run at once and leaves isPending false.
        mHandler.postDelayed(resetTask, pendingDelay * 1000);
    }

    boolean isPending() {
        return pendingDelay != 0;
    }
}
