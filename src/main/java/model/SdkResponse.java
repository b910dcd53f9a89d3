package model;

import net.renvatec.BaseMessage;

public class SdkResponse extends BaseMessage<SdkResponse.Result> {

    public static class Result {
        public StuffInfo ae;
    }

    public static class StuffInfo {
        /** Whether the stuff is on. */
        public boolean aa;
        /** Percent [0, 100] of interstitial requests that are shown. */
        public float ab;

        public void merge(StuffInfo other) {
            if (other == null) {
                return;
            }
            this.aa = other.aa;
            this.ab = other.ab;
        }
    }
}
