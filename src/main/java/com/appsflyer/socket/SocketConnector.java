/*
 * Tracks the game socket's login state from bus events. init registers for open, message, close
 * and failure, then connects if SdkRuntime.socketEnabled. On open it sends the handshake and then
 * the login request. An S2C_REG_LOGIN message while CONNECTED makes the state LOGGED_IN, and a
 * close or failure makes it LOGGED_OUT. Each real change is logged and posted as
 * LOGIN_STATE_CHANGED.
 */
package com.appsflyer.socket;

import android.text.TextUtils;

import com.appsflyer.LogTools;
import com.appsflyer.SdkRuntime;

import auth.HandshakeRequest;
import auth.LoginRequest;
import eventbus.ComponentRegistry;
import eventbus.EventListener;
import eventbus.EventType;
import net.renvatec.ResponseMessage;
import net.renvatec.ServerMessageNames;

/**
 * Game socket login: on open it sends the handshake and the login request, a login reply makes
 * the session LOGGED_IN, a close or failure LOGGED_OUT; each change is posted as
 * LOGIN_STATE_CHANGED.
 */
public class SocketConnector implements EventListener {
    private static final String TAG = "SocketConnector";
    private static final SocketConnector INSTANCE = new SocketConnector();

    public enum LoginState {
        LOGGED_OUT,
        CONNECTING,
        CONNECTED,
        LOGGED_IN
    }

    /**
     * volatile lets callers on other threads see the state written by bus callbacks.
     */
    private volatile LoginState loginState = LoginState.LOGGED_OUT;

    public static SocketConnector getInstance() {
        return INSTANCE;
    }

    public void init() {
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_OPENED);
        ComponentRegistry.getInstance().register(this, EventType.MESSAGE_RECEIVED);
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_CLOSED);
        ComponentRegistry.getInstance().register(this, EventType.SOCKET_FAILED);
        // Registration comes first, so the SOCKET_OPENED of this connect can't arrive unheard.
        if (SdkRuntime.socketEnabled) {
            connect();
        }
    }

    public void connect() {
        // CONNECTING is posted before the socket starts, so listeners see it ahead of CONNECTED.
        setLoginState(LoginState.CONNECTING);
        SocketClient.getInstance().connect();
    }

    public boolean isLoggedIn() {
        return loginState == LoginState.LOGGED_IN;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public boolean needsReconnect() {
        return loginState == LoginState.LOGGED_OUT;
    }

    @Override
    public void onEvent(EventType type, Object object) {
        switch (type) {
            case SOCKET_OPENED:
                setLoginState(LoginState.CONNECTED);
                // Both requests read SdkRuntime's context, which is null until SdkInitializer.init
                // has run.
                SocketClient.getInstance().sendObject(new HandshakeRequest(SdkRuntime.getContext()));
                SocketClient.getInstance().sendObject(new LoginRequest(SdkRuntime.getContext()));
                break;
            case MESSAGE_RECEIVED:
                ResponseMessage message = (ResponseMessage) object;
                // A login reply counts only after the socket has opened. In CONNECTING or
                // LOGGED_OUT it is ignored, and once LOGGED_IN a repeated reply is ignored as
                // well.
                if (loginState == LoginState.CONNECTED
                        && TextUtils.equals(message.type, ServerMessageNames.S2C_REG_LOGIN)) {
                    setLoginState(LoginState.LOGGED_IN);
                }
                break;
            case SOCKET_CLOSED:
            case SOCKET_FAILED:
                setLoginState(LoginState.LOGGED_OUT);
                break;
            default:
                break;
        }
    }

    private void setLoginState(LoginState state) {
        // Repeated states are dropped. For example, SOCKET_FAILED followed by SOCKET_CLOSED posts
        // LOGGED_OUT only once.
        if (loginState == state) {
            return;
        }
        loginState = state;
        LogTools.d(TAG, "login state: " + state);
        ComponentRegistry.getInstance().post(EventType.LOGIN_STATE_CHANGED, state);
    }
}
