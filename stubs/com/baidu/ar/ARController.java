// Stand-in for the AR engine SDK's AR controller (DuMix ARController, not served): no native engine, so
// nothing is detected or drawn, and the tracking settings and model paths it is given are dropped; it keeps
// the rest of what it is given (source, target, callback, case, camera switch, device orientation) and its
// running state.
// Recording: the engine's video encoder is not here either, so the clip is written as plainly as it can be:
// a Motion JPEG stream, each camera frame it is given while running (NV21) turned upright for the portrait
// page as the camera actually opened needs (the app's CameraManager tells its side and mounting angle: the
// frame is turned clockwise by that angle, and a front camera's is mirrored as its preview is) and written
// as one JPEG picture after the other, with no container, no sound and no effects drawn in.
package com.baidu.ar;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.baidu.baidutranslate.arface.camera.CameraManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ARController {

    private DuMixSource source;
    private DuMixTarget target;
    private DuMixCallback callback;
    private boolean running;
    private boolean frontCamera;
    private String caseId;
    private int caseType;
    private int orientation;
    private long frames;
    private OutputStream clip;
    private int clipFrames;

    public void setup(DuMixSource source, DuMixTarget target, DuMixCallback callback) {
        this.source = source;
        this.target = target;
        this.callback = callback;
    }

    public void reSetup(SurfaceTexture surfaceTexture, int width, int height) {
        if (target != null) {
            target.setDrawTarget(surfaceTexture);
            target.setTargetWidth(width);
            target.setTargetHeight(height);
        }
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void release() {
        stopRecord();
        running = false;
        source = null;
        target = null;
        callback = null;
    }

    public boolean isRunning() {
        return running;
    }

    public void switchCase(String id, int type) {
        caseId = id;
        caseType = type;
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    /** No 3D scene takes touches. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Frames are counted, and written to the clip while recording: there is no detector to feed. */
    public void onCameraPreviewFrame(byte[] data, int width, int height) {
        if (running && data != null) {
            frames++;
            writeFrame(data, width, height);
        }
    }

    /** Starts writing the frames to the file at the path; false if it can't be written. */
    public synchronized boolean startRecord(String path) {
        stopRecord();
        try {
            clip = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            return false;
        }
        clipFrames = 0;
        return true;
    }

    /** Ends the clip; answers the number of frames written to it. */
    public synchronized int stopRecord() {
        if (clip == null) {
            return 0;
        }
        try {
            clip.close();
        } catch (IOException e) {
            clipFrames = 0;
        }
        clip = null;
        return clipFrames;
    }

    private synchronized void writeFrame(byte[] nv21, int width, int height) {
        if (clip == null || nv21.length < width * height * 3 / 2) {
            return;
        }
        Camera.CameraInfo camera = CameraManager.getInstance().getCameraInfo();
        int quarters = camera.orientation / 90 % 4;
        int outWidth = quarters % 2 == 1 ? height : width;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xFF) - 128;
                int u = (nv21[uv + 1] & 0xFF) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                // Upright: turned clockwise by the mounting angle, then a front camera's mirrored.
                int column = quarters == 0 ? x : quarters == 1 ? height - 1 - y : quarters == 2 ? width - 1 - x : y;
                int row = quarters == 0 ? y : quarters == 1 ? x : quarters == 2 ? height - 1 - y : width - 1 - x;
                if (camera.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    column = outWidth - 1 - column;
                }
                argb[row * outWidth + column] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, outWidth, width * height / outWidth, Bitmap.Config.ARGB_8888);
        if (frame.compress(Bitmap.CompressFormat.JPEG, 80, clip)) {
            clipFrames++;
        }
        frame.recycle();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    public void orientationChange(int orientation) {
        this.orientation = orientation;
    }

    public void setTrackingSmoothParams(float alpha, float threshold) {
    }

    public void setImbinModelPath(String path) {
    }

    public void setAnakinDetectModelPath(String path) {
    }

    public void setAnakinTrackCorePath0(String path) {
    }

    public void setAnakinTrackCorePath1(String path) {
    }

    public void setAnakinTrackCorePath2(String path) {
    }
}
