package com.appsflyer.plugin;

public class q_f_2 {

    /**
     * @return the engine bridge in use
     */
    public static e_f_2 ac() {
        return AppsFlyerPluginCore.getInstance().bridge;
    }
}
