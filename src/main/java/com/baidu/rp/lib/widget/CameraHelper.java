package com.baidu.rp.lib.widget;

import android.content.Context;
import android.hardware.Camera;

/**
 * Keeps the camera that a CameraView opened and the parameters it was configured with.
 */
public class CameraHelper {

    private final Context context;
    private Camera camera;
    private Camera.Parameters parameters;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Saves the camera's current parameters; a camera that can't report them leaves the saved ones.
     */
    public void initParameters(Camera camera) {
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            // the camera was released meanwhile
        }
    }
}
