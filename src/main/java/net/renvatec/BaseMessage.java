/*
 * Generic message envelope that pairs a typed payload with header and type strings.
 */
package net.renvatec;

import annotation.NameAlias;

public class BaseMessage<T> {

    @NameAlias("")
    public T data;

    @NameAlias("")
    public String header;

    @NameAlias("")
    public String type;

}
