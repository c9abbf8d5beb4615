package com.meta.analytics;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the host app's floating quit button, a window whose child carries the host's
 * Context.
 */
public class QuitGameFloatView extends FrameLayout {
    public QuitGameFloatView(Context hostContext) {
        super(hostContext);
        addView(new View(hostContext));
    }
}
