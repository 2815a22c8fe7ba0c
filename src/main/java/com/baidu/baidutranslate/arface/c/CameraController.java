/*
 * Drives one CameraThread for the AR page. startCamera creates the thread if needed, sets it up
 * for the chosen side at 1280x720 with rotation 90, and starts a preview into the given texture.
 * Each frame is passed to the registered PreviewFrameCallback, and its buffer then goes back to
 * the thread. switchCamera flips the side and re-runs setup and preview on the same thread with
 * the stored texture. stopCamera shuts the thread down, so the next startCamera builds a new one.
 */
package com.baidu.baidutranslate.arface.c;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.baidu.baidutranslate.arface.b.PreviewFrameCallback;
import com.baidu.baidutranslate.arface.camera.CameraThread;

/**
 * Runs the AR page's camera on a CameraThread: a 1280x720 preview into the renderer's texture,
 * frames handed to the preview frame callback, front/back switch and the torch.
 */
public final class CameraController {

    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    private CameraThread cameraThread;
    private SurfaceTexture previewTexture;
    private PreviewFrameCallback frameCallback;
    /**
     * The front camera is the default, so setFrontCamera(false) has to come before startCamera to
     * open the back one.
     */
    private boolean frontCamera = true;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // This is the size the camera reports for the frame, not the requested constants.
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (frameCallback != null && data != null) {
                frameCallback.onPreviewFrame(data, size.width, size.height);
            }
            // The buffer goes back to the camera for the next frame.
            if (cameraThread != null) {
                cameraThread.addCallbackBuffer(data);
            }
        }
    };

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setPreviewFrameCallback(PreviewFrameCallback callback) {
        this.frameCallback = callback;
    }

    public void startCamera(SurfaceTexture texture, CameraStartCallback callback) {
        previewTexture = texture;
        if (cameraThread == null) {
            cameraThread = new CameraThread();
        }
        cameraThread.setup(facing(), PREVIEW_WIDTH, PREVIEW_HEIGHT, 90);
        startPreview();
        if (callback != null) {
            // The flag is true when the device reports at least one camera.
            callback.onCameraStart(Camera.getNumberOfCameras() > 0);
        }
    }

    private void startPreview() {
        cameraThread.setPreviewSurface(previewTexture);
        cameraThread.setPreviewCallback(previewCallback);
        // This is one NV21 buffer: 1280*720 = 921600 luma bytes plus half as many chroma bytes,
        // 1382400 in all. The preview callback returns it after each frame.
        cameraThread.addCallbackBuffer(new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2]);
        cameraThread.startPreview();
    }

    public void stopCamera() {
        if (cameraThread != null) {
            cameraThread.stopPreview();
            cameraThread.releaseCamera();
            cameraThread.shutdown();
            // Dropping the thread makes the next startCamera create a fresh one.
            cameraThread = null;
        }
    }

    /** Opens the camera on the other side; the callback gets the side now in use. */
    public void switchCamera(CameraSwitchCallback callback) {
        // The side flips even when no camera is running, so the next startCamera opens the new
        // side.
        frontCamera = !frontCamera;
        if (cameraThread != null) {
            // The camera reopens on the same thread, then the preview restarts into the texture
            // kept from startCamera.
            cameraThread.resetup(facing(), PREVIEW_WIDTH, PREVIEW_HEIGHT);
            startPreview();
        }
        if (callback != null) {
            callback.onCameraSwitched(frontCamera);
        }
    }

    public void openFlash() {
        // Torch mode keeps the light on continuously, not only while a picture is taken.
        CameraThread.setParameter(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        CameraThread.setParameter(Camera.Parameters.FLASH_MODE_OFF);
    }

    private int facing() {
        return frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }
}
