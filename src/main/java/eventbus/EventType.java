package eventbus;

/**
 * The events carried by ComponentRegistry.
 */
public enum EventType {
    SOCKET_OPENED,
    SOCKET_CLOSED,
    SOCKET_FAILED,
    MESSAGE_RECEIVED,
    LOGIN_STATE_CHANGED,
    NETWORK_CHANGED,
    RECONNECT_REQUESTED,
    LOGOUT
}
