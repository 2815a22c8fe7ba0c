package com.baidu.baidutranslate.common.view.exo;

/**
 * 视频播放状态监听接口
 */
public interface PlaybackStateListener {

    /** 播放结束 */
    void onEnded();
    /** 播放中 */
    void onPlaying();
    /** 暂停 */
    void onPaused();
}
