/*
 * Player event listener that also receives playback progress as total and current milliseconds.
 */
package com.baidu.baidutranslate.common.view.exo;

import com.google.android.exoplayer2.Player;

/**
 * 播放监听器接口
 */
public interface ExoProgressListener extends Player.EventListener {

    void onProgress(long totalMs, long currentMs);
}
