/*
 * Returns the uid saved by onLoginSuccess, or an empty string before login.
 */
package com.appsflyer.events;

public class SDKUtils {

    public static String getUid() {
        return PrefsStore.getString(AppContext.getAppContext(), "KEY_UID", "");
    }
}
