/*
 * Response envelope: the base message with an untyped payload plus a token.
 */
package net.renvatec;

public class ResponseMessage extends BaseMessage<Object>{

    public String token;

}
