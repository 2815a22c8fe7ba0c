/*
 * Extends the base filter with a second sampler on texture unit 2 and a second texture-coordinate
 * attribute. The second image comes either as a ready texture id or as a Bitmap, and both setters
 * queue their GL work with runOnDraw so it runs on the draw thread. onInit looks up the extra
 * attribute and uniform in the linked program, and onInitialized uploads any Bitmap kept from an
 * earlier set call. onDrawPre binds the texture and coordinates before each draw, and onReleased
 * deletes the texture and resets the id to -1.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.baidu.ar.arplay.util.GlUtil;
import com.baidu.ar.blend.gpuimage.graphics.Drawable2d;

import java.nio.FloatBuffer;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * Default vertex shader for the single-argument constructor; it passes both coordinate sets
     * through as varyings so the fragment shader can sample both inputs.
     */
    private static final String TWO_INPUT_VERTEX_SHADER = "" + "attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n" + " \n" + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n" + " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" + "}";

    private int mAttribTextureCoord2;
    private int mUniformInputTexture2;
    /**
     * -1 means no second texture: onDrawPre skips binding it, and setBitmapSecondTexture allocates
     * a fresh texture instead of reusing one.
     */
    private int mSecondInputTextureId = -1;

    protected FloatBuffer mTexture2CoordinatesBuffer;

    protected Bitmap mBitmap;

    /**
     * Volatile because the queued upload reads it on the draw thread; when true, the upload
     * deletes the old texture and allocates a new one instead of refilling it.
     */
    protected volatile boolean isBitmapSizeChanged = false;

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public GPUImageTwoInputFilter(String fragmentShader) {
        super(TWO_INPUT_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        isBitmapSizeChanged = false;
        // Plain full-rectangle coordinates by default; a bitmap upload switches them to the
        // flipped buffer.
        mTexture2CoordinatesBuffer = Drawable2d.FULL_RECTANGLE_TEX_BUF;
        mAttribTextureCoord2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mUniformInputTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        // onReleased deletes the GL texture, so a bitmap still held here must be uploaded again
        // after re-initialization.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmapSecondTexture(mBitmap);
        }
    }

    public void setSecondTexture(final int textureId) {
        // The coordinates change at once, but the texture id is only swapped on the draw thread,
        // at the next draw.
        mTexture2CoordinatesBuffer = Drawable2d.FULL_RECTANGLE_TEX_BUF;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mSecondInputTextureId = textureId;
            }
        });
    }

    public void setBitmapSecondTexture(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Checked again because recycleBitmap may run between queuing and execution.
                if (!bitmap.isRecycled()) {
                    mTexture2CoordinatesBuffer = Drawable2d.FLIPPED_RECTANGLE_TEX_BUF;
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    // Reuse path: the existing id is passed to GlUtil.loadTexture. Otherwise the
                    // old texture is deleted and -1 is passed to obtain a new one.
                    if (!isBitmapSizeChanged && mSecondInputTextureId != -1) {
                        mSecondInputTextureId = GlUtil.loadTexture(bitmap, mSecondInputTextureId, false);
                    } else {
                        if (mSecondInputTextureId != -1) {
                            GLES20.glDeleteTextures(1, new int[] { mSecondInputTextureId }, 0);
                        }
                        mSecondInputTextureId = GlUtil.loadTexture(bitmap, -1, false);
                    }
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // Nulling the field stops onInitialized from uploading it again; any texture already
            // uploaded stays alive.
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        if (mSecondInputTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[] { mSecondInputTextureId }, 0);
            mSecondInputTextureId = -1;
        }
    }

    @Override
    protected void onDrawPre() {
        super.onDrawPre();
        if (mSecondInputTextureId != -1) {
            // The unit selected here and the value given to the sampler uniform must both be 2.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSecondInputTextureId);
            GLES20.glUniform1i(mUniformInputTexture2, 2);
        }
        // The location is -1 when a custom vertex shader has no inputTextureCoordinate2, so the
        // attribute is only fed when it exists.
        if (mTexture2CoordinatesBuffer != null && mAttribTextureCoord2 >= 0) {
            GLES20.glEnableVertexAttribArray(mAttribTextureCoord2);
            GLES20.glVertexAttribPointer(mAttribTextureCoord2, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);
        }
    }
}
