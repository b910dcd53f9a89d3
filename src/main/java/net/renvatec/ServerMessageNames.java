/*
 * Holds server-to-client message names as constants whose values are assigned in one static
 * initializer. Because they are final and set only there, they stay fixed once the class loads,
 * and an exception thrown by any decode call surfaces when the class is first used.
 */
package net.renvatec;

import strings.StringDecoder;

public class ServerMessageNames {

    /**
     * 回声消息
     * Server->Client
     */
    public static final String S2C_ECHO;

    /**
     * 登陆返回消息
     * Server->Client
     */
    public static final String S2C_REG_LOGIN;

    /**
     * 详细数据同步
     * Server->Client
     */
    public static final String S2C_INFO;

    /**
     * 心跳消息
     * Server->Client
     */
    public static final String S2C_HEARTBEAT;

    /**
     * 通知 Token 验证结果
     * Server->Client
     */
    public static final String S2C_VERIFY_TOKEN;

    /**
     * 通知 IAP Token 验证结果
     * Server->Client
     */
    public static final String S2C_IAP_VERIFY_TOKEN;

    /**
     * 告知消耗 IAP 请求结果
     * Server->Client
     */
    public static final String S2C_CONSUME_IAP_ITEM;

    // 消息名在运行时解码
    static {
        // Every constant must be assigned here, since a static final field left unassigned by the
        // initializer would not compile.
        S2C_ECHO = StringDecoder.decode(new byte[]{}, "");
        S2C_REG_LOGIN = StringDecoder.decode(new byte[]{}, "");
        S2C_INFO = StringDecoder.decode(new byte[]{}, "");
        S2C_HEARTBEAT = StringDecoder.decode(new byte[]{}, "");
        S2C_VERIFY_TOKEN = StringDecoder.decode(new byte[]{}, "");
        S2C_IAP_VERIFY_TOKEN = StringDecoder.decode(new byte[]{}, "");
        S2C_CONSUME_IAP_ITEM = StringDecoder.decode(new byte[]{}, "");
    }

}
