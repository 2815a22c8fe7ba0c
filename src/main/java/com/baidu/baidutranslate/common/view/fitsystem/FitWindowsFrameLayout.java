/*
 * Forwards the insets given to fitSystemWindows to an optional listener, then lets FrameLayout
 * apply them as usual.
 */
package com.baidu.baidutranslate.common.view.fitsystem;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener the insets it is fitted to.
 */
public class FitWindowsFrameLayout extends FrameLayout {

    /**
     * Optional; passing null to the setter stops the forwarding.
     */
    private FitSystemWindowsListener fitSystemWindowsListener;

    public FitWindowsFrameLayout(Context context) {
        super(context);
    }

    public FitWindowsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (fitSystemWindowsListener != null) {
            // The listener sees the insets before the superclass applies them as padding.
            fitSystemWindowsListener.onFitSystemWindows(insets);
        }
        // The superclass result is returned unchanged, so inset dispatch to the rest of the
        // hierarchy behaves as in a plain FrameLayout.
        return super.fitSystemWindows(insets);
    }

    public void setFitSystemWindowsListener(FitSystemWindowsListener fitSystemWindowsListener) {
        this.fitSystemWindowsListener = fitSystemWindowsListener;
    }
}
