/*
 * Plain request shape carrying a token and a message type string.
 */
package net.renvatec;

public class RequestMessage {

    public String token;
    public String type;
}
