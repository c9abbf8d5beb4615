/*
 * Every show passes through one private path that first dismisses the previous dialog, so at most
 * one dialog is tracked. dismissDialog forgets both the dialog and its class. closeDialog drops
 * only the dialog and keeps the class for getLastDialogClass. Lookups by activity match only when
 * that activity owns the current dialog.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Shows one auth dialog at a time and remembers the kind last shown until it is dismissed, so a
 * later resume can show it again, on another activity too.
 */
public final class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    /**
     * Null when nothing is shown, or after either close method.
     */
    private BaseDialog current;
    /**
     * Set by show and cleared only by dismissDialog. For example, after showAuthTip and then
     * closeDialog, this is still AuthTipDialog.class.
     */
    private Class<?> lastDialogClass;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    private void show(BaseDialog dialog) {
        // This must run before the assignments below, because dismissDialog also clears
        // lastDialogClass.
        dismissDialog();
        current = dialog;
        lastDialogClass = dialog.getClass();
        dialog.show();
    }

    public void showAuthTip(Activity activity, String tip, AuthTipDialog.AuthTipCallback callback) {
        show(new AuthTipDialog(activity, tip, callback));
    }

    public void showRealNameDialog(Activity activity, boolean showThird, RealNameDialog.RealNameCallback callback,
                                   View.OnClickListener onThird) {
        show(new RealNameDialog(activity, showThird, callback, onThird));
    }

    public void showThirdAuthTip(Activity activity, String text, View.OnClickListener onOther, View.OnClickListener onUse) {
        show(new ThirdAuthDialog(activity, text, onOther, onUse));
    }

    public void showAdultTimeOver(Activity activity, String tip, AdultTimeOverDialog.AdultTimeOverCallback callback) {
        show(new AdultTimeOverDialog(activity, tip, callback));
    }

    public void dismissDialog() {
        if (current != null) {
            current.dismiss();
        }
        current = null;
        lastDialogClass = null;
    }

    /**
     * For a destroyed activity: its dialog goes, but stays the last one to show again.
     */
    public void closeDialog(Activity activity) {
        // Does nothing when the current dialog belongs to a different activity.
        if (getCurrentDialog(activity) != null) {
            current.dismiss();
            current = null;
        }
    }

    public BaseDialog getCurrentDialog(Activity activity) {
        return current != null && current.getOwnerActivity() == activity ? current : null;
    }

    public Dialog findDialog(Activity activity, Class<?> dialogClass) {
        // isInstance of null is false, so when this activity has no current dialog the result is
        // null.
        return dialogClass.isInstance(getCurrentDialog(activity)) ? current : null;
    }

    public Class<?> getLastDialogClass() {
        return lastDialogClass;
    }
}
