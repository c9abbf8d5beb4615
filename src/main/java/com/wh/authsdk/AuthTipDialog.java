/*
 * A tip dialog whose first button exits and whose second button confirms, each passing to the
 * callback.
 */
package com.wh.authsdk;

import android.app.Activity;

public class AuthTipDialog extends BaseDialog {
    public interface AuthTipCallback {
        void onExit();

        void onConfirm();
    }

    public AuthTipDialog(Activity activity, String tip, AuthTipCallback callback) {
        super(activity, tip, "退出游戏", v -> callback.onExit(), "前往实名", v -> callback.onConfirm());
    }
}
