/*
 * Builds the auth flow's dialogs. The layout constructor sets up a window with no title that can't
 * be cancelled and is tied to its activity; the tip constructor fills the shared auth_tip layout.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meta.jhsy.R;

/**
 * A dialog owned by its activity that the user can't cancel. The tip dialogs share one layout:
 * a message and up to two buttons.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int layoutId) {
        super(activity);
        // DialogManager compares this owner activity to find the dialog that belongs to an
        // activity.
        setOwnerActivity(activity);
        // This must come before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        setCancelable(false);
    }

    /**
     * A tip dialog; a button without a listener is hidden.
     */
    public BaseDialog(Activity activity, String message, String first, View.OnClickListener firstListener,
                      String second, View.OnClickListener secondListener) {
        this(activity, R.layout.auth_tip);
        ((TextView) findViewById(R.id.auth_message)).setText(message);
        setButton(R.id.auth_first, first, firstListener);
        setButton(R.id.auth_second, second, secondListener);
    }

    protected void setButton(int id, String text, View.OnClickListener listener) {
        Button button = findViewById(id);
        // A null text keeps the layout's own label. A null listener hides the button and clears
        // its click handler.
        if (text != null) button.setText(text);
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
