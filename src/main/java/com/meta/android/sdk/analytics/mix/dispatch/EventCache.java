/*
 * Holds events whose send failed, keyed by event in insertion order, and resends them oldest first
 * when flushCache runs. An entry leaves the map only after its own send returns.
 */
package com.meta.android.sdk.analytics.mix.dispatch;

import com.meta.android.sdk.analytics.Event;
import com.meta.android.sdk.analytics.mix.util.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发送失败的事件缓存，下次发送时重试
 */
public class EventCache {
    public static Map<Event, Map<String, Object>> cache = new LinkedHashMap<>();

    /**
     * Stops at the first failure, and that entry and all later ones stay for the next flush. For
     * example, with three cached events where the second fails, only the first is removed.
     */
    public static void flushCache() {
        Logger.trace("send cache fail event. size=" + cache.size());
        if (cache.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<Event, Map<String, Object>>> iterator = cache.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<Event, Map<String, Object>> entry = iterator.next();
                Event event = entry.getKey();
                Map<String, Object> params = entry.getValue();
                Object javaEvent = ReflectiveBridge.getInstance().newEvent(event.getKind(), event.getDesc());
                ReflectiveBridge.getInstance().sendEvent(javaEvent, params);

                iterator.remove();
                Logger.trace("send cache event .", event.getKind());
            }

        } catch (Exception e) {
            Logger.trace("send cache event fail.", e);
        }

    }


    public static void remove(Event event) {
        cache.remove(event);
    }

    public static void add(Event event, Map<String, Object> map) {
        // An equal event already cached keeps its position in the order but gets the new params.
        cache.put(event, map);
    }
}
