package com.meta.config;

/**
 * Stand-in for the host app's build config, which the analytics SDK reads by reflection. Not
 * final, so a run can play an older host.
 */
public final class LibBuildConfig {
    public static int META_VERSION_CODE = 3000000;
}
