package com.appsflyer.plugin;

import android.app.Activity;

/**
 * What the game's engine side hands the SDK: its activity, the engine bridge it uses, and whether
 * the game has reported a successful init (bridges send nothing before that).
 */
public class AppsFlyerPluginCore {
    private static final AppsFlyerPluginCore INSTANCE = new AppsFlyerPluginCore();

    public Activity activity;
    public boolean gameInitSuccess = false;
    public EngineBridge bridge;

    public static AppsFlyerPluginCore getInstance() {
        return INSTANCE;
    }
}
