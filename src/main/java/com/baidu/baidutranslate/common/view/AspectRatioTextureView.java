/*
 * Shows video in a TextureView by applying a transform matrix instead of resizing the view.
 * setVideoSize stores the video's size, rotation and pixel aspect, reads the parent's measured
 * size at that moment, fits or crops a centred target rectangle to it according to the scale type,
 * rotates that rectangle's corners by quarter turns and applies the resulting matrix. A new scale
 * type only takes effect on the next setVideoSize call.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.util.PerspectiveUtil;

/**
 * 比例策略的视频显示控件
 */
public class AspectRatioTextureView extends TextureView {

    /**
     * Only CENTER_CROP changes the sizing; every other value, including this FIT_CENTER default,
     * fits the whole frame inside the parent.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    /**
     * Width-to-height ratio of one video pixel; it multiplies the video width when the display
     * aspect is computed.
     */
    private float pixelAspect;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private boolean isCenterCrop() {
        return scaleType == ImageView.ScaleType.CENTER_CROP;
    }

    public final void setVideoSize(int width, int height, int rotation, float pixelAspect) {
        videoWidth = width;
        videoHeight = height;
        videoRotation = rotation;
        // Clears any earlier transform first, so when there is no parent the view is left
        // untransformed.
        setTransform( null);
        this.pixelAspect = pixelAspect;

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int w = parent.getMeasuredWidth();
            int h = parent.getMeasuredHeight();
            float vsw = 1f;
            float vsh = 1f;
            // Each ratio stays at 1 when its width or height is zero, which avoids dividing by
            // zero.
            if (h != 0 && w != 0) {
                vsw = 1f * w / h;
            }
            if (videoHeight != 0 && videoWidth != 0) {
                vsh = 1f * videoWidth * this.pixelAspect / videoHeight;
            }
            // A quarter turn swaps the displayed width and height, so the displayed aspect is
            // inverted.
            if (videoRotation == 90 || videoRotation == 270) {
                vsh = 1f / vsh;
            }

            int targetWidth, targetHeight;

            // For a 1000x500 parent (vsw 2) and a 1920x1080 video (vsh about 1.78), the else
            // branch runs. Fitting gives 888x500 and cropping gives 1000x562, both centred on
            // (500, 250).
            if (vsh > vsw) {
                targetHeight = isCenterCrop() ? h : (int) (w / vsh);
                targetWidth = isCenterCrop() ? (int) (h * vsh) : w;
            } else {
                targetWidth = isCenterCrop() ? w : (int) (h * vsh);
                targetHeight = isCenterCrop() ? (int) (w / vsh) : h;
            }

            Point p1 = new Point((w - targetWidth) / 2, (h - targetHeight) / 2);
            Point p2 = new Point((w + targetWidth) / 2, (h - targetHeight) / 2);
            Point p3 = new Point((w + targetWidth) / 2, (h + targetHeight) / 2);
            Point p4 = new Point((w - targetWidth) / 2, (h + targetHeight) / 2);
            Point[] points = new Point[4];
            // 按旋转角度轮换四个角点
            int quarterTurns = videoRotation / 90;
            // With rotation 90, quarterTurns is 1, so p1 goes to slot 3 and p2 to slot 0. A
            // rotation below 90 leaves the corner order unchanged.
            points[(0 - quarterTurns + 4) % 4] = p1;
            points[(1 - quarterTurns + 4) % 4] = p2;
            points[(2 - quarterTurns + 4) % 4] = p3;
            points[(3 - quarterTurns + 4) % 4] = p4;

            // The view's full rect and the reordered corners go to PerspectiveUtil, and the matrix
            // it returns becomes the texture transform.
            Matrix matrix = PerspectiveUtil.computePerspectiveMatrix(new Rect(0, 0, w, h), points);

            setTransform(matrix);
        }
    }

}
