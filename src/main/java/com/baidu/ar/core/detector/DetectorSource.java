/*
 * Holds what a detector reads its input from: a camera or video SurfaceTexture, or a shared EGL
 * context plus a texture id, together with the input frame size and whether the source is a
 * camera. Each constructor fills only the fields for its kind of source. All fields have setters,
 * so a source can be changed after it is built.
 */
package com.baidu.ar.core.detector;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import com.baidu.ar.gldraw2d.models.FrameSize;

/**
 *  算法输入源
 *
 */
public class DetectorSource {
    private EGLContext mSharedEGLContext;           // 提供给GPU算法调用的OpenGL上下文
    /**
     * -1 marks "no texture". It stays -1 when the SurfaceTexture or size-only constructor is used,
     * and release sets it back.
     */
    private int mTextureId = -1;                    // 提供给GPU算法使用的纹理ID
    private SurfaceTexture mSurfaceTexture;         // Camera Preview使用的SurfaceTexture
    private boolean mCameraSource;                  // true-Camera Source false-Video Source
    private FrameSize mFrameSize;                   // 提供给算法输入的数据尺寸

    /**
     * 构造函数，输入源由SurfaceTexture提供
     *
     * @param surfaceTexture
     * @param cameraSource
     * @param inFrameSize
     */
    public DetectorSource(SurfaceTexture surfaceTexture, boolean cameraSource, FrameSize inFrameSize) {
        // This path leaves the EGL context null and the texture id at -1, so users must check
        // which kind of source they have.
        this.mSurfaceTexture = surfaceTexture;
        this.mCameraSource = cameraSource;
        this.mFrameSize = inFrameSize;
    }

    /**
     * 构造函数，输入源由Texture提供
     *
     * @param eglCtx
     * @param textureId
     * @param cameraSource
     * @param inFrameSize
     */
    public DetectorSource(EGLContext eglCtx, int textureId, boolean cameraSource, FrameSize inFrameSize) {
        // This path leaves the SurfaceTexture null.
        this.mSharedEGLContext = eglCtx;
        this.mTextureId = textureId;
        this.mCameraSource = cameraSource;
        this.mFrameSize = inFrameSize;
    }

    /**
     * 构造函数，仅指定输入源类型和尺寸
     *
     * @param cameraSource
     * @param inFrameSize
     */
    public DetectorSource(boolean cameraSource, FrameSize inFrameSize) {
        // Neither a SurfaceTexture nor an EGL context is set; only the kind and size are known
        // until the setters are called.
        this.mCameraSource = cameraSource;
        this.mFrameSize = inFrameSize;
    }

    public EGLContext getSharedEGLContext() {
        return this.mSharedEGLContext;
    }

    public void setSharedEGLContext(EGLContext cxt) {
        this.mSharedEGLContext = cxt;
    }

    public int getTextureId() {
        return this.mTextureId;
    }

    public void setTextureId(int textureId) {
        this.mTextureId = textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.mSurfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        this.mSurfaceTexture = texture;
    }

    public boolean isCameraSource() {
        return this.mCameraSource;
    }

    public void setCameraSource(boolean isCameraSource) {
        this.mCameraSource = isCameraSource;
    }

    public FrameSize getFrameSize() {
        return this.mFrameSize;
    }

    public void setFrameSize(FrameSize size) {
        this.mFrameSize = size;
    }

    /**
     * 资源回收
     */
    public void release() {
        // Only drops references and restores the defaults, so the SurfaceTexture and context
        // objects themselves are left for their owner to free. The camera flag reverts to false,
        // which reads as a video source.
        mSharedEGLContext = null;
        mTextureId = -1;
        mSurfaceTexture = null;
        mCameraSource = false;
        mFrameSize = null;
    }
}
