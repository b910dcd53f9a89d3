package com.appsflyer;

import android.content.Context;

import app.device.PackageUtils;

public class q_f_2 {

    /**
     * @return true for a debuggable app
     */
    public static boolean q_f(Context context) {
        return PackageUtils.isDebug(context);
    }
}
