/*
 * Reads and writes strings in one private SharedPreferences file named after the package plus
 * .android_adjust. The file is opened on first use and kept, so the context of later calls only
 * matters for being non-null. A null context makes reads return the default and makes writes do
 * nothing.
 */
package com.appsflyer.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.device.PackageUtils;

@SuppressLint("ApplySharedPref")
public class AdjustPrefs {
    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + ".android_adjust",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        // commit writes synchronously, so the value is stored when this returns; this is why the
        // ApplySharedPref lint is suppressed.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * A debuggable app reports to the sandbox.
     */
    public static boolean isSandbox(Context context) {
        return PackageUtils.isDebug(context);
    }
}
