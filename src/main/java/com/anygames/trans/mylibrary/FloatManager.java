/*
 * A singleton that opens floating windows with XToast over the activity stored by init: a
 * two-button prompt filled from a TwoButtonConfig, and a clickable icon. init must run before
 * either show method, because each window is built from the stored activity. Clicks go to the
 * caller's listener, together with the XToast for the two-button window, so the listener decides
 * when that window closes.
 */
package com.anygames.trans.mylibrary;

import android.app.Activity;

import com.hjq.xtoast.XToast;
import com.meta.jhsy.R;

/**
 * Floating windows over the activity given to init.
 */
public final class FloatManager {
    private static final FloatManager INSTANCE = new FloatManager();
    /**
     * This is null until init runs, and each init replaces it, so new windows attach to the latest
     * activity given.
     */
    private Activity activity;

    public static FloatManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The left button calls onFirstButtonClick and the right one calls onSecondButtonClick. Each
     * call builds a new window, and nothing here closes an earlier one.
     */
    public void showTwoButtonSelector(TwoButtonConfig config, OnTwoButtonClickListener listener) {
        new XToast(activity)
                .setContentView(R.layout.float_two_button)
                .setText(R.id.title, config.title)
                .setText(R.id.message, config.message)
                .setText(R.id.left, config.leftButtonText)
                .setText(R.id.right, config.rightButtonText)
                .setOnClickListener(R.id.left, (toast, view) -> listener.onFirstButtonClick(toast))
                .setOnClickListener(R.id.right, (toast, view) -> listener.onSecondButtonClick(toast))
                .show();
    }

    /**
     * type is never read, so every call shows the same float_icon layout.
     */
    public void showFloat(FloatIconType type, OnFloatClickListener listener) {
        new XToast(activity)
                .setContentView(R.layout.float_icon)
                .setOnClickListener(R.id.icon, (toast, view) -> listener.onClick())
                .show();
    }

    public static final class TwoButtonConfig {
        private String title;
        private String message;
        private String leftButtonText;
        private String rightButtonText;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
        }

        public void setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
        }
    }

    public interface OnFloatClickListener {
        void onClick();
    }
}
