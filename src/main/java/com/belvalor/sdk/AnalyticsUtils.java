/*
 * Sends ad events to the analytics SDK, each with the ad id under "ad_id". init passes the app and
 * its key to AnalyticsSdk.init.
 */
package com.belvalor.sdk;

import android.app.Application;

import com.meta.android.sdk.analytics.AnalyticsSdk;
import com.meta.android.sdk.analytics.Event;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsUtils {

    public static void init(Application app, String appKey) {
        AnalyticsSdk.init(app, appKey);
    }

    public static void uploadFullScreenAd(String adId) {
        upload(new Event("event_ad_full_screen", "全屏广告"), adId);
    }

    public static void uploadRewardAd(String adId) {
        upload(new Event("event_ad_reward", "激励广告"), adId);
    }

    private static void upload(Event event, String adId) {
        // A new map is built for each upload, so calls never share parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", adId);
        AnalyticsSdk.track(event, params);
    }
}
