/*
 * An immutable pair of event kind and description. equals and hashCode both use the two fields, so
 * events work as map keys and in sets.
 */
package com.meta.android.sdk.analytics;

import java.util.Objects;

/**
 * An analytics event: its kind and a description. Equal kind and description make equal events.
 */
public final class Event {
    private final String kind;
    private final String desc;

    public Event(String kind, String desc) {
        this.kind = kind;
        this.desc = desc;
    }

    public String getKind() {
        return kind;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals allows either field to be null.
        return o instanceof Event && Objects.equals(kind, ((Event) o).kind) && Objects.equals(desc, ((Event) o).desc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, desc);
    }
}
