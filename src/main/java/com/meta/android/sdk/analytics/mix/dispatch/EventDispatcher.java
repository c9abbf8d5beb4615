/*
 * Singleton that adds the app key and the game package name to each event's fields and passes the
 * merged map to its delegate, a DirectEventSink by default.
 */
package com.meta.android.sdk.analytics.mix.dispatch;

import com.meta.android.sdk.analytics.Event;
import com.meta.android.sdk.analytics.mix.util.AppContextHolder;
import com.meta.android.sdk.analytics.mix.util.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件分发类
 */
public class EventDispatcher implements EventSink {

    public EventSink delegate = new DirectEventSink();

    public EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void send(Event event, Map<String, Object> extra) {
        // A new map per call leaves the caller's map unchanged; extra is added last, so its
        // "appkey" or "gamepackagename" entries override the defaults.
        Map<String, Object> common = new HashMap<>();
        common.put("appkey", SdkConfig.getAppKey());
        common.put("gamepackagename", AppContextHolder.getApplication().getPackageName());
        common.putAll(extra);
        delegate.send(event, common);
    }


    public static class SingletonHolder {
        public static final EventDispatcher instance = new EventDispatcher();
    }
}
