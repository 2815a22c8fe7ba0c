/*
 * Filter whose input texture can be partly overwritten in place and whose sampled region can be
 * cropped. updateTexture queues a sub-rectangle upload into an existing texture. clip rewrites a
 * per-instance coordinate array and copies it into its own FloatBuffer. useClipTexCoordArray and
 * resetTexCoordArray switch the inherited mTexCoordArray between that cropped buffer and the
 * drawable's own coordinates, so clip only affects drawing while the cropped buffer is selected.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

import com.baidu.ar.arplay.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class GPUImageUpdateFilter extends GPUImageFilter {
    /**
     * Per instance and rewritten by clip, so each instance keeps its own crop.
     */
    private final float[] FULL_RECTANGLE_TEX_COORDS = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

    /**
     * clip refills this buffer in place, so a filter already switched to it sees new crops without
     * switching again.
     */
    private FloatBuffer mTexCoordArrayClip = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    public void updateTexture(final ByteBuffer data, final int xOffset, final int yOffset, final int width,
            final int height, final int usedTexId) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                // -1 means no target texture; the upload is skipped rather than creating one.
                if (usedTexId != -1) {
                    GlUtil.loadTexture(data, xOffset, yOffset, width, height, usedTexId);
                }
            }
        });
    }

    public void resetTexCoordArray() {
        // Restores the drawable's uncropped coordinates.
        mTexCoordArray = mRectDrawable.getTexCoordArray();
    }

    public void useClipTexCoordArray() {
        mTexCoordArray = mTexCoordArrayClip;
    }

    // Crops the texture coordinates by ratio on both horizontal sides, or on both vertical sides.
    public void clip(boolean isLeftRight, float ratio) {
        // Example: ratio 0.1 gives u from 0.1 to 0.9 with v from 0 to 1, so the middle 80% of the
        // width is sampled; ratio 0.5 gives zero width.
        if (isLeftRight) {
            FULL_RECTANGLE_TEX_COORDS[0] = ratio;
            FULL_RECTANGLE_TEX_COORDS[1] = 0;

            FULL_RECTANGLE_TEX_COORDS[2] = 1 - ratio;
            FULL_RECTANGLE_TEX_COORDS[3] = 0;

            FULL_RECTANGLE_TEX_COORDS[4] = ratio;
            FULL_RECTANGLE_TEX_COORDS[5] = 1;

            FULL_RECTANGLE_TEX_COORDS[6] = 1 - ratio;
            FULL_RECTANGLE_TEX_COORDS[7] = 1;

            // The position is reset before put so writing starts at index 0, and after it, because
            // put leaves the position at 8, so readers start at the first vertex.
            mTexCoordArrayClip.position(0);
            mTexCoordArrayClip.put(FULL_RECTANGLE_TEX_COORDS, 0, FULL_RECTANGLE_TEX_COORDS.length);
            mTexCoordArrayClip.position(0);
        } else {
            // Example: ratio 0.25 keeps the full width and samples v from 0.25 to 0.75.
            FULL_RECTANGLE_TEX_COORDS[0] = 0;
            FULL_RECTANGLE_TEX_COORDS[1] = ratio;

            FULL_RECTANGLE_TEX_COORDS[2] = 1;
            FULL_RECTANGLE_TEX_COORDS[3] = ratio;

            FULL_RECTANGLE_TEX_COORDS[4] = 0;
            FULL_RECTANGLE_TEX_COORDS[5] = 1 - ratio;

            FULL_RECTANGLE_TEX_COORDS[6] = 1;
            FULL_RECTANGLE_TEX_COORDS[7] = 1 - ratio;

            mTexCoordArrayClip.position(0);
            mTexCoordArrayClip.put(FULL_RECTANGLE_TEX_COORDS, 0, FULL_RECTANGLE_TEX_COORDS.length);
            mTexCoordArrayClip.position(0);
        }
    }
}
