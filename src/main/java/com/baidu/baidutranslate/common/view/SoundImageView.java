/*
 * An ImageView that plays text through TTS or an audio file from a URL, and changes its image
 * while sound plays. A static currentPlaying field makes starting playback on one instance stop
 * whichever other instance was playing. While playing, the view starts an AnimationDrawable or
 * else sets the selected state. resetImage undoes this and restores the idle image saved in
 * imageResId. TTS results come back through onError2/onDone and are forwarded to ttsCallback;
 * audio results come through onPlayEnd/onError and go to playerListener, each clearing
 * currentPlaying.
 */
package com.baidu.baidutranslate.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.rp.lib.util.HandlerUtils;

/**
 * 用来播放TTS和音频的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class SoundImageView extends ImageView implements ErrorListener, TtsPlayer.PlayListener {

    /**
     * Created lazily on the first playTts unless one was supplied through setTTSHelper.
     */
    private TranslatePlayer ttsHelper;

    // 当前正在播放的ImageView
    private static SoundImageView currentPlaying;

    /**
     * The idle image restored by resetImage, taken from android:src or from the last
     * setImageResource call.
     */
    private int imageResId;

    private ErrorListener ttsCallback;

    /**
     * Single-entry attribute array, so index 0 in readAttributes refers to android:src.
     */
    private static final int[] SRC_ATTRS = {
            android.R.attr.src
    };

    public SoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public SoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, SRC_ATTRS);
        try {
            // Stays 0 when no src resource is given.
            imageResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void setTTSCallback(ErrorListener callback) {
        ttsCallback = callback;
    }

    public void setPlayerListener(TtsPlayer.PlayListener listener) {
        playerListener = listener;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Public image changes also become the idle image; the play methods call
        // super.setImageResource so the playing image is never saved here.
        imageResId = resId;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the view that is currently playing stops its sound on detach; other instances have
        // nothing running to stop.
        if (currentPlaying == this) {
            currentPlaying = null;
            stopPlaying();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 播放TTS
     * @param str 要播放的文本
     * @param lan 文本语言
     * @param imageResId 播放时显示的图片
     */
    public final void playTts(final String str, final String lan, int imageResId) {
        // 停掉正在播放的SoundImageView
        if (currentPlaying != null && currentPlaying != this) {
            currentPlaying.stopPlaying();
        }
        currentPlaying = this;
        // The super call shows the playing image without overwriting the saved idle image.
        super.setImageResource(imageResId);
        
        if (ttsHelper == null) {
            ttsHelper = new TranslatePlayer(getContext());
        }
        // This view is passed as the ErrorListener, so completion and failure arrive at onDone and
        // onError2.
        ttsHelper.speakOffline(str, lan, this);
        Drawable drawable = getDrawable();
        // Animated images are started; any other image relies on the selected state, for example
        // through a state-list drawable.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        } else {
            setSelected(true);
        }
    }

    /**
     * 播放音频
     * @param url 语音url
     * @param imageResId 播放时显示的图片
     */
    public final void playAudio(final String url, int imageResId) {
        // An empty or null URL returns before any other playing view is stopped.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 停掉正在播放的SoundImageView
        if (currentPlaying != null && currentPlaying != this) {
            currentPlaying.stopPlaying();
        }
        currentPlaying = this;
        super.setImageResource(imageResId);

        if (audioPlayer == null) {
            audioPlayer = TtsPlayer.getInstance(getContext());
        }
        // The listener is set on every call before playFile, so this view receives onPlayEnd and
        // onError for this file.
        audioPlayer.setPlayListener(this);
        audioPlayer.playFile(url);
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        } else {
            setSelected(true);
        }
    }
    
    public void setTTSHelper(TranslatePlayer helper) {
        ttsHelper = helper;
    }

    /**
     * 停止播放
     */
    public final void stopPlaying() {
        // Both players are stopped because this view may have used either one.
        if (ttsHelper != null) {
            ttsHelper.stopPlayback();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        resetImage();
    }

    public void resetImage() {
        // Player callbacks may come off the main thread, so the reset is re-posted to the view's
        // message queue in that case.
        if (HandlerUtils.isMainThread()) {
            Drawable drawable = getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                // After the animation stops, the idle image is put back; for non-animated images,
                // clearing the selected state is enough.
                super.setImageResource(imageResId);
            } else {
                setSelected(false);
            }
        } else {
            post(this::resetImage);
        }
    }

    @Override
    public final void onError2(int err, String ext) {
        // TTS path: the image is reset and the playing slot is freed before the caller's callback
        // runs.
        resetImage();
        currentPlaying = null;
        if (ttsCallback != null) {
            ttsCallback.onError2(err, ext);
        }
    }

    @Override
    public final void onDone() {
        resetImage();
        currentPlaying = null;
        if (ttsCallback != null) {
            ttsCallback.onDone();
        }
    }

    private TtsPlayer audioPlayer;

    private TtsPlayer.PlayListener playerListener;

    @Override
    public final void onPlayEnd() {
        // Audio path: same reset order as the TTS callbacks, but the result is forwarded to
        // playerListener instead of ttsCallback.
        resetImage();
        currentPlaying = null;
        if (playerListener != null) {
            playerListener.onPlayEnd();
        }
    }

    @Override
    public final void onError(int err, String ext) {
        resetImage();
        currentPlaying = null;
        if (playerListener != null) {
            playerListener.onError(err, ext);
        }
    }
}
