/*
 * Turns an ImageView into a play button for either text-to-speech through TranslatePlayer or an
 * audio URL through TtsPlayer. It shows a playing icon while sound runs and restores the idle icon
 * when playback ends, fails or is stopped. The playing icon is an animated drawable when there is
 * one; otherwise the selected state marks it. A static activeView links all instances: starting
 * playback on one view first stops whichever other view was last started. Player callbacks reset
 * the icon, clear activeView and then pass the event on to the listener set from outside.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.rp.lib.util.ThreadUtils;

/**
 * 应用内带声音的ImageView，负责控制图标切换和声音播放逻辑
 */
@SuppressLint("AppCompatCustomView")
public class SoundImageView extends ImageView implements TtsPlayer.PlayListener, ErrorListener {
    /**
     * Holds one attribute, so index 0 of the obtained TypedArray is android:src.
     */
    private static final int[] srcAttrs = {android.R.attr.src};
    private TranslatePlayer ttsHelper;
    private ErrorListener ttsCallback;
    private TtsPlayer.PlayListener playerListener;
    private TtsPlayer player;
    /**
     * Holds the idle icon that resetIcon puts back after an animated playing icon. It stays 0 when
     * no src attribute is given.
     */
    private int imageResId;
    /**
     * Shared by every instance: the view whose playback was started most recently and has not
     * since finished, failed or been detached.
     */
    private static SoundImageView activeView;

    public SoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public SoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * Both constructors run this; with null attrs, imageResId keeps its default of 0.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, srcAttrs);

        try {
            imageResId = a.getResourceId(0, 0);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if the lookup throws.
            a.recycle();
        }
    }

    /**
     * 设置tts回调
     *
     * @param callback tts回调
     */
    public void setTTSCallback(ErrorListener callback) {
        this.ttsCallback = callback;
    }

    /**
     * 设置播放回调
     *
     * @param listener 播放回调
     */
    public void setPlayerListener(TtsPlayer.PlayListener listener) {
        this.playerListener = listener;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Updates the idle icon. The play methods call super.setImageResource instead, so the
        // playing icon never replaces this value.
        this.imageResId = resId;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the active view stops playback on detach; detaching an idle view leaves another
        // view's sound running.
        if (activeView == this) {
            activeView = null;
            stopAll();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 播放文字声音
     *
     * @param text    文字内容
     * @param lan     文字语言
     * @param playRes 播放中状态的播放器图标
     */
    public final void playTts(String text, String lan, int playRes) {
        // Stops the other view's players and resets its icon before this view takes over as
        // active.
        if (activeView != null && activeView != this) {
            activeView.stopAll();
        }
        activeView = this;
        super.setImageResource(playRes);
        // A TranslatePlayer is created lazily unless one was already injected through
        // setTTSHelper.
        if (ttsHelper == null) {
            ttsHelper = new TranslatePlayer(getContext());
        }
        // This view is passed as the ErrorListener, so its onDone and onError2 end the playing
        // state.
        ttsHelper.speak(text, lan, SoundImageView.this);
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        } else {
            setSelected(true);
        }
    }

    /**
     * 播放语音
     *
     * @param url 语音url
     */
    public final void playSpeech(String url) {
        // A null or empty URL returns without touching activeView or either icon.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (activeView != null && activeView != this) {
            activeView.stopAll();
        }
        activeView = this;
        super.setImageResource(R.drawable.tts_speaker_white_selector);
        if (player == null) {
            player = TtsPlayer.getInstance(getContext());
        }
        // The listener is set on every call, so this view receives onPlayEnd and onError for the
        // file started here.
        player.setPlayListener(this);
        player.playFile(url);
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        } else {
            setSelected(true);
        }
    }

    /**
     * 设置tts实例对象
     *
     * @param helper tts实例对象
     */
    public void setTTSHelper(TranslatePlayer helper) {
        ttsHelper = helper;
    }

    /**
     * 停止播放并恢复图标
     */
    public final void stopAll() {
        // Both players are stopped because either one may be the source currently playing.
        if (ttsHelper != null) {
            ttsHelper.stopPlayback();
        }
        if (player != null) {
            player.stop();
        }
        resetIcon();
    }

    /**
     * 恢复图标显示
     */
    public void resetIcon() {
        // Player callbacks may arrive on any thread; off the main thread the same method is
        // re-posted to the view's message queue and runs there.
        if (ThreadUtils.isMainThread()) {
            Drawable d = getDrawable();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).stop();
                // Stops the animation and swaps the idle icon back in; a static icon only needs
                // its selected state cleared.
                super.setImageResource(imageResId);
            } else {
                setSelected(false);
            }
        } else {
            post(this::resetIcon);
        }
    }

    @Override
    public final void onError2(int error, String msg) {
        resetIcon();
        activeView = null;
        // 回调外部
        if (ttsCallback != null) {
            ttsCallback.onError2(error, msg);
        }
    }

    /**
     * TranslatePlayer events (onDone, onError2) go to ttsCallback, while TtsPlayer events
     * (onPlayEnd, onError) go to playerListener.
     */
    @Override
    public final void onDone() {
        resetIcon();
        activeView = null;
        // 回调外部
        if (ttsCallback != null) {
            ttsCallback.onDone();
        }
    }

    @Override
    public final void onPlayEnd() {
        resetIcon();
        activeView = null;
        // 回调外部
        if (playerListener != null) {
            playerListener.onPlayEnd();
        }
    }

    @Override
    public final void onError(int error, String msg) {
        resetIcon();
        activeView = null;
        // 回调外部
        if (playerListener != null) {
            playerListener.onError(error, msg);
        }
    }
}
