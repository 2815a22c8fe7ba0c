package com.baidu.baidutranslate.arface.e;

import android.graphics.SurfaceTexture;

/**
 * The renderer's textures: the source the camera fills, the target the engine draws into.
 */
public interface SurfaceCallback {
    void onSourceCreated(SurfaceTexture surfaceTexture);

    void onTargetCreated(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener,
                         int width, int height);

    void onTargetChanged(SurfaceTexture surfaceTexture, int width, int height);
}
