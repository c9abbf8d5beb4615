/*
 * A singleton that answers isVs by asking the analytics SDK's ChannelResolver. It keeps no state
 * of its own.
 */
package com.wh.authsdk;

import com.meta.android.sdk.analytics.mix.context.ChannelResolver;

public final class AuthApplication {
    private static final AuthApplication INS = new AuthApplication();

    public static AuthApplication getIns() {
        return INS;
    }

    /**
     * True when the game runs inside the host app's space, found from the cache path as the
     * analytics SDK finds it.
     */
    public boolean isVs() {
        return ChannelResolver.isInside();
    }
}
