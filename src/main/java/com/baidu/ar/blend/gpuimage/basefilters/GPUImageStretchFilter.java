/*
 * Stretches the drawn quad by rewriting four values in a private copy of the full-rectangle
 * coordinates and copying them into the inherited mRectCoordArray buffer. setStretch clamps the
 * amount and passes that rewrite to runOnDraw as a Runnable.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import com.baidu.ar.arplay.util.GlUtil;
import com.baidu.ar.blend.gpuimage.graphics.Drawable2d;

/**
 * 自拍美颜滤镜，拉伸
 */
public class GPUImageStretchFilter extends GPUImageFilter {
    private float mStretch = 0f;
    /**
     * Cloned so the writes below change only this filter's copy, not the shared static array.
     */
    private float[] mFullRectangleCoords = Drawable2d.FULL_RECTANGLE_COORDS.clone();

    public GPUImageStretchFilter() {
        mRectCoordArray = GlUtil.createFloatBuffer(mFullRectangleCoords);
    }

    @Override
    public void onInit() {
        super.onInit();

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

    }

    /**
     *  [0..0.5]
     */
    public void setStretch(final float inputStretch) {

        if (inputStretch <= 0) {
            mStretch = 0;
        } else if (inputStretch >= 0.5) {
            mStretch = 0.5f;
        } else {
            mStretch = inputStretch;
        }

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Values are set from ±1 directly, so repeated calls don't add up; stretch 0.5
                // sets these to -1.5 and 1.5.
                mFullRectangleCoords[1] = -1 - mStretch;
                mFullRectangleCoords[3] = -1 - mStretch;
                mFullRectangleCoords[5] = 1 + mStretch;
                mFullRectangleCoords[7] = 1 + mStretch;

                // Rewinding before put writes from index 0, and rewinding after leaves the buffer
                // readable from its start.
                mRectCoordArray.position(0);
                mRectCoordArray.put(mFullRectangleCoords, 0, mFullRectangleCoords.length);
                mRectCoordArray.position(0);
            }
        });
    }
}
