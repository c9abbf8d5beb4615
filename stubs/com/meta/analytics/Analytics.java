package com.meta.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host app's analytics API: every sent builder is kept in SENT.
 */
public final class Analytics {
    public static final List<Builder> SENT = new ArrayList<>();

    public static Builder kind(Event event) {
        return new Builder(event);
    }

    public static final class Builder {
        public final Event event;
        public final Map<String, Object> params = new HashMap<>();

        Builder(Event event) {
            this.event = event;
        }

        public Builder put(Map<String, Object> map) {
            params.putAll(map);
            return this;
        }

        public void send() {
            SENT.add(this);
        }
    }
}
