package com.appsflyer;

import android.content.Context;

/**
 * The application context stored by SdkInitializer.
 */
public class r_f_2 {

    public static Context q_f() {
        return SdkRuntime.getContext();
    }
}
