/*
 * Parameters for a SLAM-typed detector. Frame width and height size the native start in
 * SlamClient.init and the camera matrix, the IMU callback supplies the matrix and angle behind
 * every camera pose, and the from-box flag turns on per-model pose conversion during tracking. All
 * values are plain set-then-get fields with no validation; width and height default to 0 and the
 * callback to null, and a null callback makes every track return no result.
 */
package com.baidu.ar.slam.business.detector;

import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.core.builders.DetectorParams;

/**
 * slam的入点参数
 */
public class SlamParams extends DetectorParams {

    /**
     * 默认缓存大小
     */
    private static final int DEFAULT_CACHE_SIZE = 5;

    /**
     * 图片帧的宽度
     */
    private int mFrameWidth;

    /**
     * 图片帧的高度
     */
    private int mFrameHeight;

    /**
     * 缓存大小
     */
    private int mCacheSize = DEFAULT_CACHE_SIZE;

    /**
     * imu slam计算pose时使用
     */
    private SlamClient.SlamImuCallback mImuCallback;

    /**
     * 是否是ar from box模式
     */
    private boolean isFromBox;

    public SlamParams() {
        super(DetectorBuilder.Type.SLAM);
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        mFrameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        mFrameHeight = frameHeight;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public void setCacheSize(int cacheSize) {
        mCacheSize = cacheSize;
    }

    public SlamClient.SlamImuCallback getImuCallback() {
        return mImuCallback;
    }

    public void setImuCallback(SlamClient.SlamImuCallback imuCallback) {
        mImuCallback = imuCallback;
    }

    public boolean isFromBox() {
        return isFromBox;
    }

    public void setFromBox(boolean isFromBox) {
        this.isFromBox = isFromBox;
    }
}
