package ads;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;

/**
 * What the ad parts share: the application, the main-thread handler for ad reloads, and the
 * Facebook events logger when the app has an id for it.
 */
public class AdsContext {
    private static Context context;
    private static AppEventsLogger eventsLogger;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setEventsLogger(AppEventsLogger logger) {
        eventsLogger = logger;
    }
}
