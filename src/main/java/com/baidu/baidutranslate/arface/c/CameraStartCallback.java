/*
 * Reports to startCamera's caller whether the device has a camera.
 */
package com.baidu.baidutranslate.arface.c;

public interface CameraStartCallback {
    void onCameraStart(boolean result);
}
