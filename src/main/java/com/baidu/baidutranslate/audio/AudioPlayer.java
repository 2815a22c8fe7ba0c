/*
 * Defines the public face of the audio player: the listener callbacks, play modes with their label
 * and icon resources, playback speeds and player states. Callers get the one instance from
 * getInstance, which creates a MediaAudioPlayer on first call. They drive it with setPlaylist,
 * play, pause, next, previous, seekTo and stop, while each PlayerListener receives progress, item
 * and state changes. getMediaPlayer is package-private so PlaybackProgressTimer can poll the live
 * player.
 */
package com.baidu.baidutranslate.audio;

import android.media.MediaPlayer;

import com.baidu.baidutranslate.common.R;

import java.util.List;

/**
 * 音频播放器
 */
public abstract class AudioPlayer {

    /**
     * In MediaAudioPlayer, onItemChanged gets buffer true when the change comes from play, next or
     * previous, and false when it follows completion of a track; onProgress is delivered on the UI
     * thread every 200 ms.
     */
    public interface PlayerListener {

        /**
         * 进度回调
         *
         * @param position 已经播放到的位置（毫秒）
         * @param duration 总时长（毫秒）
         */
        void onProgress(int position, int duration);

        /**
         * 正在播放的音频项目发生变更
         * @param item    要播放的项
         */
        void onItemChanged(AudioItem item, boolean buffer);

        /**
         * 播放状态发生变更
         */
        void onStateChanged(AudioPlayer.PlayerState state, AudioItem item);
    }

    public enum PlayMode {
        SEQUENTIAL/* 顺序播放 */,
        SINGLE_CIRCULATION/* 单曲循环 */,
        RANDOM/* 随机播放 */;

        /**
         * Any mode other than the two checked here gets the sequential title, and getIconRes
         * applies the same rule.
         */
        public final int getTitleRes() {
            if (this == SINGLE_CIRCULATION) {
                return R.string.daily_audios_play_list_single_circulation;
            } else if (this == RANDOM) {
                return R.string.daily_audios_play_list_random;
            }
            return R.string.daily_audio_play_list_sequential;
        }

        public final int getIconRes() {
            if (this == SINGLE_CIRCULATION) {
                return R.drawable.daily_audio_play_list_single_circulation;
            } else if (this == RANDOM) {
                return R.drawable.daily_audios_play_list_random;
            }
            return R.drawable.daily_audios_play_list_sequential;
        }
    }

    /**
     * 播放速度
     */
    public enum PlaybackSpeed {
        S_0_5X (0.5f),
        S_0_7X (0.7f),
        S_1_0X (1.0f),
        S_1_2X (1.2f),
        S_1_5X (1.5f);

        private float speed;

        PlaybackSpeed(float speed) {
            this.speed = speed;
        }

        public final float getSpeed() {
            return speed;
        }

        /**
         * The label is the float concatenated with "x", so S_1_0X gives "1.0x" and S_0_5X gives
         * "0.5x".
         */
        public final String getLabel() {
            return speed + "x";
        }
    }

    /**
     * 状态定义
     */
    public enum PlayerState {

        /**
         * 空闲状态
         */
        IDLE,

        /**
         * 加载状态
         */
        DOWNLOADING,

        /**
         * 播放状态
         */
        PLAYING,

        /**
         * 暂停状态
         */
        PAUSED,

        /**
         * 错误状态
         */
        ERROR,

        /**
         * 完成状态（播放完毕，即无剩余项可播放）
         */
        FINISHED
    }

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static AudioPlayer instance;

    /**
     * Package-private, so only classes in this package can create or extend a player.
     */
    AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new MediaAudioPlayer();
        }
        return instance;
    }

    /**
     * 下一项
     */
    public abstract void next();

    /**
     * 上一项
     */
    public abstract void previous();

    /**
     * 获取当前状态
     */
    public abstract PlayerState getState();

    /**
     * In MediaAudioPlayer the mode is read from preferences on first use and saved on every set;
     * speed works the same way.
     */
    public abstract PlayMode getPlayMode();

    public abstract void setPlayMode(PlayMode playMode);

    public abstract void setSpeed(PlaybackSpeed speed);

    public abstract PlaybackSpeed getSpeed();

    public abstract void addListener(PlayerListener listener);

    public abstract void removeListener(PlayerListener listener);

    public abstract void clearListeners();

    /**
     * @param startIndex 指定开始播放项
     */
    public abstract void setPlaylist(List<AudioItem> items, int startIndex);

    /**
     * Resumes a paused track or loads and plays the item at the current index.
     */
    public abstract void play();

    public abstract void pause();

    /**
     * Besides stopping playback, this empties the playlist and resets the index to 0.
     */
    public abstract void stop();

    public abstract List<AudioItem> getPlaylist();

    /**
     * 获取当前播放的索引
     */
    public abstract int getIndex();

    public abstract AudioItem getCurrentItem();

    public abstract void seekTo(int position);

    /**
     * Null whenever no track is prepared, e.g. before the first play or between tracks.
     */
    abstract MediaPlayer getMediaPlayer();
}
