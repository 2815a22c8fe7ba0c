/*
 * Smooths and whitens skin in two GPU stages. draw() first shrinks the input to a quarter of each
 * side and Gaussian-blurs it, using two scratch textures and one framebuffer. It then passes the
 * blurred texture as the second input to the fragment shader, which mixes it with the original.
 * onInit must run first to create the helper filters and find the uniforms. onOutputSizeChanged
 * allocates the scratch objects, and draw skips the blur until they exist. onReleased frees
 * everything.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

import com.baidu.ar.arplay.util.GlUtil;

public class GPUImageSkinFilter extends GPUImageTwoInputFilter {
    private final static String TAG = "GPUImageSkinFilter";
    /**
     * Pixels are left untouched when both strengths are under 0.01. Smoothing subtracts the
     * blurred green from the pixel's green, then sharpens that difference with five rounds of a
     * contrast curve. It scales the result out by up to 9% and fades it in by green brightness and
     * by smooth. This path also forces alpha to 1. Whitening weights each pixel by a logistic of
     * its closeness to the reference skin colour. It then applies log(1 + k*c)/log(1 + k), which
     * keeps 0 and 1 fixed. With whiten 0.65 and a pixel at or above the reference, k is about
     * 1.15, so c = 0.5 becomes about 0.59.
     */
    private static final String SKIN_FRAGMENT_SHADER = " precision lowp float;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " varying vec2 textureCoordinate;\n" +
            " \n" +
            " uniform float smooth;\n" +
            " uniform float whiten;\n" +
            " \n" +
            " const vec3 skinDefaultRGB = vec3(0.62, 0.47, 0.43);\n" +
            " \n" +
            " void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    \n" +
            "    if (whiten < 0.01 && smooth < 0.01) {\n" +
            "        return;\n" +
            "    }\n" +
            "    \n" +
            "    //relation\n" +
            "    vec3 relation = vec3(1.0) + min((gl_FragColor.xyz - skinDefaultRGB),vec3(0.0));\n" +
            "    float relationGray = (relation.x+relation.y+relation.z)/3.0;\n" +
            "    \n" +
            "    //---------Smooth---------\n" +
            "    if(smooth > 0.01){\n" +
            "        \n" +
            "        vec3 centralColor;\n" +
            "        float sum;\n" +
            "        float sample;\n" +
            "        sum = texture2D(inputImageTexture2, textureCoordinate).g;\n" +
            "        \n" +
            "        centralColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "        \n" +
            "        sample = centralColor.g - sum + 0.5;\n" +
            "        \n" +
            "        for(int i = 0; i < 5; ++i)\n" +
            "        {\n" +
            "            if(sample <= 0.5)\n" +
            "            {\n" +
            "                sample = sample * sample * 2.0;\n" +
            "            }\n" +
            "            else\n" +
            "            {\n" +
            "                sample = 1.0 - ((1.0 - sample)*(1.0 - sample) * 2.0);\n" +
            "            }\n" +
            "        }\n" +
            "        \n" +
            "        float aa = 1.0 + pow(sum, 0.3)*0.09;\n" +
            "        vec3 smoothColor = centralColor*aa - vec3(sample)*(aa-1.0);// get smooth color\n" +
            "        smoothColor = clamp(smoothColor,vec3(0.0),vec3(1.0));//make smooth color right\n" +
            "        \n" +
            "        smoothColor = mix(centralColor, smoothColor, pow(centralColor.g, 0.33));\n" +
            "        smoothColor = mix(centralColor, smoothColor, pow(centralColor.g, 0.39));\n" +
            "        \n" +
            "        smoothColor = mix(centralColor, smoothColor, smooth);\n" +
            "        \n" +
            "        gl_FragColor = vec4(pow(smoothColor, vec3(0.96)), 1.0);\n" +
            "        \n" +
            "    }\n" +
            "    \n" +
            "    //---------Whiten---------\n" +
            "    if(whiten > 0.01){\n" +
            "        float relationValue = 1./(1. + exp( 10. - 14. * relationGray) );\n" +
            "        float logParameter = whiten  * 1.8 * relationValue + 1.;\n" +
            "        \n" +
            "        if (abs(logParameter -1.) > 0.01)\n" +
            "        {\n" +
            "            gl_FragColor.rgb = log(gl_FragColor.rgb * (logParameter - 1.) + vec3(1., 1., 1.)) / log(logParameter);\n" +
            "        }\n" +
            "    }\n" +
            "}\n";

    /**
     * A right shift by 2 divides each side by 4, so a 1280x720 output blurs at 320x180.
     */
    private final int BLUR_DOWN_SAMPLE_LEVEL = 2;

    private GPUImageFilter mBlurScaleFilter;
    private GPUImageFilter mGaussBlurFilter;
    /**
     * Each GL handle uses -1 to mean not allocated, which draw and the delete routine test for.
     */
    private int mBlurFrameObject = -1;
    private int mBlurScaleTexture = -1;
    private int mBlurFrameTexture = -1;

    private int mUniformSkinWhitenScaleValue = -1;
    /**
     * The default strength; the setter clamps later values to 0..1.
     */
    private float mSkinWhitenScaleValue = 0.65f;// 0.0 ~ 1.0

    private int mUniformSkinSmoothScaleValue = -1;
    private float mSkinSmoothScaleValue = 0.35f;// 0.0 ~ 1.0

    /**
     * The vertex shader passes positions through with no matrix, so this filter always draws
     * full-screen.
     */
    public GPUImageSkinFilter() {
        super("attribute vec4 position;" +
                "attribute vec4 inputTextureCoordinate;" +
                "varying vec2 textureCoordinate;" +
                "void main() {" +
                "    gl_Position = position;" +
                "    textureCoordinate = inputTextureCoordinate.xy;" +
                "}",
                SKIN_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // The parent call comes first because the uniform lookups below need the linked program it
        // creates.
        super.onInit();
        mBlurScaleFilter = new GPUImageFilter();
        mBlurScaleFilter.init();
        mGaussBlurFilter = new GPUImageGaussianBlurFilter(2.0f);
        mGaussBlurFilter.init();
        mUniformSkinWhitenScaleValue = GLES20.glGetUniformLocation(getProgram(), "whiten");
        setFloat(mUniformSkinWhitenScaleValue, mSkinWhitenScaleValue);
        mUniformSkinSmoothScaleValue = GLES20.glGetUniformLocation(getProgram(), "smooth");
        setFloat(mUniformSkinSmoothScaleValue, mSkinSmoothScaleValue);
    }

    /**
     * Freeing first means repeated size changes replace the scratch objects instead of piling them
     * up. Odd sizes round down, so a width of 1281 gives 320.
     */
    private void createTmpTextureAndFBO(int width, int height) {
        deleteTmpTextureAndFBO();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        mBlurScaleTexture = GlUtil.createTextureObject(GLES20.GL_TEXTURE_2D, width >> BLUR_DOWN_SAMPLE_LEVEL, height >> BLUR_DOWN_SAMPLE_LEVEL);

        mBlurFrameTexture = GlUtil.createTextureObject(GLES20.GL_TEXTURE_2D, width >> BLUR_DOWN_SAMPLE_LEVEL, height >> BLUR_DOWN_SAMPLE_LEVEL);

        mBlurFrameObject = GlUtil.createFrameBufferObject();
    }

    /**
     * Each handle is destroyed only if allocated and then reset to -1, so a second call does
     * nothing.
     */
    private void deleteTmpTextureAndFBO() {
        if (mBlurScaleTexture != -1) {
            GlUtil.destroyTextureObject(mBlurScaleTexture);
            mBlurScaleTexture = -1;
        }

        if (mBlurFrameTexture != -1) {
            GlUtil.destroyTextureObject(mBlurFrameTexture);
            mBlurFrameTexture = -1;
        }

        if (mBlurFrameObject != -1) {
            GlUtil.destroyFramebufferObject(mBlurFrameObject);
            mBlurFrameObject = -1;
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // The helper filters render into the quarter-size scratch textures, so their viewports use
        // the shifted sizes, not the full output.
        mBlurScaleFilter.onOutputSizeChanged(width >> BLUR_DOWN_SAMPLE_LEVEL, height >> BLUR_DOWN_SAMPLE_LEVEL);
        mGaussBlurFilter.onOutputSizeChanged(width >> BLUR_DOWN_SAMPLE_LEVEL, height >> BLUR_DOWN_SAMPLE_LEVEL);

        createTmpTextureAndFBO(width, height);
    }

    @Override
    public void draw(int texID, int fbo) {
        // The single framebuffer is reused by rebinding its colour target before each pass. The
        // first pass scales the input into mBlurScaleTexture, and the second blurs that into
        // mBlurFrameTexture. When smoothing is 0 both passes are skipped and the second texture is
        // left as it was. The shader ignores it below 0.01 anyway.
        if (mBlurFrameObject != -1) {
            if (mSkinSmoothScaleValue > 0f) {
                GlUtil.bindTextureToFBO(mBlurScaleTexture, GLES20.GL_TEXTURE_2D, mBlurFrameObject);
                mBlurScaleFilter.draw(texID, mBlurFrameObject);

                GlUtil.bindTextureToFBO(mBlurFrameTexture, GLES20.GL_TEXTURE_2D, mBlurFrameObject);
                mGaussBlurFilter.draw(mBlurScaleTexture, mBlurFrameObject);
                setSecondTexture(mBlurFrameTexture);
            }
        }
        super.draw(texID, fbo);
    }

    @Override
    public void onReleased() {
        // Scratch objects and helper filters are freed before the parent releases its own program.
        deleteTmpTextureAndFBO();
        mBlurScaleFilter.release();
        mGaussBlurFilter.release();
        super.onReleased();
    }

    public void setSkinWhitenScaleValue(float skinWhitenScaleValue) {
        // The value is clamped so the shader sees 0..1: 1.5 becomes 1, and -0.2 becomes 0.
        mSkinWhitenScaleValue = Math.max(0f, Math.min(1f, skinWhitenScaleValue));
        setFloat(mUniformSkinWhitenScaleValue, mSkinWhitenScaleValue);
    }

    public void setSkinSmoothScaleValue(float skinSmoothScaleValue) {
        // A clamped value of 0 also makes draw skip both blur passes.
        mSkinSmoothScaleValue = Math.max(0f, Math.min(1f, skinSmoothScaleValue));
        setFloat(mUniformSkinSmoothScaleValue, mSkinSmoothScaleValue);
    }
}
