/*
 * Repacks an external (OES) texture into tightly packed B,G,R bytes, four consecutive bytes per
 * RGBA output pixel. A row of W source pixels fills the left three quarters of the output row, and
 * the rest is cleared to zero. The shader reads uWidth as the texture width and treats the output
 * grid as having that same width.
 */
package com.baidu.ar.glreader.convert;

import android.content.Context;
import android.opengl.GLES20;

import com.baidu.ar.gldraw2d.filter.BaseFilter;
import com.baidu.ar.gldraw2d.utils.EGLUtils;
import com.baidu.ar.glreader.R;

public class BGRFilter extends BaseFilter {

    /**
     * Output pixel i holds stream bytes 4i..4i+3. The source pixel holding byte 4i is
     * i+floor(i/3), and i mod 3 selects which channels open the group. Example: i=5 gives
     * uWidth*x=5.5, xOffset=floor(1.83)=1, xPos=6 and offsetMod=2.5, so the output is R of pixel 6
     * followed by B,G,R of pixel 7 (bytes 20 to 23). The +0.5 and +1.5 terms sample pixel centres.
     */
    private static final String BGR_FILTER_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n\n"
                    + "precision highp float;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES uTexture;\n\n" + "uniform float uWidth;\n\n"
                    + "void main() {\n" + "    if(vTextureCoord.x<0.7500){\n"
                    + "        float xOffset=(floor(uWidth*vTextureCoord.x*0.333333));\n"
                    + "        float xPos=floor(uWidth*vTextureCoord.x)+xOffset;\n"
                    + "        vec4 firColor=texture2D(uTexture,vec2((xPos+0.5)/uWidth,vTextureCoord.y));\n"
                    + "        vec4 secColor=texture2D(uTexture,vec2((xPos+1.5)/uWidth,vTextureCoord.y));\n"
                    + "        float offsetMod = mod(uWidth*vTextureCoord.x,3.0);\n"
                    + "        if(offsetMod<1.0){ // offsetMod==0.0\n"
                    + "            gl_FragColor=vec4(firColor.b,firColor.g,firColor.r,secColor.b);\n"
                    + "        }else if(offsetMod>=1.0&&offsetMod<2.0){ // offsetMod==1.0\n"
                    + "            gl_FragColor=vec4(firColor.g,firColor.r,secColor.b,secColor.g);\n"
                    + "        }else if(offsetMod>=2.0&&offsetMod<3.0){ // offsetMod==2.0\n"
                    + "            gl_FragColor=vec4(firColor.r,secColor.b,secColor.g,secColor.r);\n"
                    + "        }else{\n" + "            gl_FragColor=vec4(0,0,0,0);\n" + "        }\n"
                    + "    }else{\n"
                    + "        gl_FragColor=vec4(0,0,0,0);\n"
                    + "    }\n"
                    + "}\n";

    private int mWidthLocation;

    public BGRFilter() {
        super();
        mFragmentShader = BGR_FILTER_FRAGMENT_SHADER;
    }

    /**
     * Loads the fragment shader from a raw resource in place of the inline source.
     */
    public BGRFilter(Context context) {
        mFragmentShader = EGLUtils.readTextFromRawResource(context, R.raw.convert_bgr);
    }

    /**
     * uWidth is set only here, once per program setup, so the shader keeps the texture width seen
     * at that moment.
     */
    @Override
    protected void initGLSLValues() {
        super.initGLSLValues();
        mWidthLocation = GLES20.glGetUniformLocation(mProgramHandle, "uWidth");
        setFrameWidth();
    }

    @Override
    protected void useProgram() {
        super.useProgram();
        runPendingOnDrawTasks();
    }

    private void setFrameWidth() {
        setFloat(mWidthLocation, mTexture.getWidth());
    }
}
