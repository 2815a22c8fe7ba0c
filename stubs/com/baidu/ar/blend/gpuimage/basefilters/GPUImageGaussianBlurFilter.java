// Stand-in for the AR engine's blur filter (com.baidu.ar.blend.gpuimage.basefilters.GPUImageGaussianBlurFilter, part
// of the maker's AR SDK, not served): a nine-tap Gaussian over the texture, spread by the given blur size in pixels.
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private static final String BLUR_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n" + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelStep;\n" + "void main() {\n" + "    vec4 sum = vec4(0.0);\n"
            + "    float weights[5];\n" + "    weights[0] = 0.2270270270; weights[1] = 0.1945945946;\n"
            + "    weights[2] = 0.1216216216; weights[3] = 0.0540540541; weights[4] = 0.0162162162;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate) * weights[0];\n"
            + "    for (int i = 1; i < 5; i++) {\n" + "        vec2 offset = texelStep * float(i);\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + offset) * weights[i];\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate - offset) * weights[i];\n" + "    }\n"
            + "    gl_FragColor = sum;\n" + "}";

    private final float blurSize;
    private int texelStepLocation;

    public GPUImageGaussianBlurFilter(float blurSize) {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (width > 0 && height > 0) {
            setFloatVec2(texelStepLocation, new float[] {blurSize / width, blurSize / height});
        }
    }
}
