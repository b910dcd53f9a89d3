/*
 * Holds the client-to-server message name, set once by a static initializer when the class loads.
 */
package net.renvatec;

import strings.StringDecoder;

public class ClientMessageNames {

    /**
     * 回声消息
     * Client->Server
     */
    public static final String C2S_ECHO;

    // 消息名在运行时解码
    static {
        C2S_ECHO = StringDecoder.decode(new byte[]{}, "");
    }
}
