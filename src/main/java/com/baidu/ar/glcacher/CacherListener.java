/*
 * Callbacks for a frame cache: its creation with an EGL context and texture id, a parameter
 * change, each drawn frame and its destruction.
 */
package com.baidu.ar.glcacher;

import android.opengl.EGLContext;

import com.baidu.ar.gldraw2d.models.Texture;

/**
 * 指定界面，回调缓存线程中的一些信息，可用来做缓存值设置等操作
 */
public interface CacherListener {

    void onCacheCreated(EGLContext eGLContext, int eGLTextureId);

    void onCacheChanged(CacherParams cacherParams);

    void onCacheFrameDraw(Texture texture);

    void onCacheDestroy();
}
