/*
 * Wraps one SharedPreferences file, named after the package plus ".android_core", which is opened
 * lazily and cached for the process. Writes use commit, so they finish on the calling thread. A
 * null context makes putString a no-op and makes getString return the default.
 */
package com.appsflyer.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
class PrefsStore {
    private static SharedPreferences prefs;

    public static int currentTimeSeconds() {
        // Truncates the millisecond clock to whole seconds, the unit used for event times and
        // session times.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Synchronized so that concurrent first calls open one instance; the context passed to later
     * calls is ignored.
     */
    private static synchronized SharedPreferences getPrefs(final Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + ".android_core",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putString(final Context context, final String key, final String value) {
        if (context == null) return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(final Context context, final String key, final String defaultValue) {
        if (context == null) return defaultValue;
        return getPrefs(context).getString(key, defaultValue);
    }

}
