/*
 * Finds a Context belonging to the host when the app runs inside one. It scans the views
 * ViewRegistry returns for one whose toString contains "QuitGameFloatView" and takes the context
 * of that view's first child. getHostContext caches that context weakly and searches again once it
 * is gone. loadClass and loadMetaVersion use its class loader to read the host's
 * META_VERSION_CODE, which getMetaVersionCode caches. Outside a host, lookups return at once: no
 * context, and a fixed version value.
 */
package com.meta.android.sdk.analytics.mix.context;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.sdk.analytics.mix.util.Logger;
import com.meta.android.sdk.analytics.mix.util.ViewRegistry;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过QuitGameFloatView的子view获取宿主的Context，并读取宿主的META_VERSION_CODE
 */
public final class ContextHolder {

    /**
     * Weak, so this singleton does not keep the cached host context alive.
     */
    public WeakReference<Context> contextRef;

    public static final String TAG = "a";

    /**
     * 0 means not yet loaded; a failed load leaves it at 0, so each later call tries again.
     */
    public int metaVersionCode;

    public ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final ContextHolder instance = new ContextHolder();

        public static ContextHolder getInstance() {
            return instance;
        }
    }


    public Context findContext() {
        Context context = null;
        try {
            // Any exception while scanning is caught and logged, and the method then returns null,
            // as in the not-found case.
            ArrayList<View> views = ViewRegistry.getViews();
            if (views == null) {
                Logger.log(TAG + "没有拿到的view列表");
                return null;
            }
            Logger.log(TAG + "拿到的view列表" + views.size());
            for (View view : views) {
                if (view.toString().contains("QuitGameFloatView")) {
                    Logger.log(TAG, "QuitGameFloatView", view.toString());
                    List<View> childViews = getChildViews(view);
                    // A matching view without children is skipped and the scan continues.
                    if (!childViews.isEmpty()) {
                        context = childViews.get(0).getContext();
                        Logger.log(TAG, "context", context);
                        return context;
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.log("fetchContext Exception", throwable.toString());
        }
        return context;
    }

    public Class<?> loadClass(String clsName) throws ClassNotFoundException {
        Context context = getHostContext();
        if (context == null){
            return null;
        }
        // initialize=false loads the class without running its static initialiser.
        return Class.forName(clsName,false, context.getClassLoader() );
    }

    public List<View> getChildViews(View root) {
        List<View> views = new ArrayList<>();
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                views.add(viewGroup.getChildAt(i));
            }
        }
        return views;
    }

    public Context getHostContext() {
        if (!ChannelResolver.isInside()){
            return null;
        }
        if (contextRef == null || contextRef.get() == null) {
            // The search is also repeated when findContext last returned null, since the reference
            // then holds null.
            contextRef = new WeakReference<>(findContext());
        }
        return contextRef.get();
    }

    public int getMetaVersionCode() {
        if (!ChannelResolver.isInside()) {
            // Returned outside a host; because it is at least 3000000, ReflectiveBridge chooses
            // the two-argument Event constructor.
            return 9999999;
        }
        if (metaVersionCode == 0) {
            loadMetaVersion();
        }
        return metaVersionCode;
    }

    /**
     * 反射读取宿主LibBuildConfig中的META_VERSION_CODE
     */
    public boolean loadMetaVersion() {
        boolean success = false;
        try {
            // Without a host context, loadClass returns null and getField throws; the catch turns
            // that into false.
            Class<?> metaClass = loadClass("com.meta.config.LibBuildConfig");
            Field metaCode = metaClass.getField("META_VERSION_CODE");
            // getInt(null) reads a static int field.
            metaVersionCode = metaCode.getInt(null);
            success = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.log(TAG, "invokeMetaConfig Exception", throwable.toString());
        }
        return success;
    }

}
