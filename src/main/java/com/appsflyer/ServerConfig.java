package com.appsflyer;

/**
 * The game server's WebSocket URLs. A setting: the app sets them before GameSdk.init, since
 * SocketClient reads them on its first connect.
 */
public class ServerConfig {

    public static String[] serverUrls = new String[0];
}
