/*
 * A tip dialog with a single exit button that calls onExit; the second button stays hidden.
 */
package com.wh.authsdk;

import android.app.Activity;

public class AdultTimeOverDialog extends BaseDialog {
    public interface AdultTimeOverCallback {
        void onExit();
    }

    public AdultTimeOverDialog(Activity activity, String tip, AdultTimeOverCallback callback) {
        super(activity, tip, "退出游戏", v -> callback.onExit(), null, null);
    }
}
