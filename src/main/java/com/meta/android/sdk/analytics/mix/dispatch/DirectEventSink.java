/*
 * Sends one event through ReflectiveBridge after first retrying earlier failures. On success it
 * removes the event from EventCache; on failure it caches the event with its params.
 */
package com.meta.android.sdk.analytics.mix.dispatch;

import com.meta.android.sdk.analytics.Event;
import com.meta.android.sdk.analytics.mix.util.Logger;

import java.util.Map;

public class DirectEventSink implements EventSink {
    @Override
    public void send(Event event, Map<String, Object> params) {
        // Runs even for a null event, so earlier failures are retried before the new event goes
        // out.
        EventCache.flushCache();
        if (event == null) {
            return;
        }
        try {
            Object eventObj = ReflectiveBridge.getInstance().newEvent(event.getKind(), event.getDesc());
            ReflectiveBridge.getInstance().sendEvent(eventObj, params);
            Logger.trace("send event success.", event.getKind(), event.getDesc());
            EventCache.remove(event);
        } catch (Exception e) {
            EventCache.add(event, params);
            Logger.trace("send event fail.", event.getKind(), event.getDesc(), e);
        }
    }
}
