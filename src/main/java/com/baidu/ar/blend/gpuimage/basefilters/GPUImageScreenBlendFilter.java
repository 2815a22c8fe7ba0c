/*
 * Draws the first input's RGB with an alpha taken from a blurred, contrast-stretched copy of the
 * second input's alpha channel. The vertex shader applies uMVPMatrix to positions and passes both
 * coordinate sets through. A per-instance crop is kept in an array and mirrored into a float
 * buffer by clip(). The use* methods point either texture-coordinate stream at that buffer, and
 * the reset* methods restore the drawable's own coordinates. Because the use* methods store the
 * buffer object itself, clip() can be called before or after them and still takes effect on the
 * next draw.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import com.baidu.ar.arplay.util.GlUtil;

import java.nio.FloatBuffer;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    private static final String TWO_INPUT_VERTEX_SHADER = "uniform mat4 uMVPMatrix;"
        + "attribute vec4 position;\n"
        + "attribute vec4 inputTextureCoordinate;\n"
        + "attribute vec4 inputTextureCoordinate2;\n"
        + " \n"
        + "varying vec2 textureCoordinate;\n"
        + "varying vec2 textureCoordinate2;\n"
        + " \n"
        + "void main()\n"
        + "{\n"
        + "    gl_Position = uMVPMatrix * position;\n"
        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
        + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
        + "}";

    /**
     * The nine taps sit two offsets apart in a 3x3 grid, and their weights sum to about 1.0
     * (4*0.0947 + 4*0.1183 + 0.1478). The remap max(0, 1-(1-m)*2) sends any average at or below
     * 0.5 to 0, 0.75 to 0.5, and 1 to 1, so partial edges fade out faster.
     */
    public static final String SCREEN_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying lowp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() { \n" +
            "    lowp vec4 firstTexture = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    // lowp vec4 secondTexture = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "\n" +
            "    highp float minValue = 0.0;\n" +
            "    lowp float texelOffsetX = 0.001389;\n" +
            "    lowp float texelOffsetY = 0.000781;\n" +
            "    minValue += 0.0947416 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(-2.0 * texelOffsetX, -2.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.118318 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(0.0 * texelOffsetX, -2.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.0947416 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(2.0 * texelOffsetX, -2.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.118318 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(-2.0 * texelOffsetX, 0.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.147761 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(0.0 * texelOffsetX, 0.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.118318 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(2.0 * texelOffsetX, 0.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.0947416 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(-2.0 * texelOffsetX, 2.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.118318 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(0.0 * texelOffsetX, 2.0 * texelOffsetY)).w;\n" +
            "    minValue += 0.0947416 * texture2D(inputImageTexture2, textureCoordinate2.xy + vec2(2.0 * texelOffsetX, 2.0 * texelOffsetY)).w;\n" +
            "    minValue = max(0.0, 1.0 - (1.0 - minValue) * 2.0);\n" +
            "    gl_FragColor = vec4(firstTexture.x, firstTexture.y, firstTexture.z, minValue);\n" +
            "}";

    /**
     * Per instance and rewritten by clip(), so each instance keeps its own crop.
     */
    private final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f};
    /**
     * Filled from the array's values at construction time, so it starts as the full rectangle.
     */
    private FloatBuffer mTexCoordArrayClip = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    public GPUImageScreenBlendFilter() {
        super(TWO_INPUT_VERTEX_SHADER, SCREEN_BLEND_FRAGMENT_SHADER);
    }

    /**
     * Points the first input's coordinates back at the drawable's own array, undoing
     * useClipTexCoordArray.
     */
    public void resetTexCoordArray() {
        mTexCoordArray = mRectDrawable.getTexCoordArray();
    }

    /**
     * Makes the first input sample only the region last set by clip(), or the full rectangle if
     * clip() has not run.
     */
    public void useClipTexCoordArray() {
        mTexCoordArray = mTexCoordArrayClip;
    }

    public void resetTexCoord2Array() {
        mTexture2CoordinatesBuffer = mRectDrawable.getTexCoordArray();
    }

    /**
     * Same as useClipTexCoordArray, but for the second input, which supplies the blurred alpha.
     */
    public void useClipTexCoord2Array() {
        mTexture2CoordinatesBuffer = mTexCoordArrayClip;
    }

    /**
     * Keeps a symmetric band: startPos 0.25 with isVertical set samples x from 0.25 to 0.75 over
     * full height. Without it, y runs from 0.25 to 0.75. Above 0.5 the two edges swap, so the band
     * mirrors.
     */
    public void clip(boolean isVertical, float startPos) {
        if (isVertical) {
            FULL_RECTANGLE_TEX_COORDS[0] = startPos;
            FULL_RECTANGLE_TEX_COORDS[1] = 0.0f;
            FULL_RECTANGLE_TEX_COORDS[2] = 1 - startPos;
            FULL_RECTANGLE_TEX_COORDS[3] = 0.0f;
            FULL_RECTANGLE_TEX_COORDS[4] = startPos;
            FULL_RECTANGLE_TEX_COORDS[5] = 1.0f;
            FULL_RECTANGLE_TEX_COORDS[6] = 1 - startPos;
            FULL_RECTANGLE_TEX_COORDS[7] = 1.0f;

            // Rewinds before put so the eight values overwrite from index 0 rather than appending
            // after the last write.
            mTexCoordArrayClip.position(0);
            mTexCoordArrayClip.put(FULL_RECTANGLE_TEX_COORDS, 0, FULL_RECTANGLE_TEX_COORDS.length);
            // put leaves the position at 8, so it is rewound again for readers that start at the
            // current position.
            mTexCoordArrayClip.position(0);
        } else {
            FULL_RECTANGLE_TEX_COORDS[0] = 0.0f;
            FULL_RECTANGLE_TEX_COORDS[1] = startPos;
            FULL_RECTANGLE_TEX_COORDS[2] = 1.0f;
            FULL_RECTANGLE_TEX_COORDS[3] = startPos;
            FULL_RECTANGLE_TEX_COORDS[4] = 0.0f;
            FULL_RECTANGLE_TEX_COORDS[5] = 1 - startPos;
            FULL_RECTANGLE_TEX_COORDS[6] = 1.0f;
            FULL_RECTANGLE_TEX_COORDS[7] = 1 - startPos;

            mTexCoordArrayClip.position(0);
            mTexCoordArrayClip.put(FULL_RECTANGLE_TEX_COORDS, 0, FULL_RECTANGLE_TEX_COORDS.length);
            mTexCoordArrayClip.position(0);
        }
    }
}
