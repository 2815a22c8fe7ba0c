/*
 * Per-frame detect params that carry a Texture wrapper instead of a bare texture id.
 */
package com.baidu.ar.core.detector;

import com.baidu.ar.gldraw2d.models.Texture;

/**
 * 每帧检测所需要的参数
 *
 */
public class FrameDetectParams extends DetectParams {
    private Texture mTexture;      // 待检测数据的Texture封装

    public Texture getTexture() {
        return mTexture;
    }

    public void setTexture(Texture texture) {
        mTexture = texture;
    }
}
