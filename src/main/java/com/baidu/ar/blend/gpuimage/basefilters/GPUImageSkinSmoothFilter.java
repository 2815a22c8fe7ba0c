/*
 * Smooths skin with a guided-filter style pass in the fragment shader, using the input frame as
 * its own guide, with strength set by one uniform. The constructor pairs a pass-through vertex
 * shader with that fragment shader. onInit looks up the uniform and uploads the stored strength.
 * setSkinSmoothScaleValue clamps, stores and uploads a new strength, and the stored field lets a
 * value chosen at any time be sent again once the program exists.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

/**
 * 自拍美颜滤镜，皮肤平滑处理
 */
public class GPUImageSkinSmoothFilter extends GPUImageFilter {
    /**
     * Per pixel the shader averages a 3x3 grid sampled four texels apart, with texel size fixed at
     * 1/720 by 1/1280. It outputs a*src+b, where a = variance/(variance+eps) and b = mean-a*mean,
     * so high-variance edges keep a near 1 and flat areas move toward the local mean. eps grows
     * with the strength squared and with a sigmoid of closeness to the reference skin tone. A
     * pixel at or above that tone in every channel gives 1/(1+exp(-6)) ≈ 0.998, so strength 1
     * gives eps ≈ 0.0015, and strength 0 returns the source unchanged.
     */
    private static final String  SKIN_SMOOTH_FRAGMENT_SHADER =
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n"   +
            "varying vec2 textureCoordinate;\n" +
            "uniform float skinSmoothScaleValue;\n" +
            "const vec3 skinDefaultRGB = vec3(0.62, 0.47, 0.43);\n" +
            "const int winsize = 3;\n" +
            "const float minstep = 4.0;\n" +
            "const float texelWidthOffset = 1./720.;\n" +
            "const float texelHeightOffset = 1./1280.;\n" +
            "\n" +
            "const float xInc = minstep * texelWidthOffset;\n" +
            "const float yInc = minstep * texelHeightOffset;\n" +
            "const float minEps = 0.00001;\n"  +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sourceTexture = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    \n" +
            "    //relation\n" +
            "    vec3 relation = vec3(1.0) + min((sourceTexture.xyz - skinDefaultRGB),vec3(0.0));\n" +
            "    float relationValue = 1./(1. + exp( 24. - 30. * (relation.x+relation.y+relation.z)/3.0) );\n" +
            "    //    relationValue = 1.0;\n" +
            "    //eps\n" +
            "    float eps = 0.0015 * skinSmoothScaleValue * skinSmoothScaleValue * relationValue;\n" +
            "    if (eps < minEps) {\n" +
            "        gl_FragColor = sourceTexture;//vec4(1.0, 0.0, 0.0, 1.0);\n" +
            "        return;\n" +
            "    }\n" +
            "    \n" +
            "    //meanI meanII\n" +
            "    vec3 meanI = vec3(0., 0., 0.);\n" +
            "    vec3 meanII = vec3(0., 0., 0.);\n" +
            "    for(int i = 0; i < winsize; i++) {\n" +
            "        for(int j = 0; j < winsize; j++) {\n" +
            "            vec3 aroundPixel = texture2D(" +
            "inputImageTexture, vec2( " +
            "textureCoordinate.x + (-float(winsize / 2) * xInc) + float(i) * xInc, " +
            "textureCoordinate.y + (-float(winsize / 2) * yInc) + float(j) * yInc)).rgb;\n" +
            "            meanI += aroundPixel;\n" +
            "            meanII += aroundPixel * aroundPixel;\n" +
            "        }\n" +
            "    }\n" +
            "    meanI /= float(winsize * winsize);\n" +
            "    meanII /= float(winsize * winsize);\n" +
            "    \n" +
            "    //variance\n" +
            "    vec3 variance = meanII - meanI * meanI;\n" +
            "    vec3 a = variance / (variance + eps);\n" +
            "    vec3 b = meanI - a * meanI;\n" +
            "    gl_FragColor.rgb =  a * sourceTexture.rgb + b;\n" +
            "    \n" +
            "    //gl_FragColor.rgb = vec3(relationValue);\n" +
            "    gl_FragColor.a = 1.0;\n" +
            "}\n";
    private int mUniformSkinSmoothScaleValue = -1;
    private float mSkinSmoothScaleValue = .0f;

    public GPUImageSkinSmoothFilter() {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;varying vec2 textureCoordinate;"
                + "void main() {    gl_Position = position;    textureCoordinate = inputTextureCoordinate.xy;}",
                SKIN_SMOOTH_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();

        mUniformSkinSmoothScaleValue = GLES20.glGetUniformLocation(
                getProgram(), "skinSmoothScaleValue");

        // The uniform location exists only after super.onInit builds the program, so any strength
        // set earlier is uploaded again here.
        setFloat(mUniformSkinSmoothScaleValue, mSkinSmoothScaleValue);
    }

    /**
     *  [0..1]
     */
    public void setSkinSmoothScaleValue(float scaleValue) {
        // Clamps to [0,1], so 1.5 becomes 1 and -0.2 becomes 0, before storing and uploading.
        mSkinSmoothScaleValue = Math.max(0.f, Math.min(1.0f, scaleValue));
        setFloat(mUniformSkinSmoothScaleValue, mSkinSmoothScaleValue);
    }

}
