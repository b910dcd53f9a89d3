// Stand-in for the Chartboost SDK's Chartboost class (not served on Maven Central): reports its version only.
package com.chartboost.sdk;

public class Chartboost {
    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "1.0.0-standin";
    }
}
