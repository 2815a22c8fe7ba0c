// Stand-in for the AR engine's full-screen quad (com.baidu.ar.blend.gpuimage.graphics.Drawable2d, part of the maker's
// AR SDK, not served): the rectangle's vertex and texture coordinates as a triangle strip.
package com.baidu.ar.blend.gpuimage.graphics;

import com.baidu.ar.arplay.util.GlUtil;

import java.nio.FloatBuffer;

public class Drawable2d {

    public static final float[] FULL_RECTANGLE_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] FLIPPED_RECTANGLE_TEX_COORDS = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    public static final FloatBuffer FULL_RECTANGLE_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);

    public static final FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    public static final FloatBuffer FLIPPED_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(FLIPPED_RECTANGLE_TEX_COORDS);

    public FloatBuffer getVertexArray() {
        return FULL_RECTANGLE_BUF;
    }

    public FloatBuffer getTexCoordArray() {
        return FULL_RECTANGLE_TEX_BUF;
    }

    public int getVertexCount() {
        return FULL_RECTANGLE_COORDS.length / 2;
    }
}
