// Stand-in for the AR engine SDK's camera input interface (DuMix AR SDK, not served): what the engine asks of
// an app-supplied camera.
package com.baidu.ar.arinput;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public interface IARInputProxy {

    interface IErrorCallback {
        void onError(int error, Camera camera);
    }

    interface IPreivewCallback {
        void onPreviewFrame(byte[] data, Camera camera, int width, int height, int rotation);
    }

    void setup(int type, int width, int height, int rotation);

    void resetup(int type, int width, int height);

    void setPreviewSurface(SurfaceTexture surfaceTexture);

    void setOnError(IErrorCallback errorCallback);

    void setPreviewCallback(IPreivewCallback previewCallback);

    void addCallbackBuffer(byte[] buffer);

    void startPreview();

    void stopPreview();

    boolean setParameter(String key, String value);

    void getSize(int[] size);

    void release();

    float getRotation();
}
