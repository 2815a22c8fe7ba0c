/*
 * Detector source that also carries SlamParams; each constructor only forwards its EGL context,
 * surface texture or bind flag and the frame size to DetectorSource, and the params stay null
 * until setSlamParams is called.
 */
package com.baidu.ar.slam.business.detector;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import com.baidu.ar.core.detector.DetectorSource;
import com.baidu.ar.gldraw2d.models.FrameSize;

public class SlamInput extends DetectorSource {

    private SlamParams mSlamParams;

    public SlamInput(EGLContext eglContext, int width, boolean isTraceSensor,
                     FrameSize frameSize) {
        super(eglContext, width, isTraceSensor, frameSize);
    }

    public SlamInput(SurfaceTexture surfaceTexture, boolean isTraceSensor, FrameSize frameSize) {
        super(surfaceTexture, isTraceSensor, frameSize);
    }

    public SlamInput(boolean bind, FrameSize frameSize) {
        super(bind, frameSize);
    }

    public SlamParams getSlamParams() {
        return mSlamParams;
    }

    public void setSlamParams(SlamParams slamParams) {
        mSlamParams = slamParams;
    }
}
