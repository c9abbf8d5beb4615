/*
 * Callback that reports whether a file copy finished or failed.
 */
package com.belvalor.sdk.utils;

public interface OnFileCopyCallBack {
    void onSuccess();

    void onFailed();
}
