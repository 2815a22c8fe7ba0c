/*
 * Provides a GLSL helper prefix that turns an RGB external texture into packed YUV bytes, four per
 * RGBA output pixel, using BT.601 limited-range coefficients with offsets 0.0625 and 0.5.
 * Subclasses append a main() that chooses a helper for each output band. calculateY handles luma,
 * calculateU and calculateV handle planar chroma subsampled 2×2, and calculateUV and calculateVU
 * handle interleaved chroma. uWidth and uHeight come from the source texture before every draw,
 * and the shader treats the output grid as having those dimensions.
 */
package com.baidu.ar.glreader.convert;

import android.content.Context;
import android.opengl.GLES20;

import com.baidu.ar.gldraw2d.filter.BaseFilter;
import com.baidu.ar.gldraw2d.utils.EGLUtils;
import com.baidu.ar.glreader.R;

public abstract class YuvBaseFilter extends BaseFilter {
    /**
     * getPos maps output pixel (px,py) to linear index k=py*W+px, then to source sample k*shiftx.
     * That sample sits in column (k*shiftx) mod W and row floor(k*shiftx/W), with the row
     * multiplied by t (2 for chroma, which reads every other row). Example: W=640, px=170, py=2,
     * shiftx=4, t=1 gives column 680 mod 640=40 and row 8+1=9, matching 1450*4=5800=9*640+40.
     * Reads of x..x+3 or x..x+6 stay within one row only when W is a multiple of 4, or of 8 for
     * planar chroma.
     */
    private static final String YUV_FRAGMENT_SHADER_BASE =
            "#extension GL_OES_EGL_image_external : require\n\n"
                    + "precision highp float;\n"
                    + "precision highp int;\n\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES uTexture;\n\n"
                    + "uniform float uWidth;\n"
                    + "uniform float uHeight;\n\n"
                    + "const mediump vec3 Y_COEFF = vec3(0.256816, 0.504154, 0.0979137);\n"
                    + "const mediump vec3 U_COEFF = vec3(-0.148246, -0.29102, 0.439266);\n"
                    + "const mediump vec3 V_COEFF = vec3(0.439271, -0.367833, -0.071438);\n\n"
                    + "const mediump vec3 OFFSET = vec3(0.0625, 0.5, 0.5);\n\n"
                    + "float getY(float x,float y){\n"
                    + "    vec4 c=texture2D(uTexture,vec2(x,y));\n"
                    + "    return dot(c.rgb, Y_COEFF) + OFFSET.x;\n"
                    + "}\n\n"
                    +
                    // 获取2x2范围的像素平均值
                    "vec4 getAvgColor(float x,float y,float dx,float dy){\n"
                    + "    vec4 c0=texture2D(uTexture,vec2(x,y));\n"
                    + "    vec4 c1=texture2D(uTexture,vec2(x+dx,y));\n"
                    + "    vec4 c2=texture2D(uTexture,vec2(x,y+dy));\n"
                    + "    vec4 c3=texture2D(uTexture,vec2(x+dx,y+dy));\n"
                    + "    return (c0+c1+c2+c3)/4.;\n"
                    + "}\n\n"
                    + "float getU(float x,float y,float dx,float dy){\n"
                    + "    vec4 c=getAvgColor(x,y,dx,dy);\n"
                    + "    return dot(c.rgb, U_COEFF) + OFFSET.y;\n"
                    + "}\n\n"
                    + "float getV(float x,float y,float dx,float dy){\n"
                    + "    vec4 c=getAvgColor(x,y,dx,dy);\n"
                    + "    return dot(c.rgb, V_COEFF) + OFFSET.z;\n"
                    + "}\n\n"
                    + "vec2 getPos(float t,float shiftx,float gy){\n"
                    + "    vec2 pos=vec2(floor(uWidth*vTextureCoord.x),floor(uHeight*gy));\n"
                    +
                    // 8个UV分别排列在4个像素上(n,n+2,n+4,n+6)
                    // 4个Y分别排列在4个像素上(n,n+1,n+2,n+3)
                    "    return vec2(mod(pos.x*shiftx,uWidth),(pos.y*shiftx+floor(pos.x*shiftx/uWidth))*t);\n"
                    + "}\n\n"
                    + "vec4 calculateY(){\n" + "    vec2 pos=getPos(1.,4.,vTextureCoord.y);\n"
                    + "    vec4 oColor=vec4(0);\n"
                    + "    float textureYPos=pos.y/uHeight;\n"
                    + "    oColor[0]=getY(pos.x/uWidth,textureYPos);\n"
                    + "    oColor[1]=getY((pos.x+1.)/uWidth,textureYPos);\n"
                    + "    oColor[2]=getY((pos.x+2.)/uWidth,textureYPos);\n"
                    + "    oColor[3]=getY((pos.x+3.)/uWidth,textureYPos);\n"
                    + "    return oColor;\n"
                    + "}\n\n"
                    + "vec4 calculateU(float gy,float dx,float dy){\n"
                    +
                    // shiftx=8.只需要0,2,4,6的偏移
                    "    vec2 pos=getPos(2.,8.,vTextureCoord.y-gy);\n"
                    + "    vec4 oColor=vec4(0);\n"
                    + "    float textureYPos=pos.y/uHeight;\n"
                    + "    oColor[0]= getU(pos.x/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[1]= getU((pos.x+2.)/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[2]= getU((pos.x+4.)/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[3]= getU((pos.x+6.)/uWidth,textureYPos,dx,dy);\n"
                    + "    return oColor;\n"
                    + "}\n\n"
                    + "vec4 calculateV(float gy,float dx,float dy){\n"
                    +
                    // shiftx=8.只需要0,2,4,6的偏移
                    "    vec2 pos=getPos(2.,8.,vTextureCoord.y-gy);\n"
                    + "    vec4 oColor=vec4(0);\n"
                    + "    float textureYPos=pos.y/uHeight;\n"
                    + "    oColor[0]=getV(pos.x/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[1]=getV((pos.x+2.)/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[2]=getV((pos.x+4.)/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[3]=getV((pos.x+6.)/uWidth,textureYPos,dx,dy);\n"
                    + "    return oColor;\n"
                    + "}\n"
                    + "// UV计算有偏色，需要查找原因\n"
                    + "vec4 calculateUV(float dx,float dy){\n"
                    + "    vec2 pos=getPos(2.,4.,vTextureCoord.y-0.2500);\n"
                    + "    vec4 oColor=vec4(0);\n"
                    + "    float textureYPos=pos.y/uHeight;\n"
                    + "    oColor[0]= getU(pos.x/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[1]= getV(pos.x/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[2]= getU((pos.x+2.)/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[3]= getV((pos.x+2.)/uWidth,textureYPos,dx,dy);\n"
                    + "    return oColor;\n"
                    + "}\n\n"
                    + "vec4 calculateVU(float dx,float dy){\n"
                    + "    vec2 pos=getPos(2.,4.,vTextureCoord.y-0.2500);\n"
                    + "    vec4 oColor=vec4(0);\n"
                    + "    float textureYPos=pos.y/uHeight;\n"
                    + "    oColor[0]= getV(pos.x/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[1]= getU(pos.x/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[2]= getV((pos.x+2.)/uWidth,textureYPos,dx,dy);\n"
                    + "    oColor[3]= getU((pos.x+2.)/uWidth,textureYPos,dx,dy);\n"
                    + "    return oColor;\n" + "}\n\n";

    /**
     * Holds the helper source without a main(); a subclass appends one to form mFragmentShader.
     * Band sizes follow from the packing. Luma (W·H bytes) takes 1/4 of the rows, each planar
     * chroma plane (W/2·H/2 bytes) takes 1/16, and interleaved chroma takes 1/8 starting at 0.25,
     * the offset that calculateUV and calculateVU subtract.
     */
    protected String mYuvFragmentShader;

    private int mWidthLocation;
    private int mHeightLocation;

    public YuvBaseFilter() {
        super();
        mYuvFragmentShader = YUV_FRAGMENT_SHADER_BASE;
    }

    /**
     * Loads the prefix from a raw resource, with the base class built through its implicit
     * no-argument constructor.
     */
    public YuvBaseFilter(Context context) {
        mYuvFragmentShader = EGLUtils.readTextFromRawResource(context, R.raw.convert_yuv_base);
    }

    /**
     * Uniform locations are looked up once here; the values themselves are set in useProgram.
     */
    @Override
    protected void initGLSLValues() {
        super.initGLSLValues();
        mWidthLocation = GLES20.glGetUniformLocation(mProgramHandle, "uWidth");
        mHeightLocation = GLES20.glGetUniformLocation(mProgramHandle, "uHeight");
    }

    /**
     * Width and height are pushed on every draw, after the pending tasks run, so a texture size
     * change reaches the shader on the next draw.
     */
    @Override
    protected void useProgram() {
        super.useProgram();
        runPendingOnDrawTasks();
        setFrameSize();
    }

    private void setFrameSize() {
        setFloat(mWidthLocation, mTexture.getWidth());
        setFloat(mHeightLocation, mTexture.getHeight());
    }
}
