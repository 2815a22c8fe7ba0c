/*
 * Fits or crops a video frame inside the parent by applying a perspective matrix to the
 * TextureView content, not by resizing the view. updateVideoSize takes the decoded size, rotation
 * and pixel ratio and computes the target box from the parent's measured size. It lists that box's
 * corners, shifted by the rotation, and hands them to PerspectiveUtil for a matrix. The scale type
 * set beforehand decides fit or crop on the next call.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.util.PerspectiveUtil;

/**
 * 等比例限制TextureView（实现按比例缩放视频画面）
 */
public class AspectRatioTextureView extends TextureView {

    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Width-to-height ratio of one pixel. It is multiplied into the video width to get the
     * displayed aspect.
     */
    private float pixelRatio;
    /**
     * Rotation in degrees. It is divided by 90 to count quarter turns, so 0, 90, 180 and 270 are
     * the values handled.
     */
    private int rotation;

    /**
     * Only CENTER_CROP changes the sizing. Every other type is treated as fit-inside.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleType(ImageView.ScaleType type) {
        this.scaleType = type;
    }

    public final void updateVideoSize(int videoWidth, int videoHeight, int rotationInfo, float rotationPixelRatio) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.rotation = rotationInfo;

        // 首先停止上次的变换
        setTransform(null);

        this.pixelRatio = rotationPixelRatio;

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int parentWidth = parent.getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();
            // An unmeasured parent falls back to a ratio of 1.
            float parentRatio = parentHeight == 0 || parentWidth == 0 ? 1 : parentWidth / (float) parentHeight;

            // 处理videoWidth或videoHeight为0的特殊情况
            float videoRatio = videoHeight == 0 || videoWidth == 0 ? 1 : videoWidth * this.pixelRatio / videoHeight;
            // A quarter turn makes the displayed frame tall instead of wide, so the ratio is
            // inverted. Example: 1920x1080 at 90 degrees turns 1.778 into 0.5625.
            if (rotation == 90 || rotation == 270) {
                videoRatio = 1 / videoRatio;
            }

            // 相对于父结点，需要缩放的尺寸
            int viewWidth, viewHeight;
            // Fit keeps the box inside the parent, while crop covers the parent and overflows on
            // one axis. Example: parent 1080x1920 (0.5625), video 1.778. Fit gives 1080x607. Crop
            // gives 3413x1920, centered so it overflows left and right.
            if (videoRatio > parentRatio) {
                viewWidth = isCenterCrop() ? (int) (parentHeight * videoRatio) : parentWidth;
                viewHeight = isCenterCrop() ? parentHeight : (int) (parentWidth / videoRatio);
            } else {
                viewWidth = isCenterCrop() ? parentWidth : (int) (parentHeight * videoRatio);
                viewHeight = isCenterCrop() ? (int) (parentWidth / videoRatio) : parentHeight;
            }

            // 旋转的次数(0,1,2,3)
            int orientation = rotation / 90;

            // 变换平移矩阵的基线矩阵
            android.graphics.Rect rect = new android.graphics.Rect(0, 0, parentWidth, parentHeight);

            // 变换平移矩阵的目标顶点（按旋转次数错位存放）
            android.graphics.Point[] points = new android.graphics.Point[4];
            // The box corners go clockwise from top-left (corner k). Corner k is stored at index
            // (k - orientation + 4) % 4, so index i holds corner (i + orientation) % 4. Example:
            // with orientation 1, index 0 gets the top-right corner, which rotates the quad one
            // quarter turn.
            points[(0 - orientation + 4) % 4] = new android.graphics.Point((parentWidth - viewWidth) / 2, (parentHeight - viewHeight) / 2);
            points[(1 - orientation + 4) % 4] = new android.graphics.Point((parentWidth + viewWidth) / 2, (parentHeight - viewHeight) / 2);
            points[(2 - orientation + 4) % 4] = new android.graphics.Point((parentWidth + viewWidth) / 2, (parentHeight + viewHeight) / 2);
            points[(3 - orientation + 4) % 4] = new android.graphics.Point((parentWidth - viewWidth) / 2, (parentHeight + viewHeight) / 2);

            // 计算新的变换平移矩阵
            Matrix pmatrix = PerspectiveUtil.computePerspectiveMatrix(rect, points);

            // 应用变换
            setTransform(pmatrix);
        }
    }

    /**
     * Only CENTER_CROP counts as cropping.
     */
    private boolean isCenterCrop() {
        return scaleType == ImageView.ScaleType.CENTER_CROP;
    }
}
