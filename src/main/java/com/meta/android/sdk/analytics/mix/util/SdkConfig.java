package com.meta.android.sdk.analytics.mix.util;

import android.app.Application;
import android.content.Context;

import com.meta.android.sdk.analytics.mix.context.ChannelResolver;

/**
 * 事件分析SDK所需要的一些上下文配置
 */
public class SdkConfig {
    /**
     * Empty until init. It is sent as "appkey" with every event.
     */
    public static String appKey = "";

    public static String getAppKey(){
        return appKey;
    }

    public static void init(Context context, String appKey) {
        SdkConfig.appKey = appKey;
        // The application is stored before ChannelResolver reads the cache path.
        // Called from attachBaseContext, where getApplicationContext() is still null.
        Application app = (Application) (context instanceof Application ? context : context.getApplicationContext());
        AppContextHolder.setApplication(app);
        ChannelResolver.init(context);
    }
}
