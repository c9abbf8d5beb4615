/*
 * Thin wrappers that queue a runnable on the given handler, either at once or after delayMillis.
 */
package com.wh.authsdk;

import android.os.Handler;

public final class HandlerUtil {
    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
