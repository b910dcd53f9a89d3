/*
 * Sets up the analytics SDK and error reporting. init stores the application context. When a token
 * is given, it configures UMConfigure with the device locale as channel (null if none), encryption
 * on and logging tied to debuggability. It then starts Events, clears the stored last-error code
 * and logs the library version. reportError checks that stored code to skip repeats.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.events.Events;
import com.appsflyer.publish.ContextHolder;
import com.appsflyer.publish.PublishUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class PublishSdk {
    private static final String TAG = "appsflyer_PublishSdk";

    public static void init(Application application, String token) {
        boolean isDebug = PublishUtils.isDebuggable(application);
        ContextHolder.setContext(application);
        if (token != null) {
            String channel = "";
            // Each step of the resources, configuration and locale chain is null-checked; the
            // channel becomes a locale string such as en_US.
            if (application.getResources() != null && application.getResources().getConfiguration() != null && application.getResources().getConfiguration().locale != null)
                channel = application.getResources().getConfiguration().locale.toString();
            UMConfigure.init(application, token, TextUtils.isEmpty(channel) ? null : channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setEncryptEnabled(true);
            UMConfigure.setLogEnabled(isDebug);
            MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
        Events.init(application);
        // Resetting the code to 0 on every init lets an error already reported in an earlier run
        // be reported again.
        PublishUtils.saveInt(application, "KEY_REPORT_ERROR", 0);
        Log.v(TAG, "publish_version: 2.0.5");
        Events.log("newbyear_lib_ver", new HashMap<String, Object>() {{
            put("name", "publish");
            put("value", "2.0.5");
        }});
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    // Skips the report when the same error was the last one reported.
    public static void reportError(String msg) {
        // The key hashes the version code followed by the message, so the same message counts as
        // new after a version change; for example, version 12 with msg x hashes the string 12x.
        int code = (PublishUtils.getVersionCode(ContextHolder.getContext()) + msg).hashCode();
        // Only the most recent code is kept, so errors A, B, A are all three reported.
        if (code != PublishUtils.getInt(ContextHolder.getContext(), "KEY_REPORT_ERROR", 0)) {
            MobclickAgent.reportError(ContextHolder.getContext(), msg);
            PublishUtils.saveInt(ContextHolder.getContext(), "KEY_REPORT_ERROR", code);
        }
    }
}
