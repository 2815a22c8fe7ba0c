/*
 * Plays a reading item's audio inside its card and starts it automatically once loading finishes.
 * GifAudioLoader loads the background image and audio for the bound item and reports back through
 * onReady or onError. Playback goes through the TtsPlayer from getInstance, whose current key
 * tells whether this item's audio is the one loaded. Clicks on the play icon or the frame start,
 * stop or hand over to sharing depending on viewState, and player callbacks move the card to its
 * finished or error state.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter.holder;

import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.reading.dailyreading.player.GifAudioLoader;
import com.baidu.baidutranslate.reading.dailyreading.player.PlayClickStats;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 播放直接跟读音频
 */

public final class PunchReadingViewHolder extends BasePunchReadingViewHolder implements TtsPlayer.PlayListener, GifAudioLoader.Callback {

    private TtsPlayer audioManager;
    private GifAudioLoader audioPlayer;

    PunchReadingViewHolder(View view) {
        super(view);

        // Obtained with the view's context; resetViews and onError compare its current key with
        // this item's audioUrl.
        audioManager = TtsPlayer.getInstance(view.getContext());
        // The loader gets backgroundView; updateView sets this holder as its callback before each
        // load.
        audioPlayer = new GifAudioLoader(backgroundView);
        if (normalFrame != null) {
            normalFrame.setOnClickListener(this);
        }
    }

    @Override
    protected void initViews() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateView() {
        if (audioPlayer != null) {
            audioPlayer.setCallback(this);
            // Each bind starts a load for bjPic and audioUrl; the result arrives in onReady or
            // onError(String).
            audioPlayer.load(readingData.bjPic, readingData.audioUrl);
        }
    }

    @Override
    protected void onDataBound() {
        // Binding pauses any playback in ExoPlayerManager.
        ExoPlayerManager.pause();
    }

    // 播放原声音频
    private void resetViews() {
        if (readingData == null || audioManager == null) {
            return;
        }
        StatService.onEvent(BaseApplication.getInstance(),
                "read_offical",
                "[\u8ddf\u8bfb]\u8ddf\u8bfb\u4e3b\u9875\u539f\u58f0\u97f3\u9891\u64ad\u653e\u6b21\u6570");
        // Playback starts only when the player's current key differs from audioUrl, so repeated
        // calls for audio already loaded do not restart it; the listener is set first so onPlayEnd
        // and onError reach this holder.
        String key = audioManager.getCurrentKey();
        if(TextUtils.isEmpty(key) || !key.equals(readingData.audioUrl)){
            showScoreState(false);
            audioManager.setPlayListener(this);
            audioManager.playText(readingData.audioUrl, null);
        }
    }

    @Override
    public void stopMedia() {
        // In viewState 6, the state onClick treats as sharing, the view is left as is and only the
        // audio stops.
        if (viewState != 6) {
            showFinishState();
        }

        if (audioManager != null) {
            audioManager.stop();
        }
    }

    @Override
    public boolean isRecording() {
        // Reports whether the TtsPlayer is playing, which onClick uses to choose between stopping
        // and starting.
        return audioManager != null && audioManager.isPlaying();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == playIcon) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            StatService.onEvent(BaseApplication.getInstance(),
                    "read_play",
                    "[\u8ddf\u8bfb]\u8ddf\u8bfb\u4e3b\u9875\u64ad\u653e\u6309\u94ae\u70b9\u51fb\u6b21\u6570");
            PlayClickStats.getInstance().recordClick(readingData);
            resetViews();

        } else if (view == normalFrame) {

            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

            // 分享
            if (viewState == 6) {
                StatService.onEvent(BaseApplication.getInstance(),
                        "read_share_cancel",
                        "[\u8ddf\u8bfb]\u8ddf\u8bfb\u5206\u4eab\u9875\u70b9\u51fb\u6536\u8d77\u6216\u70b9\u51fb\u9884\u89c8\u56fe\u7684\u6b21\u6570");
                onShareStart();
                return;
            }

            // In viewState 1 a frame click does nothing; otherwise it toggles between stop and
            // play.
            if (viewState == 1) {
                // do nothing
            } else if (isRecording()) {
                stopMedia();
            } else {
                PlayClickStats.getInstance().recordClick(readingData);
                resetViews();
            }
        }
    }

    @Override
    public void onPlayEnd() {
        if (viewState != 6) {
            showFinishState();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (viewState == 6) {
            return;
        }
        // An error updates this card only when the player's current key is this item's audioUrl.
        String key = audioManager.getCurrentKey();
        if (!TextUtils.isEmpty(key) && key.equals(readingData.audioUrl)) {
            showError();
        }
    }

    @Override
    public void onReady(String key) {
        if (!bindHolder) {
            return;
        }
        String audio = readingData.audioUrl;
        String bg = readingData.bjPic;

        // The literal string "null" is treated like an empty URL, so the audio counts as not
        // cached.
        boolean audioCached = false;
        if (!TextUtils.isEmpty(audio) && !"null".equals(audio)) {
            File fd = new File(TtsPlayer.getAudioFilePath(audio, null));
            // Cached means the file at the TtsPlayer path for this URL exists inside an existing
            // directory.
            audioCached = fd.getParentFile().isDirectory() && fd.exists();
        }

        boolean imageCached = false;
        // The image cache is checked only when the audio is cached, so imageCached being true
        // means both are on disk.
        if (audioCached) {
            File fd = ImageLoader.getInstance().getDiskCache().get(bg);
            imageCached = fd != null && fd.exists();
        }

        // The key must equal bjPic followed by audioUrl, e.g. "a.jpg" and "b.mp3" give
        // "a.jpgb.mp3"; a key for other values or a missing cache entry skips auto-play.
        if (TextUtils.isEmpty(key) || !key.equals(readingData.bjPic + readingData.audioUrl) || !imageCached) {
            return;
        }
        showScoreState(true);
        resetViews();
    }

    @Override
    public void onError(String key) {
        // Uses the same concatenated key and bindHolder check as onReady; a match stops playback
        // and shows the error.
        if (!TextUtils.isEmpty(key) && key.equals(readingData.bjPic + readingData.audioUrl) && bindHolder) {
            stopMedia();
            showError();
        }
    }
}
