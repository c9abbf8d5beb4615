/*
 * A tip dialog offering two choices, another method first and quick auth second, each with its own
 * listener.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.view.View;

/**
 * Offers the helper app's quick auth, or the plain real-name form.
 */
public class ThirdAuthDialog extends BaseDialog {
    public ThirdAuthDialog(Activity activity, String text, View.OnClickListener onOther, View.OnClickListener onUse) {
        super(activity, text, "其他方式认证", onOther, "使用快速认证", onUse);
    }
}
