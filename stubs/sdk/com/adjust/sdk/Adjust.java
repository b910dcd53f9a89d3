// Stand-in for the Adjust SDK's Adjust class (not served on Maven Central): keeps the config and reports attribution; no network.
package com.adjust.sdk;

import java.util.UUID;

public class Adjust {
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    private static volatile AdjustConfig config;
    private static volatile AdjustAttribution attribution;
    private static volatile boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    // Organic until a test reports another attribution.
    public static AdjustAttribution getAttribution() {
        AdjustAttribution current = attribution;
        if (current == null) {
            current = new AdjustAttribution();
            current.network = "Organic";
        }
        return current;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onResume() {
        resumed = true;
    }

    public static String getSdkVersion() {
        return "1.0.0-standin";
    }

    public static String getAdid() {
        return ADID;
    }

    // For tests: sets the current attribution and tells the kept config's listener (null clears it back to organic).
    public static void reportAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        AdjustConfig current = config;
        if (newAttribution != null && current != null && current.getOnAttributionChangedListener() != null) {
            current.getOnAttributionChangedListener().onAttributionChanged(newAttribution);
        }
    }

    // For tests: the config given to onCreate, or null.
    public static AdjustConfig getConfig() {
        return config;
    }

    // For tests: true after onResume until onPause.
    public static boolean isResumed() {
        return resumed;
    }
}
