/*
 * Lets playback listeners skip onPlayData, whose default ignores the text and speech bytes.
 */
package com.baidu.translate.asr;

import com.baidu.translate.asr.tts.TTSPlayer;

/**
 * 语音播放监听器抽象类
 */
public abstract class PlayListenerAdapter implements TTSPlayer.TTSPlayListener {

    public void onPlayData(String text, byte[] speechData) {
    }
}
