/*
 * Splash screen that holds back the game until storage access is granted. Each resume checks
 * access. If access is granted, it starts data setup. If not, it shows a two-button floating
 * dialog: the first button closes the splash and the second asks for access. Data setup runs
 * SDK.initData two seconds later on the main-looper handler. On success it posts the start of
 * GameActivity 200 ms later and finishes the splash. On failure it shows a toast and clears
 * dataStarted, so the next resume tries again. On API 30 and up, access is granted on a system
 * settings page, so the result comes back through onResume and not through
 * onRequestPermissionsResult.
 */
package com.belvalor.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.anygames.trans.mylibrary.FloatManager;
import com.anygames.trans.mylibrary.OnTwoButtonClickListener;
import com.hjq.xtoast.XToast;
import com.meta.jhsy.R;
import com.belvalor.sdk.Logger;
import com.belvalor.sdk.SDK;
import com.belvalor.sdk.utils.OnFileCopyCallBack;
import com.zenbevio.fh.c;

public final class SplahActivty extends Activity {


    /**
     * Request code for the runtime request used below API 30; the result handler does not compare
     * it and re-reads the access state instead.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 4643;
    private enum LAUNCH_TYPE {
        LAUNCH_LANDSCAPE_8,
        LAUNCH_LANDSCAPE_12,
        LAUNCH_LANDSCAPE_16,
        LAUNCH_PORTRAIT_8,
        LAUNCH_PORTRAIT_12,
        LAUNCH_PORTRAIT_16}
    private LAUNCH_TYPE type = LAUNCH_TYPE.LAUNCH_LANDSCAPE_8;
    /**
     * Set while data setup is pending or has succeeded, so a second grant or resume starts no
     * second setup. A failure clears it, and the next resume tries again.
     */
    private boolean dataStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        c.r(this);
        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
        // briefly without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.splash);
    }

    private void requestPermission() {
        // On API 30 and up this opens the all-files access settings page for this package instead
        // of a runtime dialog; the user comes back through onResume, which checks again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings page, so granting there
        // starts setup with no further call; dataStarted stops a second start.
        if (isPermission()){
            initData();
        }else{
            FloatManager.getInstance().init(this);
            FloatManager.TwoButtonConfig config = new FloatManager.TwoButtonConfig();
            config.setTitle("权限授予");
            config.setMessage("游戏运行需要存储权限，为保证游戏正常运行，请授权后使用");
            config.setLeftButtonText("关闭游戏");
            config.setRightButtonText("立即授权");
            FloatManager.getInstance().showTwoButtonSelector(config,new OnTwoButtonClickListener() {
                @Override
                public void onFirstButtonClick(XToast toast) {
                    toast.cancel();
                    finish();
                }

                @Override
                public void onSecondButtonClick(XToast toast) {
                    toast.cancel();
                    requestPermission();
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial shows a toast and asks again, unless the user chose not to be asked again: that
        // request would be denied at once and land here again.
        if (isPermission()) {
            initData();
        } else {
            Toast.makeText(SplahActivty.this, "游戏存储请授予权限",Toast.LENGTH_SHORT).show();
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission();
            }
        }
    }
    private void initData() {
        // Ignores repeated calls from onResume and onRequestPermissionsResult while setup is
        // pending or has succeeded.
        if (dataStarted) {
            return;
        }
        dataStarted = true;
        // SDK.initData starts two seconds after the check. Success posts through mHandler on the
        // main looper. Failure clears the flag and shows its toast through runOnUiThread.
        mHandler.postDelayed(() -> SDK.initData(new OnFileCopyCallBack() {
            @Override
            public void onSuccess() {
                jumpGameActivity();
            }
            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataStarted = false;
                        Toast.makeText(SplahActivty.this, "初始化失败", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }), 2000);
    }
    private boolean isPermission() {
        boolean grant = false;
        // API 30 and up asks Environment.isExternalStorageManager. Older versions check
        // WRITE_EXTERNAL_STORAGE, where the logged value is PERMISSION_GRANTED (0) or
        // PERMISSION_DENIED (-1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            grant = Environment.isExternalStorageManager();
        } else {
            int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Logger.log("permission=" + permission);
            grant = permission == PackageManager.PERMISSION_GRANTED;
        }
        return grant;
    }

    final void jumpGameActivity() {
        // Starts GameActivity 200 ms after data setup reports success; posting to the main-looper
        // handler runs startGame on the UI thread.
        mHandler.postDelayed(this::startGame, 200);
    }

    private void startGame() {
        Intent ingameIntent = new Intent(this, GameActivity.class);
        startActivity(ingameIntent);
        // Finishing removes the splash from the back stack, so leaving the game does not return
        // here.
        finish();
    }

    /**
     * Handler bound to the main looper and used here only for delayed posts; its handleMessage
     * adds nothing to the default.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

}
