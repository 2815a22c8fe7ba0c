/*
 * Runs the two playback tiles on a reading result view: one for the reference audio and one for
 * the user's own recording. bindData stores the score data and the recorded file. playAudio plays
 * a bundled star clip chosen by score, then the user's recording, and after a 1 s pause the
 * reference audio, passing control through starPlayTask, retryPlayCallback and retryPlayTask. A
 * tap on a tile that is already animating stops playback and restores the masks instead of
 * playing. release sets released and cancels pending tasks so that none of the chain runs after
 * teardown. loadUserPortrait fills userIcon and portraitUrl from the account service.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

import java.io.File;
import java.io.IOException;

public final class PunchReadingResultHolder implements View.OnClickListener {
    private View authorFrame;
    private View authorSpeaker;
    private TextView authorSpeakerText;
    private PunchReadingUserIconView authorIcon;
    private PunchReadingScoreData scoreData;
    private View userFrame;
    private View userSpeaker;
    private PunchReadingUserIconView userIcon;
    private String portraitUrl;
    private TtsPlayer audioPlayer;
    private File audioFile;
    private MediaPlayer mediaPlayer;
    /**
     * Set by release and cleared by bindData; it is checked before starPlayTask is posted so a
     * finishing clip cannot restart the chain after teardown.
     */
    private boolean released = false;
    private Runnable retryPlayTask = () -> retryPlay();

    private Runnable starPlayTask = () -> playStarAudio();

    /**
     * On success it caches and shows the portrait; on failure it stores an empty string, so
     * getPortrait returns null only before any result arrives.
     */
    private GetUserInfoCallback userInfoCallback = new GetUserInfoCallback() {

        @Override
        public void onSuccess(SapiResult sapiResult) {
            GetUserInfoResult result = (GetUserInfoResult) sapiResult;
            portraitUrl = result.portrait;
            if (userIcon != null) {
                userIcon.setData(result.portrait);
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(SapiResult sapiResult) {
            portraitUrl = "";
            if (userIcon != null) {
                userIcon.setData(portraitUrl);
            }
        }

        @Override
        public void onBdussExpired(SapiResult sapiResult) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Used for single plays started by a tap: when playback ends or fails, both tiles go back to
     * the masked idle state.
     */
    private TtsPlayer.PlayListener authorPlayCallback = new TtsPlayer.PlayListener() {
        @Override
        public void onPlayEnd() {
            resetViews();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            resetViews();
        }
    };

    /**
     * Used only for the user recording in the automatic chain: after either end or error it waits
     * 1000 ms, then retryPlay plays the reference audio.
     */
    private TtsPlayer.PlayListener retryPlayCallback = new TtsPlayer.PlayListener() {
        @Override
        public void onPlayEnd() {
            if (authorFrame != null) {
                authorFrame.postDelayed(retryPlayTask, 1000);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (authorFrame != null) {
                authorFrame.postDelayed(retryPlayTask, 1000);
            }
        }
    };

    PunchReadingResultHolder(View contentView) {
        if (contentView != null) {
            audioPlayer = TtsPlayer.getInstance(contentView.getContext());
            authorFrame = contentView.findViewById(R.id.frame_author);
            authorIcon = (PunchReadingUserIconView) contentView.findViewById(R.id.icon_view_author);
            authorSpeaker = contentView.findViewById(R.id.iv_speaker_author);
            authorSpeakerText = contentView.findViewById(R.id.tv_speaker_author);
            userFrame = contentView.findViewById(R.id.frame_user);
            userIcon = (PunchReadingUserIconView) contentView.findViewById(R.id.icon_view_user);
            userSpeaker = contentView.findViewById(R.id.iv_speaker_user);
        }
        if (authorFrame != null) {
            authorFrame.setOnClickListener(this);
        }
        if (userFrame != null) {
            userFrame.setOnClickListener(this);
        }
        resetViews();
    }

    public final void bindData(PunchReadingScoreData scoreData, File audioFile) {
        released = false;
        this.scoreData = scoreData;
        this.audioFile = audioFile;
        if (this.scoreData == null) {
            return;
        }
        if (authorIcon != null) {
            // A type of 201 shows userPic with the author label; any other type shows share_icon
            // with the origin label.
            if (this.scoreData.type == 201) {
                authorIcon.setData(this.scoreData.userPic);
            } else {
                authorIcon.setData(R.drawable.share_icon);
            }
        }
        if (authorSpeakerText != null) {
            if (this.scoreData.type == 201) {
                authorSpeakerText.setText(R.string.punch_reading_author);
            } else {
                authorSpeakerText.setText(R.string.punch_reading_origin);
            }
        }
    }

    /**
     * Plays a star clip for the score, then the recording. If no clip name can be built, or any
     * step throws, it goes straight to the recording through starPlayTask.
     */
    public final void playAudio(float score) {
        if (authorFrame == null) {
            return;
        }
        AssetFileDescriptor afd = null;
        try {
            String audioName = buildAudioName(score);
            if (TextUtils.isEmpty(audioName)) {
                if (authorFrame != null && !released) {
                    authorFrame.post(starPlayTask);
                }
                return;
            }
            afd = authorFrame.getContext().getAssets().openFd("audio/" + audioName);
            // The player is reused across calls; reset returns it to the idle state so
            // setDataSource is allowed again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp -> onPlayCompleted(mp));
        } catch (Exception e) {
            e.printStackTrace();
            if (authorFrame != null && !released) {
                authorFrame.post(starPlayTask);
            }
        } finally {
            // Closed in finally; MediaPlayer allows the descriptor to be closed once setDataSource
            // has returned.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onPlayCompleted(MediaPlayer mediaPlayer) {
        if (authorFrame != null && !released) {
            // Leaves a 500 ms gap between the star clip and the user recording.
            authorFrame.postDelayed(starPlayTask, 500);
        }
    }

    /**
     * Counts the files under the audio assets that start with "punch_star" plus the star number,
     * then builds a name with a random index. For example, star 3 with two matching files gives
     * "punch_star3_" + randomIndex(2) + ".mp3". It returns an empty string when there are no
     * files, no match, or an exception.
     */
    private String buildAudioName(float score) {
        int star = PunchReadingHelper.scoreToStar(score);
        String[] fileList;
        try {
            fileList = authorFrame.getContext().getAssets().list("audio");
            if (fileList == null || fileList.length == 0) {
                return "";
            }
            int matchCount = 0;
            for (String fileName : fileList) {
                if (fileName.startsWith("punch_star" + star)) {
                    matchCount++;
                }
            }
            if (matchCount == 0) {
                return "";
            }
            return "punch_star" + star + "_" + PunchReadingHelper.randomIndex(matchCount) + ".mp3";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void playStarAudio() {
        playAuthorAudio(retryPlayCallback);
    }

    private void resetViews() {
        if (userIcon != null) {
            userIcon.showMask();
        }
        if (userSpeaker != null) {
            userSpeaker.setVisibility(View.VISIBLE);
        }
        if (authorIcon != null) {
            authorIcon.showMask();
        }
        if (authorSpeaker != null) {
            authorSpeaker.setVisibility(View.VISIBLE);
        }
    }

    private void resetViewsHideUser() {
        if (userIcon != null) {
            userIcon.startAnimation();
        }
        if (userSpeaker != null) {
            userSpeaker.setVisibility(View.GONE);
        }
        if (authorIcon != null) {
            authorIcon.showMask();
        }
        if (authorSpeaker != null) {
            authorSpeaker.setVisibility(View.VISIBLE);
        }
    }

    final void loadUserPortrait() {
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        if (TextUtils.isEmpty(bduss)) {
            if (userIcon != null) {
                userIcon.setData("");
            }
        } else {
            SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback, bduss);
        }
    }

    private void playAuthorAudio(TtsPlayer.PlayListener callback) {
        // An animating user icon means this recording is playing, so the call acts as a stop
        // toggle.
        boolean alreadyPlay = userIcon != null && userIcon.isAnimating();
        if (alreadyPlay) {
            resetViews();
        } else {
            resetViewsHideUser();
        }
        // Plays only when the tile was idle, a player exists and the file is readable; otherwise
        // any current playback is stopped and the chain ends here.
        if (alreadyPlay || audioPlayer == null || !FileUtils.isFileReadable(audioFile)) {
            stopAudio();
            return;
        }
        StatService.onEvent(BaseApplication.getInstance(), "read_users", "[跟读]跟读结果页用户音频播放次数");
        // The shared player has one listener, so whichever callback is set last gets the end and
        // error events.
        audioPlayer.playListener = callback;
        audioPlayer.playFile(audioFile.getAbsolutePath());
    }

    private void playOriginalAudio(TtsPlayer.PlayListener callback) {
        // The same toggle as the user tile, but keyed on the reference icon's animation.
        boolean alreadyPlay = authorIcon != null && authorIcon.isAnimating();
        if (alreadyPlay) {
            resetViews();
        } else {
            if (userIcon != null) {
                userIcon.showMask();
            }
            if (userSpeaker != null) {
                userSpeaker.setVisibility(View.VISIBLE);
            }
            if (authorIcon != null) {
                authorIcon.startAnimation();
            }
            if (authorSpeaker != null) {
                authorSpeaker.setVisibility(View.GONE);
            }
        }
        if (alreadyPlay || audioPlayer == null) {
            stopAudio();
            return;
        }
        StatService.onEvent(BaseApplication.getInstance(), "read_result_offical", "[跟读]跟读结果页原声音频播放次数");
        audioPlayer.playListener = callback;
        // scoreData must have been bound with non-null data before this runs, because audioUrl is
        // read from it.
        audioPlayer.playText(scoreData.audioUrl, null);
    }

    final String getPortrait() {
        return portraitUrl;
    }

    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == authorFrame) {
            // Posts a hide_second_trans_pop event on the default EventBus before playback starts.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            playOriginalAudio(authorPlayCallback);
        } else if (view == userFrame) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            playAuthorAudio(authorPlayCallback);
        }
    }

    /**
     * Releases the star-clip player, stops TTS and resets the tiles before removing pending tasks.
     */
    public final void release() {
        released = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopAudio();
        resetViews();
        // getHandler is null while the view is detached; in that case no callbacks are removed
        // here.
        if (authorFrame != null && authorFrame.getHandler() != null) {
            authorFrame.getHandler().removeCallbacks(retryPlayTask);
            authorFrame.getHandler().removeCallbacks(starPlayTask);
        }
    }

    private void retryPlay() {
        playOriginalAudio(authorPlayCallback);
    }
}
