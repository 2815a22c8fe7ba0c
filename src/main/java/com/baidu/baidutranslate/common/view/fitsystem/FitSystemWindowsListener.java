package com.baidu.baidutranslate.common.view.fitsystem;

import android.graphics.Rect;

/**
 * Told the system window insets (status and navigation bar) a layout is given.
 */
public interface FitSystemWindowsListener {
    void onFitSystemWindows(Rect insets);
}
