/*
 * Wraps a single android.hardware.Camera behind one process-wide instance. setup releases any open
 * camera, opens the first one facing the requested way, applies the supported preview size nearest
 * the request and the display rotation, and remembers that rotation for resetup. The preview,
 * buffer, error and flash methods do nothing, or return false, while no camera is open, so a
 * failed open leaves them harmless. Frames arrive through the buffer callback, and only into
 * buffers supplied with addCallbackBuffer.
 */
package com.baidu.baidutranslate.arface.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the AR recorder (android.hardware.Camera). CameraThread calls it on its camera
 * thread. The type is the facing asked for (Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT).
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";

    private static CameraManager sInstance;

    private Camera camera;
    private int rotation;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * getInstance is synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    public void setup(int type, int width, int height, int rotation) {
        this.rotation = rotation;
        // Releasing first means a repeated setup never holds two cameras; Camera.open throws for a
        // camera that is already open.
        releaseCamera();
        try {
            int id = findCamera(type);
            // Camera.open throws RuntimeException when the camera is busy or cannot be reached,
            // and the catch below handles that.
            camera = Camera.open(id);
            Camera.getCameraInfo(id, cameraInfo);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            // The rotation is in degrees for the preview display, for example 90.
            camera.setDisplayOrientation(rotation);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera can't be opened", e);
            // When a later step fails after a successful open, the camera is released so it isn't
            // left held.
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    /** The side and mounting angle of the camera opened last. */
    public Camera.CameraInfo getCameraInfo() {
        // The info is filled only after a successful open, so a failed open leaves the earlier
        // camera's values here.
        return cameraInfo;
    }

    /** Opens the camera of the type again with the new preview size and the last rotation. */
    public void resetup(int type, int width, int height) {
        setup(type, width, height, rotation);
    }

    public void setPreviewSurface(SurfaceTexture surfaceTexture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            Log.e(TAG, "preview surface not set", e);
        }
    }

    /** Frames come into the buffers given with addCallbackBuffer. */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        if (camera != null) {
            // In buffer mode a frame is dropped when no buffer is queued.
            camera.setPreviewCallbackWithBuffer(previewCallback);
        }
    }

    public void addCallbackBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public void setErrorCallback(Camera.ErrorCallback errorCallback) {
        if (camera != null) {
            camera.setErrorCallback(errorCallback);
        }
    }

    /** False when there is no camera or it doesn't have this flash mode. */
    public boolean setFlashMode(String flashMode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null when the camera has no flash.
        if (modes == null || !modes.contains(flashMode)) {
            return false;
        }
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
        return true;
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            // The buffer callback is detached first, so no frame reaches it while the camera shuts
            // down.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The id of the first camera facing that way, or 0. */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Example: asking for the front side on a device whose only camera is the back one at id 0
        // returns 0, the back camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        // With no size list, setup keeps the camera's own preview size.
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // The score is the width difference plus the height difference. Against 1280x720,
            // 1920x1080 scores 1000, 1280x960 scores 240 and 960x720 scores 320, so 1280x960 wins.
            // On a tie the earlier size stays, because the test is strict.
            if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }
}
