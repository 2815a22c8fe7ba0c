package com.baidu.baidutranslate.common.callback;

/**
 * 进度监听接口
 */
public interface ProgressListener {
    /**
     * 进度更新
     * @param current 当前进度
     * @param total 目标进度
     */
    void onProgress(long current, long total);
}
