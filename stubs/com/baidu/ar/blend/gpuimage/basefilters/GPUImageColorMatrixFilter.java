// Stand-in for the AR engine's colour matrix filter (com.baidu.ar.blend.gpuimage.basefilters.GPUImageColorMatrixFilter,
// part of the maker's AR SDK, not served): each pixel's colour is multiplied by a 4 x 4 matrix.
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

public class GPUImageColorMatrixFilter extends GPUImageFilter {

    private static final String COLOR_MATRIX_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n" + "uniform sampler2D inputImageTexture;\n"
            + "uniform mat4 colorMatrix;\n" + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * colorMatrix;\n" + "}";

    protected float[] mColorMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f};
    private int colorMatrixLocation;

    public GPUImageColorMatrixFilter() {
        super(NO_FILTER_VERTEX_SHADER, COLOR_MATRIX_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        colorMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setColorMatrix(mColorMatrix);
    }

    public void setColorMatrix(float[] colorMatrix) {
        if (colorMatrix != mColorMatrix) {
            System.arraycopy(colorMatrix, 0, mColorMatrix, 0, 16);
        }
        setUniformMatrix4f(colorMatrixLocation, mColorMatrix.clone());
    }
}
