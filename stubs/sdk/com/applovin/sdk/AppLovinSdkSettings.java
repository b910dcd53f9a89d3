// Stand-in for the AppLovin SDK's settings (not served on Maven Central): keeps the verbose logging flag.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private volatile boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }
}
