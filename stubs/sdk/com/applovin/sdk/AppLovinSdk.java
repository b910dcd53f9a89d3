// Stand-in for the AppLovin SDK's AppLovinSdk (not served on Maven Central): one instance that keeps settings; initializes at once, no network.
package com.applovin.sdk;

import android.content.Context;

/**
 * Keeps settings, mediation provider and user id on one shared instance; in this stub
 * initializeSdk reports success at once on the caller's thread, while the real SDK initializes
 * asynchronously.
 */
public class AppLovinSdk {
    public static final String VERSION = "1.0.0-standin";

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile String mediationProvider;
    private volatile String userIdentifier;
    private volatile boolean mediationDebuggerShown;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        if (listener != null) {
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Only sets a flag in this stub; the real SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        mediationDebuggerShown = true;
    }

    // For tests: true once showMediationDebugger was called.
    public boolean isMediationDebuggerShown() {
        return mediationDebuggerShown;
    }
}
