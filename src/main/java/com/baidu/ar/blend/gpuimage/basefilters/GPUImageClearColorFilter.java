/*
 * Fills its output with one constant RGBA colour. The fragment shader declares the input texture
 * but never samples it, and the vertex shader passes positions through without any matrix. The
 * colour values live in fields so that onInitialized can push them to the r, g, b and a uniforms
 * once their locations exist. After that, setColor updates both the fields and the uniforms.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

public class GPUImageClearColorFilter extends GPUImageFilter {

    protected static final String FRAGMENT_SHADER = "precision mediump float;"
                                                    + "varying vec2 textureCoordinate;" + "uniform sampler2D inputImageTexture;" + "uniform float r;" + "uniform float g;" + "uniform float b;"
                                                    + "uniform float a;" + "void main() {" + "    gl_FragColor = vec4(r, g, b, a);" + "}";
    private float red                   = 0.0f;
    private float green                 = 0.0f;
    private float blue                  = 0.0f;
    private float alpha                 = 0.0f;

    private int   mUniformLocRed        = 0;
    private int   mUniformLocGreen      = 0;
    private int   mUniformLocBlue       = 0;
    private int   mUniformLocAlpha      = 0;

    public GPUImageClearColorFilter() {
        super("attribute vec4 position;" + "attribute vec4 inputTextureCoordinate;" + "varying vec2 textureCoordinate;"
                + "void main() {" + "    gl_Position = position;" + "    textureCoordinate = inputTextureCoordinate.xy;" + "}",
                FRAGMENT_SHADER);
    }

    /**
     * Only stores the colour; nothing reaches the shader until onInitialized calls setColor.
     */
    public GPUImageClearColorFilter(float red, float green, float blue, float alpha) {
        this();
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;

        setFloat(mUniformLocRed, this.red);
        setFloat(mUniformLocGreen, this.green);
        setFloat(mUniformLocBlue, this.blue);
        setFloat(mUniformLocAlpha, this.alpha);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        mUniformLocRed = GLES20.glGetUniformLocation(getProgram(), "r");
        mUniformLocGreen = GLES20.glGetUniformLocation(getProgram(), "g");
        mUniformLocBlue = GLES20.glGetUniformLocation(getProgram(), "b");
        mUniformLocAlpha = GLES20.glGetUniformLocation(getProgram(), "a");
        // Reapplies a colour given to the constructor or to an earlier setColor, which could not
        // reach the shader before the uniform locations were looked up. Without this call the
        // uniforms would keep their default of zero.
        setColor(red, green, blue, alpha);
    }
}
