/*
 * Resizes a SurfaceView to the largest box with a given width-to-height ratio that fits inside its
 * parent's measured size. It does this by rewriting its own layout params; the class is marked
 * deprecated.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 等比例限制SurfaceView
 */
@Deprecated
public class AspectRatioSurfaceView extends SurfaceView {

    /**
     * Width divided by height. It starts at 0, and NaN marks a call that could not lay out. NaN
     * never equals any ratio, so the next call always recomputes.
     */
    private float aspectRatio;

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float ratio) {
        // An unchanged ratio skips the relayout.
        if (this.aspectRatio == ratio) {
            return;
        }
        this.aspectRatio = ratio;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            ViewGroup.LayoutParams vlp = getLayoutParams();

            int parentWidth = parent.getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();
            // The parent is not measured yet. Storing NaN keeps a retry with the same ratio from
            // being dropped by the equality check above.
            if (parentWidth == 0 || parentHeight == 0) {
                this.aspectRatio = Float.NaN;
                return;
            }
            float parentRatio = parentWidth / (float) parentHeight;

            int viewWidth, viewHeight;
            // A ratio wider than the parent fills the width, otherwise it fills the height.
            // Example: parent 1080x1920 (0.5625) with ratio 16/9 (1.778) gives width 1080 and
            // height 1080/1.778 = 607.
            if (this.aspectRatio / parentRatio - 1 > 0) {
                viewHeight = (int) (parentWidth / this.aspectRatio);
                viewWidth = parentWidth;
            } else {
                viewHeight = parentHeight;
                viewWidth = (int) (parentHeight * this.aspectRatio);
            }
            if (vlp == null) {
                vlp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            } else {
                vlp.width = viewWidth;
                vlp.height = viewHeight;
            }
            setLayoutParams(vlp);
        }
    }
}
