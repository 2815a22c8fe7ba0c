/*
 * Brightens skin in the fragment shader with a logarithmic tone curve. Its strength comes from one
 * uniform and is weighted by how close each pixel is to a reference skin colour. onInit looks up
 * the uniform and uploads the stored strength, and setSkinWhitenScaleValue clamps, stores and
 * uploads a new one.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

/**
 * 自拍美颜滤镜，皮肤美白处理
 */
public class GPUImageSkinWhitenFilter extends GPUImageFilter {
    /**
     * Each channel c becomes log(c*(p-1)+1)/log(p), which keeps 0 and 1 fixed and lifts the values
     * between them, with p = 1 + 1.8*strength*relation. At strength 1 a skin-like pixel has
     * relation ≈ 0.98, giving p ≈ 2.77, so c = 0.5 maps to about 0.62. The early return for p near
     * 1 avoids dividing by log(p) ≈ 0.
     */
    private static final String  SKIN_WHITEN_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "uniform highp float skinWhitenScaleValue;\n" +
            "const highp vec3 skinDefaultRGB = vec3(0.62, 0.47, 0.43);\n" +
            "void main()\n" +
            "{\n" +
            "     vec4 sourceTexture = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = sourceTexture;\n" +
            "    \n" +
            "     if (skinWhitenScaleValue < 0.01) {\n" +
            "         return;\n" +
            "     }\n" +
            "    \n" +
            "     highp vec3 relation = vec3(1.0) + min((sourceTexture.rgb - skinDefaultRGB),vec3(0.0));\n" +
            "     highp float relationValue = 1./(1. + exp( 10. - 14. * (relation.x+relation.y+relation.z)/3.0) );\n" +
            "     highp float logParameter = skinWhitenScaleValue * 1.8 * relationValue + 1.;\n" +
            "    \n" +
            "     if (abs(logParameter -1.) < 0.01)\n" +
            "     {\n" +
            "         return;\n" +
            "     }\n" +
            "    \n" +
            "     gl_FragColor.rgb = log(gl_FragColor.rgb * (logParameter - 1.) + vec3(1., 1., 1.)) / log(logParameter);\n" +
            " }\n";
    private int mUniformSkinWhitenScaleValue = -1;
    private float mSkinWhitenScaleValue = .0f;

    public GPUImageSkinWhitenFilter() {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;varying vec2 textureCoordinate;"
                + "void main() {    gl_Position = position;    textureCoordinate = inputTextureCoordinate.xy;}",
                SKIN_WHITEN_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();

        mUniformSkinWhitenScaleValue = GLES20.glGetUniformLocation(
                getProgram(), "skinWhitenScaleValue");

        setFloat(mUniformSkinWhitenScaleValue, mSkinWhitenScaleValue);
    }

    /**
     *  [0..1]
     */
    public void setSkinWhitenScaleValue(float scaleValue) {
        // Clamps into [0,1] before storing and uploading, so the shader never sees a negative
        // strength.
        mSkinWhitenScaleValue = Math.max(0.f, Math.min(1.0f, scaleValue));
        setFloat(mUniformSkinWhitenScaleValue, mSkinWhitenScaleValue);
    }
}
