// Stand-in for the AR engine's saturation filter (com.baidu.ar.blend.gpuimage.basefilters.GPUImageSaturationFilter,
// part of the maker's AR SDK, not served): a colour matrix between the luminance grey (0) and the colour (1).
package com.baidu.ar.blend.gpuimage.basefilters;

public class GPUImageSaturationFilter extends GPUImageColorMatrixFilter {

    public void setSaturation(float saturation) {
        float grey = 1.0f - saturation;
        float r = 0.2125f * grey;
        float g = 0.7154f * grey;
        float b = 0.0721f * grey;
        setColorMatrix(new float[] {
                r + saturation, g, b, 0.0f,
                r, g + saturation, b, 0.0f,
                r, g, b + saturation, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }
}
