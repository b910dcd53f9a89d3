// Stand-in for the Tapjoy SDK's Tapjoy class (not served on Maven Central): reports its version only.
package com.tapjoy;

public class Tapjoy {
    private Tapjoy() {
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
