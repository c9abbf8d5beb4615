/*
 * Decides from the cache directory path whether the app runs inside another package's data
 * directory. If it does, that package name becomes the channel; otherwise the channel is the app's
 * own package name. Results are kept in static fields that ContextHolder reads through isInside.
 */
package com.meta.android.sdk.analytics.mix.context;

import android.content.Context;
import android.text.TextUtils;

import com.meta.android.sdk.analytics.mix.util.Logger;

/**
 * 根据上下文路径动态推测渠道
 */
public final class ChannelResolver {
    public static boolean isInside;
    public static String channelPackage;
    public static final String TAG = "b";

    /**
     * Strips the prefix and keeps the first path segment, e.g. "/data/data/a.b/l/d/x/cache" with
     * prefix "/data/data/" gives "a.b".
     */
    public static String extractPackage(String fullpath, String prefix) {
        String path = fullpath.replace(prefix, "");
        Logger.log(TAG,"path",path);
        return path.split("/")[0];
    }

    public static void init(Context context) {
        String cachePath = context.getCacheDir().getAbsolutePath();
        // 对于渠道包目前有明显特征，就是全路径会带有l/d
        if (cachePath != null && cachePath.contains("l/d")) {
            isInside = true;
            String prefix = "/data/data/";
            if (cachePath.startsWith(prefix)) {
                channelPackage = extractPackage(cachePath, prefix);
            } else {
                prefix = "/data/user/0/";
                if (cachePath.startsWith(prefix)) {
                    channelPackage = extractPackage(cachePath,prefix);
                }
            }
            // When neither known prefix matched, or the extracted segment is empty, isInside stays
            // true but the channel falls back to the app's own package name below.
            if (!TextUtils.isEmpty(channelPackage)) {
                Logger.log(TAG,"inside","channelPackage",channelPackage);
                return;
            }
        } else {
            isInside = false;
        }
        channelPackage = context.getPackageName();
        Logger.log(TAG,"outside","channelPackage",channelPackage);
    }

    public static boolean isInside(){
        return isInside;
    }

}
