/*
 * Extends the detector frame source with a slot for recognition parameters. Each constructor
 * forwards its arguments unchanged to the matching superclass constructor, and the parameters are
 * attached afterwards through the setter.
 */
package com.baidu.ar.recg.detector;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import com.baidu.ar.core.detector.DetectorSource;
import com.baidu.ar.gldraw2d.models.FrameSize;

public class RecgInput extends DetectorSource {
    private RecgParams mRecgParams;

    public RecgInput(boolean copyFrame, FrameSize frameSize) {
        super(copyFrame, frameSize);
    }

    public RecgInput(SurfaceTexture surfaceTexture, boolean copyFrame, FrameSize frameSize) {
        super(surfaceTexture, copyFrame, frameSize);
    }

    public RecgInput(EGLContext eGLContext, int matrixIndex, boolean copyFrame, FrameSize frameSize) {
        super(eGLContext, matrixIndex, copyFrame, frameSize);
    }

    /**
     * Returns null until setTrack2DParams has been called.
     */
    public RecgParams getTrack2DParams() {
        return mRecgParams;
    }

    public void setTrack2DParams(RecgParams params) {
        mRecgParams = params;
    }
}
