/*
 * Repacks an RGBA texture into tightly packed B,G,R bytes on the GPU. The fragment shader makes
 * each output pixel carry four consecutive bytes of the BGR stream, taking them from two
 * neighbouring input pixels. Beyond the base filter, the only state is the frame width. onInit
 * looks it up and uploads it as the uWidth uniform once the program exists.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

public class BGRFilter extends GPUImageFilter {

    private final static String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
                    "uniform mat4 uTexMatrix;" +
                    "attribute vec4 position;" +
                    "attribute vec4 inputTextureCoordinate;" +

                    "varying vec2 textureCoordinate;" +

                    "void main() {" +
                    "    gl_Position = uMVPMatrix * position;" +
                    "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;" +
                    "}";

    // 将输入像素按 B,G,R 字节紧密排列，每个输出像素打包 4 个字节，只占输出宽度的前 3/4
    private final static String FRAGMENT_SHADER_ARGB = "" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "uniform float uWidth;\n" +
            "\n" +
            "void main() {\n" +
            "    if(textureCoordinate.x<0.7500){\n" +
            "        float xOffset=(floor(uWidth*textureCoordinate.x*0.333333));\n" +
            "        float xPos=floor(uWidth*textureCoordinate.x)+xOffset;\n" +
            "        vec4 firColor=texture2D(inputImageTexture,vec2(xPos/uWidth,textureCoordinate.y));\n" +
            "        vec4 secColor=texture2D(inputImageTexture,vec2((xPos+1.0)/uWidth,textureCoordinate.y));\n" +
            "        float offsetMod = mod(uWidth*textureCoordinate.x,3.0);\n" +
            "        if(offsetMod<1.0){ // offsetMod==0.0\n" +
            "            gl_FragColor=vec4(firColor.b,firColor.g,firColor.r,secColor.b);\n" +
            "        }else if(offsetMod>=1.0&&offsetMod<2.0){ // offsetMod==1.0\n" +
            "            gl_FragColor=vec4(firColor.g,firColor.r,secColor.b,secColor.g);\n" +
            "        }else if(offsetMod>=2.0&&offsetMod<3.0){ // offsetMod==2.0\n" +
            "            gl_FragColor=vec4(firColor.r,secColor.b,secColor.g,secColor.r);\n" +
            "        }else{\n" +
            "            gl_FragColor=vec4(0,0,0,0);\n" +
            "        }\n" +
            "    }else{\n" +
            "        gl_FragColor=vec4(0,0,0,0);\n" +
            "    }\n" +
            "}\n";


    private int mWidthLocation;
    /**
     * Width in pixels, used as uWidth. The shader uses it both to turn the output coordinate into
     * a pixel index and to turn input pixel indices back into coordinates, so input and output
     * share this width. Output pixel i begins at input pixel i + floor(i/3), with channel offset i
     * mod 3. For example, i=4 reads G,R of input pixel 5 and B,G of pixel 6, which are stream
     * bytes 16 to 19.
     */
    private int mWidth;

    public BGRFilter(int width) {
        super(VERTEX_SHADER, FRAGMENT_SHADER_ARGB);
        mWidth = width;
    }

    @Override
    public void onInit() {
        super.onInit();

        // The location lookup needs the linked program, so it has to come after super.onInit().
        mWidthLocation = GLES20.glGetUniformLocation(getProgram(), "uWidth");

        setFrameWidth();
    }

    private void setFrameWidth() {
        setFloat(mWidthLocation, mWidth);
    }
}
