// Stand-in for the Facebook SDK's AppEventsLogger (not served on Maven Central): a logger bound to a context; sends nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public Context getContext() {
        return context;
    }
}
