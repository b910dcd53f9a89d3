/*
 * Gives the application to SdkRuntime and AdjustContext. Their getContext returns null until this
 * runs.
 */
package com.appsflyer;

import android.app.Application;

import com.appsflyer.adjust.AdjustContext;

public class SdkInitializer {

    public static void init(Application application) {
        SdkRuntime.setContext(application);
        AdjustContext.setContext(application);
    }
}
