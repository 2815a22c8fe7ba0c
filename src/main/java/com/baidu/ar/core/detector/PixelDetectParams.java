/*
 * Per-frame params naming the texture to read; the id stays -1 until it is set.
 */
package com.baidu.ar.core.detector;

/**
 * 读取像素所需要的参数
 *
 */
public class PixelDetectParams extends DetectParams {
    private int mTextureId = -1;

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }
}
