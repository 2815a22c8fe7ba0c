package com.baidu.baidutranslate.common.callback;

import android.view.View;

/**
 * Abstract click callback whose subclasses handle both view-specific clicks and plain clicks.
 */
public abstract class ClickHandler {
    public ClickHandler() {
    }

    public abstract void onViewClick(View v);

    public abstract void onClick();
}
