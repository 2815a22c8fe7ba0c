/*
 * Scene renderer that also accepts a frame rate and a cleanup hook for when its GL context is
 * destroyed.
 */
package com.baidu.ar.blend.blender;

import android.opengl.GLSurfaceView;

public interface IArRenderer extends GLSurfaceView.Renderer {
    /**
     * 用来释放Context销毁后的相关资源
     */
    void onContextDestroy();

    /**
     * 设置渲染帧率
     */
    void setFrameRate(int frameRate);
}
