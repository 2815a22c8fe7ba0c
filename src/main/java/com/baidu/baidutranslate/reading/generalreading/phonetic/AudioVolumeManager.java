/*
 * Wraps the music stream of the system AudioManager behind a lazily created singleton bound to the
 * application instance. Reads fall back to defaultVolume, which is 1, when no AudioManager is
 * available. setVolume writes only values that are in range and changed, and it returns the same
 * instance so calls can be chained.
 */
package com.baidu.baidutranslate.reading.generalreading.phonetic;

import android.content.Context;
import android.media.AudioManager;
import android.util.SparseIntArray;

import com.baidu.rp.lib.base.BaseApplication;

/**
 * 音量管理类
 */
public final class AudioVolumeManager {


    private static int defaultVolume = 1;

    private AudioManager audioManager;

    private SparseIntArray volumeCache;

    private static AudioVolumeManager instance;

    private AudioVolumeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumeCache = new SparseIntArray();
    }

    /**
     * 获得单例对象
     */
    public static AudioVolumeManager getInstance() {
        // The instance is created on first use with the application instance, so no caller's
        // activity context is held.
        if (instance == null) {
            instance = new AudioVolumeManager(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * 获取当前音量值
     */
    public final int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return defaultVolume;
    }

    /**
     * 获取最大音量值
     */
    public final int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return defaultVolume;
    }

    /**
     * 设置音量值
     */
    public final AudioVolumeManager setVolume(int volume) {
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // With a maximum of 15, the values -1 and 16 are ignored, as is a value equal to the
            // current volume. Flag 0 requests no volume UI or sound.
            if (volume >= 0 && volume <= maxVolume && volume != originalVolume) {
                // 设置音量
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
        return this;
    }

}
