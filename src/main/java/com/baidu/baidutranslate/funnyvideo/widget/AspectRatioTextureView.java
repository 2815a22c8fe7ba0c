/*
 * Fits video frames into the parent's measured area without stretching, letterboxing by aspect
 * ratio and turning the picture by the clip's rotation. setVideoVideoSize stores the size,
 * rotation and pixel aspect ratio, then updateTransform works out the fitted area and its four
 * rotated corners and applies the matrix that TransformUtils builds from them.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

import com.baidu.baidutranslate.pic.util.TransformUtils;

public class AspectRatioTextureView extends TextureView {
    private int videoHeight;
    private int videoWidth;
    private float pixelAspectRatio;
    private int rotation = 0;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public AspectRatioTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AspectRatioTextureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @TargetApi(21)
    public AspectRatioTextureView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void setVideoVideoSize(int width, int height, int rotation, float pixelAspectRatio) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.rotation = rotation;
        // The old matrix is cleared first, so if there is no parent yet the view is left
        // untransformed rather than keeping the previous clip's fit.
        setTransform(null);
        this.pixelAspectRatio = pixelAspectRatio;
        updateTransform();
    }

    private void updateTransform() {
        float videoRatio;
        // Sizes come from the parent, not from this view, so the parent must already be measured
        // for the fit to match the screen.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null) {
            return;
        }
        int measuredWidth = viewGroup.getMeasuredWidth();
        int measuredHeight = viewGroup.getMeasuredHeight();
        float viewRatio = (measuredHeight == 0 || measuredWidth == 0) ? 1.0f : (float) measuredWidth / measuredHeight;
        if (this.videoHeight == 0 || this.videoWidth == 0) {
            videoRatio = 1.0f;
        } else {
            // Example: 1920x1080 with pixel ratio 1 gives 1.78; in a 1080x1920 parent (ratio
            // 0.5625) the video is wider, so width stays 1080 and height becomes 1080 / 1.78 =
            // 607, leaving 656 px above and below.
            videoRatio = (this.videoWidth * this.pixelAspectRatio) / this.videoHeight;
        }
        if (this.rotation == 90 || this.rotation == 270) {
            // A 90 or 270 degree clip is shown on its side, so its ratio is inverted before
            // comparing; any other value leaves it as is.
            videoRatio = 1.0f / videoRatio;
        }
        int fitWidth = measuredWidth;
        int fitHeight = measuredHeight;
        if (videoRatio > viewRatio) {
            fitHeight = (int) (fitWidth / videoRatio);
        } else {
            fitWidth = (int) (fitHeight * videoRatio);
        }
        Rect rect = new Rect(0, 0, measuredWidth, measuredHeight);
        // corners of the centered fitted area, shifted by the video rotation
        Point[] pointArr = new Point[4];
        int degrees = this.rotation;
        int verticalSpace = measuredHeight - fitHeight;
        // The slot index moves each corner back by rotation/90 places, modulo 4; for 90 degrees
        // the top-left corner lands in slot 3.
        pointArr[((0 - (degrees / 90)) + 4) % 4] = new Point((measuredWidth - fitWidth) / 2, verticalSpace / 2);
        pointArr[((1 - (degrees / 90)) + 4) % 4] = new Point((measuredWidth + fitWidth) / 2, verticalSpace / 2);
        pointArr[((2 - (degrees / 90)) + 4) % 4] = new Point((measuredWidth + fitWidth) / 2, (measuredHeight + fitHeight) / 2);
        pointArr[((3 - (degrees / 90)) + 4) % 4] = new Point((measuredWidth - fitWidth) / 2, (measuredHeight + fitHeight) / 2);
        setTransform(TransformUtils.createTransformMatrix(rect, pointArr));
    }
}
