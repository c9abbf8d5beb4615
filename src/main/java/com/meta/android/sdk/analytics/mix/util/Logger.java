/*
 * Joins any arguments with spaces and logs them under "MetaAnalytics": log at debug level, trace
 * at verbose level.
 */
package com.meta.android.sdk.analytics.mix.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    private static final String TAG = "MetaAnalytics";

    public static void log(Object... args) {
        Log.d(TAG, TextUtils.join(" ", args));
    }

    public static void trace(Object... args) {
        Log.v(TAG, TextUtils.join(" ", args));
    }
}
