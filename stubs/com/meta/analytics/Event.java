package com.meta.analytics;

/**
 * Stand-in for the host app's event class. Hosts below 3000000 build it with the extra boolean,
 * which it remembers so that a run can tell the two apart.
 */
public final class Event {
    public final String kind;
    public final String desc;
    public final boolean legacy;

    public Event(String kind, String desc) {
        this.kind = kind;
        this.desc = desc;
        this.legacy = false;
    }

    public Event(String kind, String desc, boolean flag) {
        this.kind = kind;
        this.desc = desc;
        this.legacy = true;
    }
}
