/*
 * Builds a 4x4 colour matrix that pulls each pixel toward a gray weighted 0.213/0.715/0.072 across
 * red/green/blue, and hands it to the parent colour-matrix filter.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

public class GPUImageSaturationPSFilter extends GPUImageColorMatrixFilter {
    private float mSaturationRatio;

    public void setSaturationRatio(float saturationRatio) {
        mSaturationRatio = saturationRatio;
        final float oneMinusSaturation = 1.0f - mSaturationRatio;
        
        final float redCoeff = 0.213f * oneMinusSaturation;
        final float greenCoeff = 0.715f * oneMinusSaturation;
        final float blueCoeff = 0.072f * oneMinusSaturation;
        // With a ratio of 1 this is the identity matrix. With 0 every row is (0.213, 0.715,
        // 0.072), giving pure gray. Values above 1 push colours away from gray.
        float[] matrix = new float[] {
                redCoeff + mSaturationRatio, greenCoeff, blueCoeff, 0.0f,
                redCoeff, greenCoeff + mSaturationRatio, blueCoeff, 0.0f,
                redCoeff, greenCoeff, blueCoeff + mSaturationRatio, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        };
        
        System.arraycopy(matrix, 0, mColorMatrix, 0, 16);
        setColorMatrix(mColorMatrix);
    }
}
