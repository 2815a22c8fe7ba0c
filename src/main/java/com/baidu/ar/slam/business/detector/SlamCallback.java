package com.baidu.ar.slam.business.detector;

/**
 * Slam 回调
 */
public interface SlamCallback {

    /**
     * 初始化回调
     *
     * @param isSuccess 是否初始化成功
     */
    void onSetup(boolean isSuccess);

    /**
     * 检测结果通知
     *
     * @param slamModel 结果model
     */
    void onTrack(SlamModel slamModel);

    /**
     * 销毁回调
     *
     * @param isSuccess 是否释放成功
     */
    void onRelease(boolean isSuccess);

}
