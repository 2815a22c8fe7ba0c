/*
 * Holds the settings for one drawing output: the SurfaceTexture to draw into, its pixel size, a
 * separate view size, a scale type, a preview flag and a frame-available listener. The constructor
 * sets every field except the scale type, which stays null until setScaleType is called. The
 * remaining members are plain getters and setters, so no field is kept in step with another; for
 * example, setTargetWidth leaves the view width unchanged.
 */
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public class DuMixTarget {
    private SurfaceTexture mDrawTarget;

    private int mTargetWidth;

    private int mTargetHeight;

    private int mTargetViewWidth;

    private int mTargetViewHeight;

    private ScaleType mScaleType;

    private boolean mDrawPreview;

    private SurfaceTexture.OnFrameAvailableListener mTargetFrameAvailableListener;

    public DuMixTarget(SurfaceTexture target, SurfaceTexture.OnFrameAvailableListener listener,
                       int targetWidth, int targetHeight, boolean drawPreview) {
        mDrawTarget = target;
        mTargetFrameAvailableListener = listener;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        // View dimensions start equal to the target dimensions, so a 1280x720 target also reports
        // a 1280x720 view until setTargetViewWidth or setTargetViewHeight changes it.
        mTargetViewWidth = mTargetWidth;
        mTargetViewHeight = mTargetHeight;
        mDrawPreview = drawPreview;
    }

    public SurfaceTexture getDrawTarget() {
        return mDrawTarget;
    }

    public void setDrawTarget(SurfaceTexture drawTarget) {
        this.mDrawTarget = drawTarget;
    }

    public int getTargetWidth() {
        return mTargetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.mTargetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return mTargetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.mTargetHeight = targetHeight;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    public boolean isDrawPreview() {
        return mDrawPreview;
    }

    public void setDrawPreview(boolean drawPreview) {
        this.mDrawPreview = drawPreview;
    }

    public SurfaceTexture.OnFrameAvailableListener getTargetFrameAvailableListener() {
        return mTargetFrameAvailableListener;
    }

    public void setTargetFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener targetFrameAvailableListener) {
        this.mTargetFrameAvailableListener = targetFrameAvailableListener;
    }

    public int getTargetViewWidth() {
        return mTargetViewWidth;
    }

    public void setTargetViewWidth(int targetViewWidth) {
        this.mTargetViewWidth = targetViewWidth;
    }

    public int getTargetViewHeight() {
        return mTargetViewHeight;
    }

    public void setTargetViewHeight(int targetViewHeight) {
        this.mTargetViewHeight = targetViewHeight;
    }

    /**
     * The constants mirror the names of the Android ImageView scale types; this class only stores
     * the chosen value and applies none of them.
     */
    public enum ScaleType {
        MATRIX,
        FIT_XY,
        FIT_START,
        FIT_CENTER,
        FIT_END,
        CENTER,
        CENTER_CROP,
        CENTER_INSIDE
    }
}
