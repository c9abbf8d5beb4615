package com.belvalor.sdk;

import android.app.Application;

/**
 * Stand-in for the ad service, which is not rebuilt here: init only keeps the app key.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public String appKey;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String appKey) {
        this.appKey = appKey;
        Logger.log("AdManager stand-in, appKey=" + appKey);
    }
}
