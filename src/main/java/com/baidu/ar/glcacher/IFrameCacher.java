package com.baidu.ar.glcacher;

import com.baidu.ar.gldraw2d.models.GLDrawSource;
import com.baidu.ar.gldraw2d.models.GLDrawTarget;
import com.baidu.ar.gldraw2d.models.Texture;

/**
 * Setup, frames, parameter changes and release are all queued to one cache thread and handled in
 * order. Calls before setup or after release are dropped. getCacheTexture and getCacheTextureId
 * read directly on the caller's thread.
 */
public interface IFrameCacher {

    /**
     * 设置,属于初始化
     *
     * @param cacherInput    输入源  帧数据
     * @param cacherOutput   输出目标
     * @param cacherParams   缓存控制参数
     * @param cacherCallback 初始化及释放回调
     * @param cacherListener 帧变化事件监听
     */
    void setup(GLDrawSource cacherInput,
            GLDrawTarget cacherOutput,
            CacherParams cacherParams,
            CacherCallback cacherCallback,
            CacherListener cacherListener);

    /**
     * 设置,属于初始化
     *
     * @param cacherInput
     * @param cacherParams
     * @param cacherCallback 初始化及释放回调
     * @param cacherListener
     */
    void setup(GLDrawSource cacherInput,
            CacherParams cacherParams,
            CacherCallback cacherCallback,
            CacherListener cacherListener);

    /**
     * 缓存输入源当前帧
     */
    void cacheFrame(boolean isFrontCamera);

    /**
     * 缓存输入源当前帧
     */
    void cacheFrame(boolean isFrontCamera, long timestamp);

    /**
     * 输入一帧Texture
     *
     * @param textureId
     * @param isFrontCamera
     * @param timestamp
     */
    void cacheFrame(int textureId, boolean isFrontCamera, long timestamp);

    /**
     * 输入一帧Texture
     *
     * @param texture
     */
    void cacheFrame(Texture texture);

    /**
     * 输出一帧TextureId.
     *
     * @param timestamp
     */
    int getCacheTextureId(long timestamp);

    /**
     * 输出一帧Texture
     *
     * @param timestamp
     */
    Texture getCacheTexture(long timestamp);

    /**
     * 动态改变缓存参数
     */
    void changeCacher(CacherParams cacherParams);

    /**
     * 释放资源
     */
    void release();

}
