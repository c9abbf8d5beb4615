/*
 * isOver is true at zero or below, for example at 0 or -5 seconds.
 */
package com.wh.authsdk;

/**
 * A minor's play time left today, in seconds.
 */
public final class RemainTime {
    private final long surplusTime;

    public RemainTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    public boolean isOver() {
        return surplusTime <= 0;
    }

    public long getSurplusTime() {
        return surplusTime;
    }
}
