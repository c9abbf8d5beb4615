/*
 * Static holder for the Application. getApplication returns null until setApplication has run.
 */
package com.meta.android.sdk.analytics.mix.util;

import android.app.Application;

public final class AppContextHolder {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
