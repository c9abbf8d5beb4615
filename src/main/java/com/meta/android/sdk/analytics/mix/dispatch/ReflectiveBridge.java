/*
 * Builds and sends events through the host's com.meta.analytics classes, loaded by reflection with
 * the class loader of the host context from ContextHolder. newEvent loads the Event class once and
 * picks a constructor by the host's version code. sendEvent resolves the Analytics and Builder
 * methods once, then chains kind, put and send. Both need a host context: without one, loadClass
 * returns null, newEvent then returns null and sendEvent throws.
 */
package com.meta.android.sdk.analytics.mix.dispatch;

import android.content.Context;

import com.meta.android.sdk.analytics.mix.context.ContextHolder;
import com.meta.android.sdk.analytics.mix.util.Logger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射调用宿主的com.meta.analytics事件接口
 */
public final class ReflectiveBridge {
    public static ReflectiveBridge instance;
    public Class<?> eventClass;
    public Constructor<?> eventConstructor;
    public Class<?> toggleControlClass;

    public Class<?> analyticsClass;
    public Class<?> builderClass;
    public Method kindMethod;
    public Method putMethod;
    public Method sendMethod;

    /**
     * Created lazily on first call, with the check repeated under the class lock so two threads
     * entering together do not both create one.
     */
    public static ReflectiveBridge getInstance() {
        if (instance == null) {
            synchronized (ReflectiveBridge.class) {
                if (instance == null) {
                    instance = new ReflectiveBridge();
                }
            }
        }
        return instance;
    }

    public Class<?> loadClass(String clsName) throws ClassNotFoundException {
        Context context = ContextHolder.getInstance().getHostContext();
        if (context == null){
            return null;
        }
        return Class.forName(clsName,false, context.getClassLoader() );
    }

    /**
     * On any reflection failure the stack trace is printed and null is returned; no exception
     * reaches the caller.
     */
    public Object newEvent(String kind, String desc) {
        Object event = null;
        try {
            if (eventClass == null) {
                eventClass = loadClass("com.meta.analytics.Event");
                // 后端发版差异，事件上报的constructor有参数差异
            }
            int metaVersionCode = ContextHolder.getInstance().getMetaVersionCode();

            // Versions at or above 3000000 use the (String, String) constructor; lower ones use
            // (String, String, boolean) with false, e.g. 2999999 takes the three-argument path.
            if (metaVersionCode >= 3000000) {
                eventConstructor = eventClass.getDeclaredConstructor(String.class, String.class);
                event = eventConstructor.newInstance(kind, desc);
            } else {
                eventConstructor = eventClass.getDeclaredConstructor(String.class, String.class, boolean.class);
                event = eventConstructor.newInstance(kind, desc, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    public void sendEvent(Object event, Map<String, Object> params)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Method handles are resolved once. kind is looked up with eventClass as its parameter
        // type, so newEvent must have loaded that class first; until it has, the lookup fails and
        // is tried again on the next send.
        if (analyticsClass == null || builderClass == null || kindMethod == null) {
            analyticsClass = loadClass("com.meta.analytics.Analytics");
            builderClass = loadClass("com.meta.analytics.Analytics$Builder");
            putMethod = builderClass.getDeclaredMethod("put", Map.class);
            sendMethod = builderClass.getDeclaredMethod("send");
            kindMethod = analyticsClass.getDeclaredMethod("kind", eventClass);
            Method.setAccessible(new AccessibleObject[]{putMethod, sendMethod, kindMethod}, true);
            Logger.trace("init reflect api, Event=%s, Analytics=%s, ToggleControl=%s", eventClass, analyticsClass, toggleControlClass);
        }
        // kind is static, so the receiver is null. It returns a builder, and put returns the
        // object on which send is invoked; an exception inside the host arrives wrapped in
        // InvocationTargetException.
        Object builder = kindMethod.invoke(null, event);
        Object putResult = putMethod.invoke(builder, params);
        sendMethod.invoke(putResult);
    }

}
