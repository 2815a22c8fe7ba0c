/*
 * Drives one voice-message bubble. setup clamps the clip length, sizes the bubble from it and
 * syncs the UI with the shared TtsPlayer, and a click toggles playback. A main-looper Handler
 * refreshes the countdown every 100 ms while the player's current key equals this controller's
 * audioId. UI state is decided through isCurrentPlaying rather than a local flag, so a reused view
 * follows whichever clip the player holds. Playback end and errors arrive through the PlayListener
 * callbacks, which return the bubble to its idle label.
 */
package com.baidu.baidutranslate.daily.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 语音播放控制类
 *
 */
public final class AudioPlayController implements View.OnClickListener, TtsPlayer.PlayListener {
    private static final int MESSAGE_PROGRESS = 201;
    private static final int SMALLER_PIC_MAX_DURATION = 10;
    private static final int MEDIUM_PIC_MAX_DURATION = 20;
    private static final int LARGER_PIC_MAX_DURATION = 60;
    private static final int SMALLER_PIC_WIDTH = 135;
    private static final int MEDIUM_PIC_WIDTH = 261;
    private static final int LARGER_PIC_WIDTH = 381;

    /**
     * Reference screen width in pixels: at this width the growth beyond the start width is
     * unscaled.
     */
    private static final int STRETCH_ALL_WIDTH = 1242;

    private FrameLayout container;
    private TextView durationText;
    private ImageView playingImage;

    private TtsPlayer player;

    private int duration;
    private int width;

    private String audioId;

    public AudioPlayController(View view) {
        player = TtsPlayer.getInstance(view.getContext());

        container = (FrameLayout) view;
        durationText = (TextView) view.findViewById(R.id.audio_play_duration_text);
        playingImage = (ImageView) view.findViewById(R.id.audio_playing_image);

        view.setOnClickListener(this);
    }

    public void setContainerWidth(int width) {
        ViewUtils.setWidth(container, width);
    }

    public void setup(int duration, String audioId) {
        // Clamps to 1..60 seconds, so a 0 or negative length becomes 1 and 90 becomes 60.
        this.duration = Math.min(duration, LARGER_PIC_MAX_DURATION);
        this.duration = Math.max(this.duration, 1);
        this.audioId = audioId;
        int containerWidth;

        int neededStartWidth;
        int dividePicWidth;
        int neededStartDivideDuration;
        int divideDuration;
        if (this.duration <= SMALLER_PIC_MAX_DURATION && this.duration > 0) {
            //最小的语音播放图片
            neededStartWidth = SMALLER_PIC_WIDTH;
            dividePicWidth = 126;
            neededStartDivideDuration = 1;
            divideDuration = 9;
        } else if (this.duration <= MEDIUM_PIC_MAX_DURATION) {
            //适中的语音播放图片
            neededStartWidth = MEDIUM_PIC_WIDTH;
            dividePicWidth = 120;
            neededStartDivideDuration = 10;
            divideDuration = 10;
        } else if (this.duration <= LARGER_PIC_MAX_DURATION) {
            //最大的语音播放图片
            neededStartWidth = LARGER_PIC_WIDTH;
            dividePicWidth = 180;
            neededStartDivideDuration = 20;
            divideDuration = 40;
        } else {
            neededStartWidth = -1;
            dividePicWidth = -1;
            neededStartDivideDuration = -1;
            divideDuration = -1;
        }
        // The parameter, not the field, is reused here as the seconds beyond the bracket's start;
        // the field keeps the clamped value for the label.
        duration = this.duration;
        duration -= neededStartDivideDuration;

        // 只有超出起始宽度的部分按屏幕宽度缩放
        containerWidth = neededStartWidth
                + duration * dividePicWidth / divideDuration * DensityUtil.getScreenWidth() / STRETCH_ALL_WIDTH;
        // Worked example: 15 s on a 1080 px screen picks the medium bracket and gives 261 + (5 *
        // 120 / 10) * 1080 / 1242 = 261 + 52 = 313 px with integer division. On a 1242 px screen
        // the brackets meet exactly, with 10 s giving 261 and 20 s giving 381.
        Logger.debug("finalWidth->" + containerWidth);

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = containerWidth;
        container.setLayoutParams(layoutParams);
        width = containerWidth;

        // For a reused view, the playing UI resumes if the player already holds this audioId;
        // otherwise the idle state is shown and the shared player is left untouched.
        if (isCurrentPlaying()) {
            startPlayback();
        } else {
            stopPlayback(false);
        }
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void onClick(View v) {
        // Clicking the active clip stops the player and shows the idle label. Clicking any other
        // clip first calls the player's stopPlayback(true), then starts this one.
        if (isCurrentPlaying()) {
            Logger.debug("stopPlayer");
            player.stop();
            stopPlayback(false);
        } else {
            player.stopPlayback(true);
            startPlayback();
        }
    }

    /**
     * True only when this controller has an audioId and the player's current key equals it.
     */
    private boolean isCurrentPlaying() {
        return !TextUtils.isEmpty(audioId) && null != player
                && audioId.equals(player.getCurrentKey());
    }

    private void stopPlayback(boolean reset) {
        // Removing the pending tick ends the countdown loop before the label is reset to the full
        // length.
        progressHandler.removeMessages(MESSAGE_PROGRESS);
        DensityUtil.onPlayStop(container.getContext());

        if (reset && null != player) {
            player.stopPlayback(true);
        }
        durationText.setText(duration + "\"");

        playingImage.setVisibility(View.GONE);
        Drawable anim = playingImage.getDrawable();
        if (null != anim && anim instanceof AnimationDrawable) {
            ((AnimationDrawable) anim).stop();
        }
    }

    private void startPlayback() {
        if (!TextUtils.isEmpty(audioId) && null != player) {
            player.setPlayListener(this);
            // Skips restarting a clip the player already holds, so rebinding a reused view to the
            // playing clip resumes the UI without replaying audio.
            if (!isCurrentPlaying()) {
                player.playText(audioId, null);
                DensityUtil.onPlayStart(container.getContext());
            }
            progressHandler.removeMessages(MESSAGE_PROGRESS);
            progressHandler.sendEmptyMessage(MESSAGE_PROGRESS);

            playingImage.setVisibility(View.VISIBLE);
            Drawable anim = playingImage.getDrawable();
            if (null != anim && anim instanceof AnimationDrawable) {
                ((AnimationDrawable) anim).start();
            }
        }
    }

    private Handler progressHandler = new Handler(
            Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Each tick reschedules itself 100 ms later only while this clip is current, so the
            // loop stops by itself once the player moves to another key.
            if (msg.what == MESSAGE_PROGRESS && isCurrentPlaying()) {
                // While the audio is still downloading, the full length is shown. Afterwards the
                // remaining seconds count down as a minus sign, the number and a double quote, and
                // 0 is shown without the minus sign.
                if (player.isDownloading()) {
                    durationText.setText(duration + "\"");
                } else {
                    long left = player.getRemainingSeconds();
                    Logger.debug("left->" + left);
                    if (left == 0) {
                        durationText.setText(left + "\"");
                    } else {
                        durationText.setText("-" + left + "\"");
                    }
                }
                sendEmptyMessageDelayed(msg.what, 100);
            }
        }
    };

    @Override
    public void onPlayEnd() {
        stopPlayback(false);
    }

    @Override
    public void onError(int code, String error) {
        stopPlayback(false);
    }
}
