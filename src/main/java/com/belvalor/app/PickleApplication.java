/*
 * Application subclass that starts SDK while the base context is attached, then starts AuthSDK in
 * onCreate, so SDK is set up before AuthSDK.
 */
package com.belvalor.app;

import android.app.Application;
import android.content.Context;

import com.belvalor.sdk.SDK;
import com.wh.authsdk.AuthSDK;

public final class PickleApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDK.initSDK(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AuthSDK.getInstance().init(this);
    }
}
