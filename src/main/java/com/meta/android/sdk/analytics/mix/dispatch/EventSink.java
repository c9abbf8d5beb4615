/*
 * Anything that accepts an event, with its parameter map, for sending.
 */
package com.meta.android.sdk.analytics.mix.dispatch;

import com.meta.android.sdk.analytics.Event;

import java.util.Map;

public interface EventSink {
    void send(Event event, Map<String, Object> params);
}
