package com.hjq.xtoast;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small replacement for the XToast floating-window library, which no served registry has: a
 * view added as its own window over the activity, with only the calls this project makes.
 */
public class XToast {
    private final Activity activity;
    private View view;
    private boolean showing;

    public XToast(Activity activity) {
        this.activity = activity;
    }

    public XToast setContentView(int layoutId) {
        view = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
        return this;
    }

    public XToast setText(int viewId, CharSequence text) {
        ((TextView) view.findViewById(viewId)).setText(text);
        return this;
    }

    public XToast setOnClickListener(int viewId, OnClickListener listener) {
        view.findViewById(viewId).setOnClickListener(v -> listener.onClick(this, v));
        return this;
    }

    public XToast show() {
        // Default params keep no flags and an opaque format, unlike XToast, which makes its window
        // not focusable and translucent; only size and gravity are set.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        activity.getWindowManager().addView(view, params);
        showing = true;
        return this;
    }

    public void cancel() {
        if (showing) {
            activity.getWindowManager().removeView(view);
            showing = false;
        }
    }

    public interface OnClickListener {
        void onClick(XToast toast, View view);
    }
}
