package com.baidu.baidutranslate.common.view.exo;

import com.google.android.exoplayer2.u;

/**
 * 播放监听器接口
 */
public interface ExoProgressListener extends u.b_2 {

    /**
     * Declared alongside the inherited player events, so one listener can receive progress and
     * events together.
     */
    void onProgress(long totalMs, long currentMs);
}
