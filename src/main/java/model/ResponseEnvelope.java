/*
 * The shape of the S2C_INFO message's token, which EventDispatcher parses into uid, W, t and as.
 */
package model;

import net.renvatec.BaseMessage;

/**
 * The game server's data message.
 */
public class ResponseEnvelope extends BaseMessage<ResponseEnvelope.DataPayload> {

    public static class DataPayload {
        public String uid;
        public CatalogResponse.Catalog W;
        public String t;
        public AsInfo as;
    }

    public static class AsInfo {
        public String B;
        public String af;
    }
}
