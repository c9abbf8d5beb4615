/*
 * r takes an activity and does nothing with it.
 */
package com.zenbevio.fh;

import android.app.Activity;

public final class c {
    public static void r(Activity activity) {
    }
}
