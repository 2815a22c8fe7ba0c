/*
 * Passes the insets given to fitSystemWindows to an optional listener before ConstraintLayout
 * applies them, so other code can react to system window insets without changing the default
 * handling or its return value.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;

/**
 * 可以监听 fitSystemWindows 的 ConstraintLayout
 */
public class FitWindowsConstraintLayout extends ConstraintLayout {

    private FitSystemWindowsListener fitSystemWindowsListener;

    public FitWindowsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // With no listener set, only the default handling runs.
        if (fitSystemWindowsListener != null) {
            fitSystemWindowsListener.onFitSystemWindows(insets);
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * This replaces any earlier listener, and null stops the forwarding.
     */
    public void setFitSystemWindowsListener(FitSystemWindowsListener fitSystemWindowsListener) {
        this.fitSystemWindowsListener = fitSystemWindowsListener;
    }
}
