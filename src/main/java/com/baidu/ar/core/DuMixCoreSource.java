/*
 * Describes where the engine takes its frames from: a SurfaceTexture supplied by the caller, a
 * flag for an engine-controlled camera, the front-camera choice and the source width and height.
 * The surface stays null and both sizes stay zero until set. The front-camera flag defaults to
 * false.
 */
package com.baidu.ar.core;

import android.graphics.SurfaceTexture;

/**
 * 引擎相机数据参数.
 */
public class DuMixCoreSource {

    /* 数据源SurfaceTexture */
    private SurfaceTexture mSourceSurface;

    /* 是否使用引擎来控制相机 */
    private boolean mCameraSource;

    /* 当使用引擎控制相机数据时，是否使用前置摄像头 */
    private boolean mFrontCamera = false;

    // Source的宽高
    private int mSourceWidth;

    /**
     * Paired with mSourceWidth; neither value is checked against the surface's actual buffer size
     * here.
     */
    private int mSourceHeight;

    public SurfaceTexture getSourceSurface() {
        return mSourceSurface;
    }

    public void setSourceSurface(SurfaceTexture sourceSurface) {
        mSourceSurface = sourceSurface;
    }

    public boolean isCameraSource() {
        return mCameraSource;
    }

    public void setCameraSource(boolean cameraSource) {
        mCameraSource = cameraSource;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
    }

    public int getSourceWidth() {
        return mSourceWidth;
    }

    public void setSourceWidth(int sourceWidth) {
        mSourceWidth = sourceWidth;
    }

    public int getSourceHeight() {
        return mSourceHeight;
    }

    public void setSourceHeight(int sourceHeight) {
        mSourceHeight = sourceHeight;
    }
}
