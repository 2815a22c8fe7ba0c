/*
 * Describes the display output: the SurfaceTexture to render into and its width and height, which
 * stay zero until set.
 */
package com.baidu.ar.core;

import android.graphics.SurfaceTexture;

/**
 * 引擎相机显示参数.
 */
public class DuMixCoreTarget {

    private SurfaceTexture mTargetSurface;

    private int mTargetWidth;

    private int mTargetHeight;

    /**
     * The accessors are named for an output surface but read and write mTargetSurface.
     */
    public SurfaceTexture getOutputSurface() {
        return mTargetSurface;
    }

    public void setOutputSurface(SurfaceTexture outputSurface) {
        mTargetSurface = outputSurface;
    }

    public int getTargetWidth() {
        return mTargetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        mTargetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return mTargetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        mTargetHeight = targetHeight;
    }

}
