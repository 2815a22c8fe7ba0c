package com.baidu.baidutranslate.arface.b;

/**
 * Receives each camera preview frame (NV21) with the preview size the camera runs at.
 */
public interface PreviewFrameCallback {
    void onPreviewFrame(byte[] data, int width, int height);
}
