// Stand-in for the AR engine SDK's AR controller (DuMix ARController, not served): no native engine, so
// nothing is detected or drawn; it keeps what it is given (source, target, model paths, camera side, case)
// and its running state.
package com.baidu.ar;

import android.graphics.SurfaceTexture;
import android.view.MotionEvent;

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

    /** Frames are counted only: there is no detector to feed. */
    public void onCameraPreviewFrame(byte[] data, int width, int height) {
        if (running && data != null) {
            frames++;
        }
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
