// Stand-in for the InMobi SDK's InMobiSdk class (not served on Maven Central): reports its version only.
package com.inmobi.sdk;

public class InMobiSdk {
    private InMobiSdk() {
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
