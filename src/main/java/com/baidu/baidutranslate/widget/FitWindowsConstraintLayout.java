/*
 * A ConstraintLayout that passes the window insets to an optional listener each time
 * fitSystemWindows runs, before the default handling applies them.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;

import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;

/**
 * 支持设置fitSystemWindows 回调
 */
public class FitWindowsConstraintLayout extends ConstraintLayout {

    public FitWindowsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When null, insets are handled only by the superclass.
     */
    private FitSystemWindowsListener fitListener;

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The listener sees the insets before super processes them, and the framework's return
        // value is kept unchanged.
        if (fitListener != null) {
            fitListener.onFitSystemWindows(insets);
        }
        return super.fitSystemWindows(insets);
    }

    public void setFitSystemWindowsListener(FitSystemWindowsListener listener) {
        this.fitListener = listener;
    }
}
