/*
 * Adds a main() to the YuvBaseFilter helpers that writes packed luma into the top quarter of the
 * output, four Y bytes per RGBA pixel. W×H luma bytes therefore fill H/4 rows, and every other
 * pixel is zero.
 */
package com.baidu.ar.glreader.convert;

import android.content.Context;

import com.baidu.ar.gldraw2d.utils.EGLUtils;
import com.baidu.ar.glreader.R;

/**
 * 对YUV图像输出灰色滤镜
 */
public class GrayFilter extends YuvBaseFilter {

    private static final String YUV_FRAGMENT_SHADER_GRAY =
            "void main() {\n" + "    if(vTextureCoord.y<0.2500){\n"
                    + "        gl_FragColor=calculateY();\n" + "    }else{\n"
                    + "        gl_FragColor=vec4(0,0,0,0);\n" + "    }\n"
                    + "}\n";

    public GrayFilter() {
        super();
        mFragmentShader = mYuvFragmentShader + YUV_FRAGMENT_SHADER_GRAY;
    }

    public GrayFilter(Context context) {
        super(context);
        String shader = EGLUtils.readTextFromRawResource(context, R.raw.convert_yuv_gray);
        mFragmentShader = mYuvFragmentShader + shader;
    }
}
