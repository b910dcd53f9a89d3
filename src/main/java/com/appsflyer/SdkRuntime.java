package com.appsflyer;

import android.content.Context;

/**
 * The application given to SdkInitializer, and whether the game socket may connect.
 */
public class SdkRuntime {
    private static Context context;

    public static boolean socketEnabled = true;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context context) {
        SdkRuntime.context = context;
    }
}
