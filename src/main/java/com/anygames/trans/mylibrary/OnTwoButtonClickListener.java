/*
 * Receives clicks from the two-button window, along with that window so it can be closed.
 */
package com.anygames.trans.mylibrary;

import com.hjq.xtoast.XToast;

public interface OnTwoButtonClickListener {
    void onFirstButtonClick(XToast toast);

    void onSecondButtonClick(XToast toast);
}
