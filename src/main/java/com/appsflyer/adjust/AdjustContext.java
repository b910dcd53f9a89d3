/*
 * Holds the context the adjust parts read. SdkInitializer sets it to the application, and it is
 * null before then.
 */
package com.appsflyer.adjust;

import android.content.Context;

public class AdjustContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AdjustContext.context = context;
    }
}
