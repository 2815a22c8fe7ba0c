/*
 * Adapts the AR input interface to a CameraThread, so every camera call runs on that thread's
 * looper. setup and resetup also record the preview size, which the preview wrapper passes along
 * with each frame, while getSize and getRotation report fixed values. Error and preview listeners
 * are wrapped as Camera callbacks, or cleared when null. stopPreview also releases the camera and
 * waits for it, and release shuts the thread down, after which any further call throws
 * NullPointerException because the thread reference is null.
 */
package com.baidu.baidutranslate.arface.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.baidu.ar.arinput.IARInputProxy;

public final class CameraInputProxy implements IARInputProxy {

    /**
     * Defaults used for frames delivered before setup or resetup runs; each of those overwrites
     * both.
     */
    int previewWidth = 1280;
    int previewHeight = 720;

    private CameraThread thread;

    public CameraInputProxy() {
        thread = new CameraThread();
    }


    @Override
    public final void setup(int type, int width, int height, int rotation) {

        thread.setup(type, width, height, rotation);
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public final void resetup(int type, int width, int height) {

        thread.resetup(type, width, height);
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public final void setPreviewSurface(SurfaceTexture surfaceTexture) {
        thread.setPreviewSurface(surfaceTexture);
    }

    @Override
    public final void setOnError(final IErrorCallback errorCallback) {

        if (errorCallback != null) {
            thread.setOnError(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    if (errorCallback != null) {
                        errorCallback.onError(error, camera);
                    }
                }
            });
        } else {
            thread.setOnError(null);
        }
    }

    @Override
    public final void setPreviewCallback(final IPreivewCallback previewCallback) {
        if (previewCallback != null) {
            thread.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] bytes, Camera camera) {
                    if (previewCallback != null) {
                        // Reports the size from the latest setup or resetup, not the fixed size
                        // that getSize returns.
                        previewCallback.onPreviewFrame(bytes, camera,
                                previewWidth, previewHeight, 0);
                    }
                }
            });
        } else {
            thread.setPreviewCallback(null);
        }
    }

    @Override
    public final void addCallbackBuffer(byte[] bytes) {
        thread.addCallbackBuffer(bytes);
    }

    @Override
    public final void startPreview() {
        thread.startPreview();
    }

    @Override
    public final void stopPreview() {
        thread.stopPreview();
        // The stop is queued first and the handler runs tasks in order, so the camera is stopped
        // before it is released; releaseCamera blocks until the release has run.
        thread.releaseCamera();
    }

    @Override
    public final boolean setParameter(String key, String value) {
        // Only the flash mode key is handled, and it runs on the caller's thread rather than the
        // camera thread; any other key returns false.
        if ("camera_flash_mode".equals(key)) {
            return CameraThread.setParameter(value);
        }
        return false;
    }

    @Override
    public final void getSize(int[] arrInt) {
        // Always reports 1280 by 720, whatever size setup was given.
        arrInt[0] = 1280;
        arrInt[1] = 720;
    }

    @Override
    public final void release() {
        thread.shutdown();
        thread = null;
    }

    @Override
    public final float getRotation() {
        return 90.0f;
    }
}
