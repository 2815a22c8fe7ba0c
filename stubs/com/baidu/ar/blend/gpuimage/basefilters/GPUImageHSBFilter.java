// Stand-in for the AR engine's hue/saturation/brightness filter (com.baidu.ar.blend.gpuimage.basefilters.GPUImageHSBFilter,
// part of the maker's AR SDK, not served): each adjustment is multiplied into one colour matrix.
package com.baidu.ar.blend.gpuimage.basefilters;

public class GPUImageHSBFilter extends GPUImageColorMatrixFilter {

    /** Turns the hue by that many degrees around the grey axis, keeping luminance. */
    public void rotateHue(float degrees) {
        double angle = Math.toRadians(degrees);
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        apply(new float[] {
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0.0f,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0.0f,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }

    /** 0 is grey, 1 leaves the colour. */
    public void adjustSaturation(float saturation) {
        float grey = 1.0f - saturation;
        float r = 0.213f * grey;
        float g = 0.715f * grey;
        float b = 0.072f * grey;
        apply(new float[] {
                r + saturation, g, b, 0.0f,
                r, g + saturation, b, 0.0f,
                r, g, b + saturation, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }

    /** Scales the colour: 1 leaves it, 0 is black. */
    public void adjustBrightness(float brightness) {
        apply(new float[] {
                brightness, 0.0f, 0.0f, 0.0f,
                0.0f, brightness, 0.0f, 0.0f,
                0.0f, 0.0f, brightness, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }

    private void apply(float[] adjustment) {
        float[] result = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0f;
                for (int k = 0; k < 4; k++) {
                    sum += adjustment[row * 4 + k] * mColorMatrix[k * 4 + col];
                }
                result[row * 4 + col] = sum;
            }
        }
        setColorMatrix(result);
    }
}
