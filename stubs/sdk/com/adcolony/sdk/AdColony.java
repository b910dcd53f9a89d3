// Stand-in for the AdColony SDK's AdColony class (not served on Maven Central): reports its version only.
package com.adcolony.sdk;

public class AdColony {
    private AdColony() {
    }

    public static String getSDKVersion() {
        return "1.0.0-standin";
    }
}
