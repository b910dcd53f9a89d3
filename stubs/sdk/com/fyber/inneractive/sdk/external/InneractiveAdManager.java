// Stand-in for the Fyber SDK's InneractiveAdManager (not served on Maven Central): reports its version only.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
