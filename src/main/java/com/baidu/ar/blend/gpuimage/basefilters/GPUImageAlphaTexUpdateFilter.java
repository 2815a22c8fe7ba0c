/*
 * Uploads single-channel byte data as a luminance texture and draws it as black whose alpha is
 * that byte, so the data acts as a mask. updateTexture queues the upload to run during the draw
 * pass and marks the input as luminance. clip fills a separate texture coordinate buffer that
 * trims both edges along one axis. useClipTexCoordArray and resetTexCoordArray choose whether
 * drawing uses that buffer or the drawable's own coordinates.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

import com.baidu.ar.arplay.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * 将单通道数据上传为亮度纹理，并以其值作为 alpha 输出
 */
public class GPUImageAlphaTexUpdateFilter extends GPUImageFilter {

    /**
     * Luminance textures copy the byte into r, g and b, so reading .r yields the uploaded value as
     * alpha.
     */
    protected static final String UPDATE_FRAGMENT_SHADER = "" +
            "precision mediump float;" +
            "varying vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "void main() {" +
            "    gl_FragColor = vec4(0.0, 0.0, 0.0, texture2D(inputImageTexture, textureCoordinate).r);" +
            "}";

    /**
     * This array is static, so every instance writes into it in clip before the values are copied
     * into that instance's own buffer.
     */
    private static final float FULL_RECTANGLE_TEX_COORDS[] = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };

    private FloatBuffer mTexCoordArrayClip;

    public GPUImageAlphaTexUpdateFilter() {
        super("uniform mat4 uMVPMatrix;" +
                        "uniform mat4 uTexMatrix;" +
                        "attribute vec4 position;" +
                        "attribute vec4 inputTextureCoordinate;" +
                        "varying vec2 textureCoordinate;" +
                        "void main() {" +
                        "    gl_Position = uMVPMatrix * position;" +
                        "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;" +
                        "}",
                UPDATE_FRAGMENT_SHADER);
        // Starts as the full rectangle, so calling useClipTexCoordArray before any clip draws the
        // whole texture.
        mTexCoordArrayClip = GlUtil.createFloatBuffer(new float[] {
                0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
    }

    public void updateTexture(final ByteBuffer image, int byteLength, int alphaLength, final int width, final int height, final int usedTexId) {
        runOnDraw(new Runnable() {
            public void run() {
                // 这里不要随便动
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width,
                        height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, image);
            }
        });
        setInputTextureType(GLES20.GL_LUMINANCE);
    }

    public void resetTexCoordArray() {
        mTexCoordArray = mRectDrawable.getTexCoordArray();
    }

    // 切角逻辑
    public void clip(boolean clipW, float percentage) {
        // 两个角：竖直时左右都一样，水平时上下一样
        if (clipW) { // 裁剪宽度
            // Trims percentage from both the left and the right edge. For example, 0.1 gives u
            // from 0.1 to 0.9, so the middle 80% of the width is stretched over the quad.
            FULL_RECTANGLE_TEX_COORDS[0] = 0.0f + percentage;  // 0 bottom left
            FULL_RECTANGLE_TEX_COORDS[1] = 0.0f;      // 0
            FULL_RECTANGLE_TEX_COORDS[2] = 1.0f - percentage;  // 1 bottom right
            FULL_RECTANGLE_TEX_COORDS[3] = 0.0f;      // 0
            FULL_RECTANGLE_TEX_COORDS[4] = 0.0f + percentage;  // 2 top left
            FULL_RECTANGLE_TEX_COORDS[5] = 1.0f;      // 1
            FULL_RECTANGLE_TEX_COORDS[6] = 1.0f - percentage;      // 1 top right
            FULL_RECTANGLE_TEX_COORDS[7] = 1.0f;      // 1

            // Rewinding before and after put makes the write start at index 0 and leaves the
            // buffer ready to be read from the start.
            mTexCoordArrayClip.position(0);
            mTexCoordArrayClip.put(FULL_RECTANGLE_TEX_COORDS, 0, FULL_RECTANGLE_TEX_COORDS.length);
            mTexCoordArrayClip.position(0);
        } else { // 裁剪高度
            FULL_RECTANGLE_TEX_COORDS[0] = 0.0f;      // 0
            FULL_RECTANGLE_TEX_COORDS[1] = 0.0f + percentage;  // 0 bottom left
            FULL_RECTANGLE_TEX_COORDS[2] = 1.0f;      // 1
            FULL_RECTANGLE_TEX_COORDS[3] = 0.0f + percentage;  // 1 bottom right
            FULL_RECTANGLE_TEX_COORDS[4] = 0.0f;      // 0
            FULL_RECTANGLE_TEX_COORDS[5] = 1.0f - percentage;  // 1 top left
            FULL_RECTANGLE_TEX_COORDS[6] = 1.0f;      // 1
            FULL_RECTANGLE_TEX_COORDS[7] = 1.0f - percentage; // 1 top right

            mTexCoordArrayClip.position(0);
            mTexCoordArrayClip.put(FULL_RECTANGLE_TEX_COORDS, 0, FULL_RECTANGLE_TEX_COORDS.length);
            mTexCoordArrayClip.position(0);
        }
    }

    public void useClipTexCoordArray() {
        mTexCoordArray = mTexCoordArrayClip;
    }

}
