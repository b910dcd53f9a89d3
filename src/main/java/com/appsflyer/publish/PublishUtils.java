/*
 * Static helpers that read the app's own package metadata and store integers in a private
 * preferences file named after the package. getPrefs opens that file once and caches it, so every
 * later saveInt and getInt uses the same instance whatever Context they pass. Both return early on
 * a null Context, getInt with the caller's default.
 */
package com.appsflyer.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

@SuppressLint("ApplySharedPref")
public class PublishUtils {

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    private static SharedPreferences prefs;

    public static void saveInt(Context context, String key, int value) {
        if (context == null)
            return;
        // commit writes synchronously and blocks until the write finishes, which the class-level
        // lint suppression allows.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static boolean isDebuggable(Context context) {
        // Nonzero only when the manifest marks the app debuggable.
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }

    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + ".android_publish", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        // On API 28 and above the long version code is turned into text and parsed back to int;
        // the parse throws NumberFormatException when the value is beyond int range.
        return Integer.parseInt(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? String.valueOf(getPackageInfo(context).getLongVersionCode())
                : String.valueOf(getPackageInfo(context).versionCode));
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null)
            return defValue;
        else
            return getPrefs(context).getInt(key, defValue);
    }
}
