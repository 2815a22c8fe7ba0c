/*
 * Shows the score screen after a read-aloud recording and lets the user publish it. showResult
 * turns the result object into a star rating and picks which buttons appear. It may then show a
 * one-time weak-word popup; otherwise it starts playback through PunchReadingResultHolder. Tapping
 * publish checks the file, network and login, then uploadAudio sends the file to storage and posts
 * a comment with PublishCallback, which closes the activity on success. The package-private fields
 * are shared with LoginCallback and PublishCallback, and setScoreData must be called before
 * showResult, or the retry view appears instead.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.BosFileUploader;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 每日跟读评价页面
 */
public final class PunchResultView implements View.OnClickListener {
    View rootView;
    private View resultNormalView;
    private RatingBar scoreBar;
    private TextView scoreDescView;
    private View tryAgainView;
    private TextView publishView;
    private View tryAgainSingleView;
    private View netRetryView;
    PunchReadingResultHolder scoreViewHelper;
    /**
     * Holds either a WSSentenceResultST or a WSResultBD; any other type scores as zero.
     */
    private Object resultData;
    private File audioFile;

    private View.OnClickListener externalClickListener;
    PunchReadingScoreData scoreData;
    /** 录音时长，毫秒 */
    private long audioDuration;
    /**
     * True while a storage upload or comment request is running; it makes further publish taps
     * return early.
     */
    boolean uploading = false;

    /**
     * Every view lookup is guarded, so a null root leaves all views and the holder null, and
     * nothing gets a click listener.
     */
    public PunchResultView(View view) {
        rootView = view;
        if (rootView != null) {
            resultNormalView = rootView.findViewById(R.id.linear_result_normal);
            netRetryView = rootView.findViewById(R.id.linear_net_retry);
            scoreBar = rootView.findViewById(R.id.rating_bar_punch_reading_score);
            scoreDescView = rootView.findViewById(R.id.tv_score_desc);
            tryAgainView = rootView.findViewById(R.id.tv_try_again);
            publishView = rootView.findViewById(R.id.tv_publish);
            tryAgainSingleView = rootView.findViewById(R.id.tv_try_again_single);
            // The holder loads the portrait at construction, and LoginCallback loads it again
            // after a login.
            scoreViewHelper = new PunchReadingResultHolder(rootView);
        }
        if (scoreViewHelper != null) {
            scoreViewHelper.loadUserPortrait();
        }
        if (tryAgainView != null) {
            tryAgainView.setOnClickListener(this);
        }
        if (publishView != null) {
            publishView.setOnClickListener(this);
        }
        if (tryAgainSingleView != null) {
            tryAgainSingleView.setOnClickListener(this);
        }
        if (netRetryView != null) {
            netRetryView.setOnClickListener(this);
        }
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    public void setScoreData(PunchReadingScoreData scoreData) {
        this.scoreData = scoreData;
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // Hiding also calls release on the holder, the same call stopScoreView makes.
        if (scoreViewHelper != null) {
            scoreViewHelper.release();
        }
    }

    /**
     * 展示评分数据
     */
    public void showResult(File audioFile, long audioDuration, Object resultData) {
        // The inputs are stored before the null check, so a later uploadAudio uses this file and
        // duration even when the retry view is shown.
        this.resultData = resultData;
        this.audioFile = audioFile;
        this.audioDuration = audioDuration;
        // Missing passage data or a null score result shows the network retry view. The normal
        // result is set to INVISIBLE rather than GONE, so it keeps its layout space.
        if (scoreData == null || this.resultData == null) {
            if (scoreData == null) {
                StatLogger.logEvent("read_fail", "[跟读]出现开小差的次数 show mData==null");
            }
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
            if (resultNormalView != null) {
                resultNormalView.setVisibility(View.INVISIBLE);
            }
            if (netRetryView != null) {
                netRetryView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (resultNormalView != null) {
            resultNormalView.setVisibility(View.VISIBLE);
        }
        if (netRetryView != null) {
            netRetryView.setVisibility(View.GONE);
        }

        // Sentence results use overall and the other type uses score. The same value feeds the
        // star conversion here and the 60-point publish check in uploadAudio.
        float score = 0f;
        if (resultData instanceof WSSentenceResultST) {
            score = ((WSSentenceResultST) resultData).overall;
        } else if (resultData instanceof WSResultBD) {
            score = ((WSResultBD) resultData).score;
        }
        int starCount = PunchReadingHelper.scoreToStar(score);

        if (scoreBar != null) {
            scoreBar.setRating(starCount);
        }
        if (scoreDescView != null) {
            scoreDescView.setText(PunchReadingHelper.pickScoreText(scoreDescView.getContext(), starCount));
        }
        // Two or more stars offer both try-again and publish. Fewer stars show only the single
        // try-again button, so a low-star result cannot be published from this view.
        if (starCount >= 2) {
            if (tryAgainView != null) {
                tryAgainView.setVisibility(View.VISIBLE);
            }
            if (publishView != null) {
                publishView.setVisibility(View.VISIBLE);
            }
            if (tryAgainSingleView != null) {
                tryAgainSingleView.setVisibility(View.GONE);
            }
        } else {
            if (tryAgainView != null) {
                tryAgainView.setVisibility(View.GONE);
            }
            if (publishView != null) {
                publishView.setVisibility(View.GONE);
            }
            if (tryAgainSingleView != null) {
                tryAgainSingleView.setVisibility(View.VISIBLE);
            }
        }
        if (scoreViewHelper != null) {
            scoreViewHelper.bindData(scoreData, audioFile);
        }

        // Only the first weak word found is used, because the loop stops at it.
        boolean hasWeakWord = false;
        WSSentenceResultST.WSWord weakWord = null;
        WSSentenceResultST sentenceResult = resultData instanceof WSSentenceResultST ?
                (WSSentenceResultST) resultData : null;
        if (sentenceResult != null && !CollectionUtils.isEmpty(sentenceResult.words)) {
            for (WSSentenceResultST.WSWord word : sentenceResult.words) {
                if (WordScoreUtil.isWordWeak(word)) {
                    hasWeakWord = true;
                    weakWord = word;
                    break;
                }
            }
        }
        // The popup appears at most once per the stored preference flag, and the flag is marked
        // before the popup is shown.
        boolean wordShown = PunchReadingPrefs.getInstance(BaseApplication.getInstance()).isScoreWordShown();
        if (hasWeakWord && !wordShown && rootView != null) {
            PunchReadingPrefs.getInstance(BaseApplication.getInstance()).markScoreWordShown();
            Activity activity = ViewUtils.getActivity(rootView.getContext());
            WordPopupWindow wordPopup = new WordPopupWindow(activity, 2);
            wordPopup.showWord(weakWord);
            // Returning here skips audio playback, so the popup and playback are not started by
            // the same call.
            return;
        }
        if (scoreViewHelper != null) {
            // Playback gets the same score that set the stars.
            scoreViewHelper.playAudio(score);
        }
    }

    @Override
    public void onClick(View v) {
        // The external listener sees every click first. Try-again and net-retry get no handling
        // here, so the owner must react to them through that listener.
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
        if (v == publishView) {
            StatService.onEvent(BaseApplication.getInstance(), "read_send", "[跟读]发布按钮点击次数");
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // The analytics event and the popup-hide event fire even when an upload is already
            // running or the root is missing.
            if (uploading || rootView == null) {
                return;
            }
            // The holder is released before any check, so even a publish attempt that fails a
            // check calls release.
            if (scoreViewHelper != null) {
                scoreViewHelper.release();
            }
            // An unreadable file and a lost connection both show the same generic network toast.
            if (!FileUtils.isFileReadable(audioFile)) {
                ToastUtils.show(R.string.network_instability);
                return;
            }
            if (!NetworkUtil.isConnected(rootView.getContext())) {
                ToastUtils.show(R.string.network_instability);
                return;
            }
            // When the user is not logged in, LoginCallback calls uploadAudio after login without
            // repeating the file and network checks above.
            if (!SapiAccountManager.getInstance().isLogin()) {
                LoginManager.getInstance().login(rootView.getContext(), new LoginCallback(this));
                return;
            }
            uploadAudio();
        }
    }

    /**
     * 上传录音文件
     */
    void uploadAudio() {
        // Set before the storage upload starts. The two early exits in onSuccess, onFailure and
        // PublishCallback.onFinish clear it.
        uploading = true;
        BosFileUploader.uploadFile("ugc/audio/", audioFile,
                new BosFileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String urlSrc) {
                        // An empty URL, a missing view or passage data, or a duration of zero or
                        // less aborts with no message.
                        if (TextUtils.isEmpty(urlSrc) || rootView == null ||
                                scoreData == null || audioDuration <= 0) {
                            uploading = false;
                            return;
                        }

                        // The score is recomputed from resultData the same way showResult does it.
                        float score = resultData instanceof WSSentenceResultST ?
                                ((WSSentenceResultST) resultData).overall :
                                resultData instanceof WSResultBD ? ((WSResultBD) resultData).score : 0f;
                        // Scores under 60 are not published and no message is shown; for example,
                        // 59.5 stops here while 60 posts the comment.
                        if (score < 60f) {
                            uploading = false;
                            return;
                        }
                        // The passage id is sent as a string, together with the uploaded URL, the
                        // duration in milliseconds and the score.
                        ReadingApi.addComment(rootView.getContext(), String.valueOf(scoreData.passageId),
                                urlSrc, audioDuration, score, new PublishCallback(PunchResultView.this));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        uploading = false;
                        ToastUtils.show(R.string.network_instability);
                    }

                    @Override
                    public void onProgress(String path, long uploadBytes, long totalBytes) {
                    }
                });
    }

    public void stopScoreView() {
        // Lets the owner release the holder without hiding the view.
        if (scoreViewHelper != null) {
            scoreViewHelper.release();
        }
    }
}
