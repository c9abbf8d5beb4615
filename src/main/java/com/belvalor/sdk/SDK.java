/*
 * Starts the app's analytics, ad and activity tracking, but only in the process whose name matches
 * the package. It also opens URLs after a delay and, on first run, unpacks a bundled game archive
 * to external storage. initSDK must run before the other entry points, because openUrl and
 * initGame read the current activity from ActivityManager, and initData reads its flag from the
 * preference store that initSDK initializes. initData runs the unpacking inside an AsyncTaskUtil
 * task and reports through the callback. Once the stored flag is set, later calls report success
 * at once without copying anything.
 */
package com.belvalor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.anygames.trans.mylibrary.AsyncTaskUtil;
import com.anygames.trans.mylibrary.FileUtils;
import com.anygames.trans.mylibrary.FloatIconType;
import com.anygames.trans.mylibrary.FloatManager;
import com.anygames.trans.mylibrary.SharePreferenceUtil;
import com.anygames.trans.mylibrary.ZipUtils;
import com.belvalor.sdk.utils.MetaDataUtils;
import com.belvalor.sdk.utils.OnFileCopyCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

public final class SDK {

    /**
     * Returns without doing anything when isGameProcess is false. Otherwise the app key from
     * MetaDataUtils is passed to both analytics and ad setup.
     */
    public static void initSDK(Application app) {
        if (!isGameProcess(app)) return;

        String appKey = MetaDataUtils.getAppKey(app);

        Logger.log("APP_KEY=" + appKey);
        AnalyticsUtils.init(app, appKey);

        AdManager.getInstance().init(app, appKey);
        ActivityManager.getInstance().init(app);
        // Must have run before initData, which reads its completion flag from this store.
        SharePreferenceUtil.init(app);
    }

    /**
     * Finds the current pid among the running app processes and returns that entry's name. It
     * returns null when no entry matches, and a null name makes isGameProcess return false.
     */
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static boolean isGameProcess(Context context) {
        // Above KitKat, the process counts only when its name equals the package name, e.g. "pkg"
        // matches but "pkg:remote" does not. On KitKat and older, every process counts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            String packageName = context.getPackageName();
            String processName = getProcessName(context);
            return packageName.equals(processName);
        }
        return true;
    }

    /**
     * new Handler() binds to the caller's looper, so this must be called on a thread that has one.
     * timeDelay is in seconds, so 3 posts the view intent after 3000 ms to whichever activity is
     * current at that moment.
     */
    public static void openUrl(int timeDelay, final String url) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity ctx = ActivityManager.getInstance().getCurrentActivity();
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }, timeDelay * 1000);
    }


    /**
     * Type 1 is reported as a full-screen ad and type 0 as a rewarded ad. Any other type is only
     * logged.
     */
    private static void reportEvent(int adType, String adId) {
        Logger.log("adType=" + adType + " \t page=" + adId);
        switch (adType) {
            case 1:
                AnalyticsUtils.uploadFullScreenAd(adId);
                break;
            case 0:
                AnalyticsUtils.uploadRewardAd(adId);
                break;
        }
    }


    public static void showFloat(Activity activity) {
        String name = activity.getClass().getName();
        name.equals("com.unity3d.player.UnityPlayerActivity");
    }

    /**
     * Binds the float manager to the activity, then shows a TYPE_WUDI icon whose click listener
     * does nothing.
     */
    private static void initFloatView(Activity activity) {
        FloatManager.getInstance().init(activity);
        FloatManager.getInstance().showFloat(FloatIconType.TYPE_WUDI, new FloatManager.OnFloatClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    private static void initPurchase(Activity activity) {
    }




    /**
     * When "inited4" is already set, onSuccess runs at once on the caller's thread. Otherwise
     * initGame runs inside the task given to AsyncTaskUtil, and the callback is invoked from
     * there.
     */
    public static void initData(OnFileCopyCallBack back) {
        boolean inited = SharePreferenceUtil.getBoolean("inited4", false);
        if (inited) {
            back.onSuccess();
        } else {
            AsyncTaskUtil.execute(() -> {
                initGame(back);
            });
        }
    }

    /**
     * Copies game.zip from assets to internal storage, unzips it into a per-package folder on
     * external storage, then writes .preference/recentpath.xml. The "inited4" flag is set only
     * after every step succeeds. Any Throwable leaves the flag unset, calls onFailed, and makes
     * the next initData call repeat the whole process.
     */
    private static void initGame(OnFileCopyCallBack back) {
        try {
            Activity ctx = ActivityManager.getInstance().getCurrentActivity();
            File outGame = new File(ctx.getFilesDir(), "game.zip");
            FileUtils.copyAssetsFile(ctx, "game.zip", outGame);

            String packageName = ctx.getPackageName();
            // The target folder path ends with the package name, e.g. ".../com.example.game".
            File folder = new File(Environment.getExternalStorageDirectory(), "KRGames/" + packageName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Entry names inside the archive are decoded as GBK.
            ZipUtils.unzip(outGame.getAbsolutePath(), folder.getAbsolutePath(), Charset.forName("GBK"));
            // The list holds a single item: the path of data.xp3 inside the unzipped folder.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<RecentPathList>\n" +
                    "    <Item Path=\""+folder.getAbsolutePath()+"/data.xp3\"/>\n" +
                    "</RecentPathList>";

            File preFolder = new File(ctx.getFilesDir(), ".preference");
            if (!preFolder.exists()) {
                preFolder.mkdirs();
            }

            File preFile = new File(preFolder, "recentpath.xml");
            // try-with-resources closes the stream even when write throws, and the file is
            // overwritten on each run.
            try (FileOutputStream fos = new FileOutputStream(preFile)) {
                fos.write(xml.getBytes("UTF-8"));
            }

            SharePreferenceUtil.setBoolean("inited4", true);
            back.onSuccess();
        }catch (Throwable e) {
            Logger.log(e);
            back.onFailed();
        }


    }
}
