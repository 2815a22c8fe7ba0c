/*
 * A FrameLayout that reports window insets to an optional listener each time fitSystemWindows
 * runs, then lets the default handling apply them.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;

/**
 * @ClassName: FitWindowsFrameLayout
 * @Description: 可以设置监听器监听fitSystemWindows事件
 */
public class FitWindowsFrameLayout extends FrameLayout {
    

    public FitWindowsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When null, no one is notified and insets go straight to the superclass.
     */
    private FitSystemWindowsListener fitListener;

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Called before super, so the listener gets the insets before they are applied; the
        // framework's return value is passed through.
        if (fitListener != null) {
            fitListener.onFitSystemWindows(insets);
        }
        return super.fitSystemWindows(insets);
    }

    public void setFitSystemWindowsListener(FitSystemWindowsListener listener) {
        this.fitListener = listener;
    }
}
