/*
 * Entry point for analytics. init stores the app key and resolves the channel through SdkConfig,
 * then sets a flag. track requires that flag and hands the event, with optional extra fields, to
 * the shared EventDispatcher.
 */
package com.meta.android.sdk.analytics;

import android.content.Context;

import com.meta.android.sdk.analytics.mix.dispatch.EventDispatcher;
import com.meta.android.sdk.analytics.mix.util.SdkConfig;

import java.util.Collections;
import java.util.Map;

/**
 * @Description Meta分析SDK的入口类
 */
public final class AnalyticsSdk {

    /**
     * Set once init has run and never cleared.
     */
    private static boolean isInited;

    /**
     * 初始化SDK所需参数，应调用在游戏SplashActivity或更早
     *
     * @param context 上下文，建议使用application
     * @param appKey  分析中心上配置的appkey(建议使用跟Meta一致的appkey)
     */
    public static void init(Context context, String appKey) {
        SdkConfig.init(context, appKey);
        isInited = true;
    }


    /**
     * 事件上报方法
     */
    public static void track(Event event) {
        track(event, Collections.emptyMap());
    }

    public static void track(Event event, Map<String, Object> extra) {
        // Tracking before init throws instead of dropping the event.
        if (!isInited) {
            throw new RuntimeException("请先初始化");
        }
        EventDispatcher.getInstance().send(event, extra);
    }
}
