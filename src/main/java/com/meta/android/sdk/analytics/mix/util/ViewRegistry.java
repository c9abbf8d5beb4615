/*
 * Reaches the window root views by reflection: it loads WindowManagerGlobal, calls its static
 * getInstance, and opens its private mViews field.
 */
package com.meta.android.sdk.analytics.mix.util;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the root views of this process's windows from WindowManagerGlobal.
 */
public final class ViewRegistry {

    /**
     * A copy of the list, or null when it can't be read.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<View> getViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The list is copied so callers can iterate it while windows come and go. Any failure,
            // such as a missing field, is logged and yields null.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            Logger.log("ViewRegistry", e);
            return null;
        }
    }
}
