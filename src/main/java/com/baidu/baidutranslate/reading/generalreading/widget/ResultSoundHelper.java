/*
 * Drives the two audio buttons beside the source text on the sentence score result page. The
 * constructor records the current system volume and rearranges the user-recording button: next to
 * a visible origin button when the sentence payload is WSSentenceData, otherwise centred with the
 * origin button hidden. playResultAudio plays a bundled cue sound, then after 300 ms
 * speakUserSentence plays data.text through userSoundIcon with ttsListener attached. When that
 * audio ends, and the payload is WSSentenceData, speakRunnable reads the original sentence aloud
 * 500 ms later. The released flag is shared by these steps and halts the chain once release()
 * runs; a tap on either layout also cancels the pending steps and toggles playback of that
 * button's audio.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.phonetic.AudioVolumeManager;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 句子评分结果页面原文旁边音频按钮管理类
 */
public final class ResultSoundHelper implements View.OnClickListener {
    private SoundImageView originSoundIcon; // 原文朗读按钮
    private SoundImageView userSoundIcon; // 跟读录音朗读按钮
    private View originLayout; // 原文父布局
    private View userLayout; // 跟读录音父布局

    private WordSentenceResultData data; // 播放的数据

    private MediaPlayer mediaPlayer; // 正确提示录音
    /**
     * Captured once in the constructor and used as the target of every restoreVolume call; a value
     * of 0 also turns adjustVolume into a no-op.
     */
    private int savedVolume = 0; // 系统默认朗读音量值
    /**
     * Checked before each delayed step of the auto-play chain and set back to false by
     * playResultAudio, so a released helper can start the chain again.
     */
    private boolean released = false; // 是否已经被释放

    /**
     * When root or data is null the constructor returns before assigning anything, leaving data
     * null and savedVolume 0; every later method checks for these nulls.
     */
    public ResultSoundHelper(View root, WordSentenceResultData data) {
        if (root == null || data == null) {
            return;
        }
        this.data = data;
        boolean isST = data.sentenceData != null && data.sentenceData.payload instanceof WSSentenceData;

        // 没有得分结果的显示在页面中央
        originSoundIcon = root.findViewById(R.id.iv_origin_sound);
        userSoundIcon = root.findViewById(R.id.iv_user_sound);
        originLayout = root.findViewById(R.id.linear_origin);
        userLayout = root.findViewById(R.id.linear_user);
        // Read before the layout null check, so the volume to restore is known even when the
        // layouts are missing.
        savedVolume = AudioVolumeManager.getInstance().getVolume();

        if (userLayout == null || originLayout == null) {
            return;
        }

        if (isST) {
            ConstraintSet constraintSet = new ConstraintSet();
            // The cast requires the user layout's parent to be a ConstraintLayout.
            constraintSet.clone((ConstraintLayout) userLayout.getParent());
            // ConstraintSet side constants here are 4 = BOTTOM, 3 = TOP, 6 = START and 7 = END:
            // the user button sits above the try-again text, and its start edge is pinned to the
            // centre guideline, with a 20 dp start margin.
            constraintSet.connect(R.id.linear_user, 4, R.id.tv_try_again, 3);
            constraintSet.connect(R.id.linear_user, 6, R.id.guide_center_vertical, 7);
            constraintSet.applyTo((ConstraintLayout) userLayout.getParent());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) userLayout.getLayoutParams();
            params.setMarginStart(DensityUtil.dp2px(20));
            userLayout.setLayoutParams(params);
            originLayout.setVisibility(View.VISIBLE);
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) userLayout.getParent());
            constraintSet.connect(R.id.linear_user, 4, R.id.tv_try_again, 3);
            // Start and end are both tied to the parent, which centres the button horizontally;
            // the start margin is reset to 0 so the centring is not shifted.
            constraintSet.connect(R.id.linear_user, 6, ConstraintSet.PARENT_ID, 6);
            constraintSet.connect(R.id.linear_user, 7, ConstraintSet.PARENT_ID, 7);
            constraintSet.applyTo((ConstraintLayout) userLayout.getParent());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) userLayout.getLayoutParams();
            params.setMarginStart(0);
            userLayout.setLayoutParams(params);
            originLayout.setVisibility(View.GONE);
        }
        userLayout.setOnClickListener(this);
        originLayout.setOnClickListener(this);
    }

    /**
     * 播放正确音频
     */
    public void playResultAudio() {
        if (data == null || userSoundIcon == null) {
            return;
        }

        released = false;
        AssetFileDescriptor afd = null;
        try {
            afd = userSoundIcon.getContext().getAssets().openFd("wordsentence/ws_result_audio.mp3");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, which setDataSource requires; a
            // newly created player passes through it harmlessly.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare is synchronous, so start can follow at once, and the completion listener set
            // after start still fires at the end of playback.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this::onPlayerCompleted);
        } catch (Exception e) {
            e.printStackTrace();
            // If the cue cannot be opened or played, the user sentence is still scheduled after
            // 300 ms, so the chain is not lost.
            if (!released) {
                userSoundIcon.postDelayed(this::speakUserSentence, 300); // 需要播放句子
            }
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted through userSoundIcon's handler; speakUserSentence checks released again because
     * release may run during the 300 ms delay.
     */
    private void onPlayerCompleted(MediaPlayer mediaPlayer) {
        if (!released) {
            userSoundIcon.postDelayed(this::speakUserSentence, 300); // 需要播放句子
        }
    }

    private void speakUserSentence() {
        if (userSoundIcon == null || data == null || released) {
            return;
        }

        // The volume is raised before playback, and ttsListener restores it on end or error and
        // then may continue the chain to the origin sentence.
        adjustVolume();
        userSoundIcon.setPlayerListener(ttsListener);
        userSoundIcon.playAudio(data.text, R.drawable.tts_speaker_white_selector);
    }

    /**
     * Ends every stage of the chain: the cue player, the TTS player and any pending speakRunnable.
     * The delayed speakUserSentence is stopped by the released flag instead.
     */
    public void release() {
        released = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        TtsPlayer.getInstance(BaseApplication.getInstance()).stop();

        HandlerUtils.removeCallbacks(speakRunnable);

        // data is null only when the constructor returned early, and in that case savedVolume is
        // still 0; skipping restoreVolume then avoids setting the system volume to 0.
        if (data != null) {
            restoreVolume();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap first cancels the auto-play chain (pending runnable and cue player), then
        // toggles playback for the tapped button.
        if (view == originLayout) {
            // 隐藏气泡
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

            HandlerUtils.removeCallbacks(speakRunnable);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (originSoundIcon == null) {
                return;
            }

            // Falls back to an empty sentence when no sentence data is present.
            String sentence = data == null || data.sentenceData == null ? "" : data.sentenceData.getText();
            String path = TtsPlayer.getInstance(BaseApplication.getInstance()).getCurrentPath();
            RequestParams params = TranslatePlayer.buildTtsRequest(BaseApplication.getInstance(), sentence,
                    TranslatePrefs.getInstance(BaseApplication.getInstance()).getEnPronounce());
            // Builds the same TTS request this sentence would use and derives its cache path; if
            // the TtsPlayer is already on that path, the tap stops playback instead of restarting
            // it.
            String aPath = TtsPlayer.getAudioFilePath(ApiRequestHelper.agentUrl, params);
            if (!TextUtils.isEmpty(path) && path.equals(aPath)) {
                originSoundIcon.stopPlaying();
                return;
            }

            // The original sentence is played at the saved volume, not the raised one.
            restoreVolume();
            originSoundIcon.playTts(sentence, "en", R.drawable.tts_speaker_white_selector);
        } else if (view == userLayout) {
            // 隐藏气泡
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

            HandlerUtils.removeCallbacks(speakRunnable);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (userSoundIcon == null) {
                return;
            }

            String text = data == null ? "" : data.text;
            String path = TtsPlayer.getInstance(BaseApplication.getInstance()).getCurrentPath();
            // Here the current path is compared with data.text directly; a match stops playback
            // and puts the volume back.
            if (!TextUtils.isEmpty(path) && path.equals(text)) {
                userSoundIcon.stopPlaying();
                restoreVolume();
                return;
            }

            adjustVolume();
            // This one-shot listener replaces ttsListener, so a manual replay only restores the
            // volume and does not chain on to the origin sentence.
            userSoundIcon.setPlayerListener(new TtsPlayer.PlayListener() {
                @Override
                public void onPlayEnd() {
                    restoreVolume();
                }

                @Override
                public void onError(int id, String msg) {
                    restoreVolume();
                }
            });
            userSoundIcon.playAudio(text, R.drawable.tts_speaker_white_selector);
        }
    }

    /**
     * 调整系统音量
     */
    private void adjustVolume() {
        AudioVolumeManager manager = AudioVolumeManager.getInstance();
        if (savedVolume == 0) {
            return;
        }

        int max = manager.getMaxVolume();
        int v = savedVolume < max * 2 / 3 ? (int) (savedVolume + max * 0.2) : savedVolume;
        manager.setVolume(Math.min(v, max * 2 / 3));
    }

    /**
     * 恢复系统音量
     */
    private void restoreVolume() {
        AudioVolumeManager.getInstance().setVolume(savedVolume);
    }

    /**
     * Both callbacks act the same way: restore the volume, then detach the listener so it fires
     * only once. For WSSentenceData payloads they also queue speakRunnable after 500 ms.
     */
    private TtsPlayer.PlayListener ttsListener = new TtsPlayer.PlayListener() {
        @Override
        public void onPlayEnd() {
            restoreVolume();
            if (data == null) {
                return;
            }
            if (userSoundIcon != null) {
                userSoundIcon.setPlayerListener(null);
            }
            boolean isST = data.sentenceData != null && data.sentenceData.payload instanceof WSSentenceData;
            if (isST) {
                HandlerUtils.postDelayed(speakRunnable, 500);
            }
        }

        @Override
        public void onError(int id, String msg) {
            restoreVolume();
            if (data == null) {
                return;
            }
            if (userSoundIcon != null) {
                userSoundIcon.setPlayerListener(null);
            }
            boolean isST = data.sentenceData != null && data.sentenceData.payload instanceof WSSentenceData;
            if (isST) {
                HandlerUtils.postDelayed(speakRunnable, 500);
            }
        }
    };

    /**
     * Last step of the auto-play chain: reads the original sentence aloud with English TTS through
     * the origin button.
     */
    private Runnable speakRunnable = new Runnable() {
        @Override
        public void run() {
            if (originSoundIcon == null) {
                return;
            }

            String sentence = data == null || data.sentenceData == null ? "" : data.sentenceData.getText();
            if (originSoundIcon != null) {
                originSoundIcon.playTts(sentence, "en", R.drawable.tts_speaker_white_selector);
            }
        }
    };
}
