/*
 * Logs any object at debug level, printing null as "null".
 */
package com.wh.authsdk;

import android.util.Log;

public final class LogUtil {
    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
