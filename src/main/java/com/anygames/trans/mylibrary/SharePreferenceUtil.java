/*
 * Boolean flags kept in the app's private "game" preferences file. init must run first, or every
 * get and set fails on a null sp.
 */
package com.anygames.trans.mylibrary;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePreferenceUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
