/*
 * Writes debug messages, and error stack traces, to the log under the "SDK" tag.
 */
package com.belvalor.sdk;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SDK";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
