/*
 * Filter that samples extra static images alongside its main input. The constructors decode each
 * image into a Bitmap, from a file path or from an asset folder. onInit finds one uniform per
 * image, named inputImageTexture2, inputImageTexture3 and so on. onInitialized queues the upload
 * of the bitmaps to GL textures and sets strength to 1. onDrawPre binds the textures to units 3
 * upward, onDrawArraysAfter unbinds them, and onReleased deletes them.
 */
package com.baidu.ar.blend.gpuimage.stylefilter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.baidu.ar.arplay.util.GlUtil;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;

import java.io.IOException;
import java.io.InputStream;

public class ExtraTextureFilter extends GPUImageFilter {

    /**
     * Stays 0 when no names are given, which leaves the arrays null and makes every per-image loop
     * skip.
     */
    private int inputTextureCount = 0;
    private Bitmap[] bitmaps;
    /**
     * After release, entries hold -1; the draw loops stop at the first -1.
     */
    private int[] inputTextureHandles;
    private int[] inputTextureUniformLocations;
    private int mGLStrengthLocation;

    public ExtraTextureFilter(String[] filePaths, String fragmentShaderCode) {
        super("" + "attribute vec4 position;" + "attribute vec4 inputTextureCoordinate;"
                + "varying vec2 textureCoordinate;" + "void main() {" + "    gl_Position = position;"
                + "    textureCoordinate = inputTextureCoordinate.xy;" + "}", fragmentShaderCode);

        if (filePaths != null) {
            this.inputTextureCount = filePaths.length;
            this.bitmaps = new Bitmap[inputTextureCount];
            inputTextureHandles = new int[inputTextureCount];
            inputTextureUniformLocations = new int[inputTextureCount];
            for (int i = 0; i < this.inputTextureCount; i++) {
                // A path that BitmapFactory cannot decode leaves a null entry in the array.
                bitmaps[i] = BitmapFactory.decodeFile(filePaths[i]);
            }
        } else {
            this.inputTextureCount = 0;
        }
    }

    public ExtraTextureFilter(Context context, String[] fileNames, String fragmentShaderCode) {
        super("" + "attribute vec4 position;" + "attribute vec4 inputTextureCoordinate;"
                + "varying vec2 textureCoordinate;" + "void main() {" + "    gl_Position = position;"
                + "    textureCoordinate = inputTextureCoordinate.xy;" + "}", fragmentShaderCode);
        AssetManager assets = context.getAssets();

        if (fileNames != null) {
            this.inputTextureCount = fileNames.length;
            this.bitmaps = new Bitmap[inputTextureCount];
            inputTextureHandles = new int[inputTextureCount];
            inputTextureUniformLocations = new int[inputTextureCount];
            try {
                for (int i = 0; i < this.inputTextureCount; i++) {
                    // Names are resolved under the baiducloud_filter_bitmap/ asset folder, and
                    // each stream is closed in finally even if decoding throws.
                    InputStream in = assets.open("baiducloud_filter_bitmap/" + fileNames[i]);
                    try {
                        bitmaps[i] = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e) {
                // A failure to open or close any asset aborts construction with an unchecked
                // exception carrying a fixed message.
                throw new RuntimeException("no filter-resource was found.");
            }
        } else {
            this.inputTextureCount = 0;
        }
    }

    @Override
    protected void onReleased() {
        super.onReleased();
        // Null when the filter was built without images.
        if (inputTextureHandles == null) {
            return;
        }
        // Deletes all textures in one call, then marks each handle -1 so drawing stops binding
        // them until onInitialized queues a reload.
        GLES20.glDeleteTextures(inputTextureHandles.length, inputTextureHandles, 0);
        for (int i = 0; i < this.inputTextureCount; i++) {
            inputTextureHandles[i] = -1;
        }
    }

    protected void onDrawArraysAfter() {
        for (int i = 0; i < inputTextureCount; i++) {
            if (inputTextureHandles[i] != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                // After each unbind, unit 0 is made active again, so later binds in the base class
                // go to the main input's unit.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            } else {
                break;
            }
        }
    }

    @Override
    protected void onDrawPre() {
        for (int i = 0; i < inputTextureCount; i++) {
            if (inputTextureHandles[i] != -1) {
                // Image i uses unit 3+i, but its uniform name ends in 2+i: with two images,
                // inputImageTexture2 samples unit 3 and inputImageTexture3 samples unit 4.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureHandles[i]);
                GLES20.glUniform1i(inputTextureUniformLocations[i], 3 + i);
            } else {
                break;
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < inputTextureCount; i++) {
            // Uniforms are looked up in the same order as the bitmaps, so the index i links each
            // uniform, handle and unit.
            inputTextureUniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (2 + i));
        }
        this.mGLStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Strength starts at full; setStrength lowers it later.
        setFloat(this.mGLStrengthLocation, 1.0f);

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < inputTextureCount; i++) {
                    // Passing -1 allocates a new texture for each bitmap; this runs on the draw
                    // thread, where a GL context is current.
                    inputTextureHandles[i] = GlUtil.loadTexture(bitmaps[i], -1, false);
                }
            }
        });
    }

    public void setStrength(float strength) {
        // Clamped to [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        strength = Math.max(0.0F, Math.min(1.0F, strength));
        setFloat(this.mGLStrengthLocation, strength);
    }
}
