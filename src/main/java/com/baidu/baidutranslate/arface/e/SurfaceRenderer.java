/*
 * Implements the GLSurfaceView renderer callbacks, which Android calls on the GL thread.
 * onSurfaceCreated generates two texture names and wraps each in a SurfaceTexture.
 * onSurfaceChanged hands the target to the SurfaceCallback the first time it runs and reports
 * later size changes. onDrawFrame latches the newest target image. Frames arriving on the target
 * pass through targetListener to the FrameListener. If the callback is still null when the surface
 * is created, the source texture is never reported.
 */
package com.baidu.baidutranslate.arface.e;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The AR view's GL renderer. On the GL thread it makes the camera source texture and the target
 * texture the engine draws into, and reports each new target frame to the frame listener.
 */
public final class SurfaceRenderer implements GLSurfaceView.Renderer {

    public interface FrameListener {
        void onFrame(SurfaceTexture surfaceTexture);
    }

    private final boolean landscape;
    private FrameListener frameListener;
    private SurfaceCallback surfaceCallback;
    private SurfaceTexture sourceTexture;
    private SurfaceTexture targetTexture;
    /**
     * Separates the first size report for the current textures from later ones. It is reset
     * whenever new textures are made.
     */
    private boolean targetCreated;

    /**
     * Handed out with the target texture in onTargetCreated. It reads frameListener at frame time,
     * so the listener can be swapped or cleared afterwards.
     */
    private final SurfaceTexture.OnFrameAvailableListener targetListener =
            new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (frameListener != null) {
                        frameListener.onFrame(surfaceTexture);
                    }
                }
            };

    public SurfaceRenderer(boolean landscape) {
        this.landscape = landscape;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    /** The camera's texture; null until the GL surface exists. */
    public SurfaceTexture getSurfaceTexture() {
        return sourceTexture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Index 0 becomes the camera source and index 1 the engine target.
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        sourceTexture = new SurfaceTexture(textures[0]);
        targetTexture = new SurfaceTexture(textures[1]);
        // A new GL context brings new textures, so the next onSurfaceChanged must report them as
        // created again, not as changed.
        targetCreated = false;
        if (surfaceCallback != null) {
            surfaceCallback.onSourceCreated(sourceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Returning before setting targetCreated means that a callback set later still gets
        // onTargetCreated on the next size change.
        if (surfaceCallback == null) {
            return;
        }
        if (!targetCreated) {
            targetCreated = true;
            surfaceCallback.onTargetCreated(targetTexture, targetListener, width, height);
        } else {
            surfaceCallback.onTargetChanged(targetTexture, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The null check covers frames drawn after release.
        if (targetTexture != null) {
            targetTexture.updateTexImage();
        }
    }

    /**
     * After this, getSurfaceTexture returns null and onDrawFrame skips the update.
     */
    public void release() {
        if (sourceTexture != null) {
            sourceTexture.release();
            sourceTexture = null;
        }
        if (targetTexture != null) {
            targetTexture.release();
            targetTexture = null;
        }
    }
}
