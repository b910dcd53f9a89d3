// Stand-in for the Umeng SDK's MobclickAgent (not served on Maven Central): records the scenario, pause/resume and reported errors; no network.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    // Read by tests.
    public static volatile EScenarioType scenarioType;
    public static volatile boolean resumed;
    public static final List<String> REPORTED_ERRORS = new CopyOnWriteArrayList<>();

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void reportError(Context context, String error) {
        REPORTED_ERRORS.add(error);
    }
}
