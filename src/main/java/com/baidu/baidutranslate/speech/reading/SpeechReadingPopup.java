/*
 * A popup anchored over a WebView records the user reading aloud, has a speech recognizer score
 * the recognized text against the page's query, and lets the user replay, re-record or upload the
 * take before the outcome goes back to the page's JavaScript. The int field state drives the flow:
 * each show method sets it and repaints the views, the click handlers branch on it, and the
 * handler's timer messages keep running only while it matches. Recognizer callbacks feed raw audio
 * into VoiceRecorder and, on finish, start server scoring. show() is the entry point that starts
 * recording, and dismiss() resets state and tells the page "User cancel" unless an upload already
 * delivered a result.
 */
package com.baidu.baidutranslate.speech.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.common.util.BosFileUploader;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class SpeechReadingPopup extends PopupWindow implements AsrListener {

    /**
     * Timer message codes for the handler; MSG_UPDATE_TIME and MSG_AUTO_STOP act only in state 1,
     * MSG_UPDATE_PLAY_TIME only in state 5, and clearMessages removes all three.
     */
    private static final int MSG_UPDATE_TIME = 1;
    private static final int MSG_UPDATE_PLAY_TIME = 2;
    private static final int MSG_AUTO_STOP = 3;

    /**
     * Recording cap in milliseconds, used as the delay of MSG_AUTO_STOP; the progress bar counts
     * tenths of a second, so its max of 600 matches these 60 seconds.
     */
    private static final int MAX_RECORDING_TIME = 60 * 1000;

    @BindView(R.id.speech_rating_layout)
    View mSpeechRatingLayout;
    @BindView(R.id.speech_rating_bar)
    RatingBar mSpeechRatingBar;
    @BindView(R.id.speech_rating_text)
    TextView mSpeechRatingText;
    @BindView(R.id.speech_title_text)
    TextView mTitleText;
    @BindView(R.id.speech_start_btn)
    ImageView mSpeechStartBtn;
    @BindView(R.id.speech_progress_bar)
    ProgressBar mSpeechProgressBar;
    @BindView(R.id.speech_re_record_btn)
    View mSpeechRerecordBtn;
    @BindView(R.id.speech_upload_btn)
    View mSpeechUploadBtn;

    Context context;
    WebView webView;
    ReadingParams params;

    private SpeechRecognizer asrEngine;
    private TtsPlayer player;

    private File recordFile;
    /**
     * Polled from the recognizer while recording; it drives the timer text and progress and
     * becomes the duration sent with an upload.
     */
    long elapsedMillis;
    /**
     * Latest partial text from "asr_type_update" events, reset to empty when recording starts and
     * on dismiss; onError uses it to still score a take when code 1 arrives after text was
     * recognized.
     */
    String recognizedText;

    /**
     * Last rating shown, so showResult can restore the result view after playback stops or an
     * upload fails.
     */
    float score;
    /**
     * Set only after a successful upload so that the following dismiss skips the cancel
     * notification to the page.
     */
    boolean resultSent;

    /**
     * 0 idle or dismissed, 1 recording, 2 processing, 3 error, 4 result, 5 playing, 6 uploading.
     */
    int state = 0;

    /**
     * Bound to the main looper so the timer messages can touch views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // Recording tick every 100 ms: 12,345 ms gives the title "00:12" and progress 123 of
            // 600; once state leaves 1 the next message matches no branch and the loop ends.
            if (msg.what == MSG_UPDATE_TIME && state == 1) {
                if (asrEngine != null) {
                    elapsedMillis = asrEngine.getElapsedMillis();
                    if (mTitleText != null) {
                        mTitleText.setText(formatTime((int) (elapsedMillis / 1000)));
                    }
                    if (mSpeechProgressBar != null) {
                        mSpeechProgressBar.setProgress((int) (elapsedMillis * 10 / 1000));
                    }
                }
                sendEmptyMessageDelayed(msg.what, 100);
            } else if (msg.what == MSG_UPDATE_PLAY_TIME && state == 5) {
                if (player != null && mTitleText != null) {
                    // Playback countdown every 200 ms; it stops rescheduling itself if the player
                    // or title view is null.
                    int remainingSeconds = (int) player.getRemainingSeconds();
                    mTitleText.setText(formatTime(remainingSeconds));
                    sendEmptyMessageDelayed(msg.what, 200);
                }
            } else if (msg.what == MSG_AUTO_STOP && state == 1) {
                showProcessing();
                stopRecording();
            }
        }
    };

    /**
     * Builds "mm:ss" with zero padding; 125 gives "02:05", and minutes wrap at 60, so 3725 also
     * gives "02:05".
     */
    private static String formatTime(int seconds) {
        String pad = "0";
        int second = seconds % 60;
        int minute = seconds /  60 % 60;
        StringBuilder builder = new StringBuilder().append(minute >= 10 ? minute : (pad + minute)).append(":")
                .append(second >= 10 ? second : (pad + second));
        return builder.toString();
    }

    /**
     * Inflates with the web view as parent only for layout params (attach is false); ButterKnife
     * binds after setContentView so the view fields are ready before any show method runs.
     */
    SpeechReadingPopup(WebView webView, ReadingParams params) {
        context = webView.getContext();
        this.webView = webView;
        this.params = params;

        // 初始化contentView
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_speech_reading_accompany, webView, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置PopWindow 属性
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);

        ButterKnife.bind(this, contentView);
    }

    /**
     * Each show method re-posts itself to the UI thread when called from a recognizer or network
     * callback, then sets state before changing views; this one sets state 1 with a stop icon and
     * a determinate 0 to 600 progress bar.
     */
    private void prepareRecording() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    prepareRecording();
                }
            });
            return;
        }

        state = 1;
        mSpeechRerecordBtn.setVisibility(View.VISIBLE);
        // 试试分享
        mSpeechUploadBtn.setVisibility(View.INVISIBLE);
        // 评分
        mSpeechRatingLayout.setVisibility(View.INVISIBLE);
        // 开始按钮
        mSpeechStartBtn.setVisibility(View.VISIBLE);
        // Stops the rotation that showProcessing or showUploading may have left on the button.
        mSpeechStartBtn.clearAnimation();
        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_stop_btn);
        // 提示语
        mTitleText.setText(formatTime(0));
        // 进度条
        mSpeechProgressBar.setVisibility(View.VISIBLE);
        mSpeechProgressBar.setIndeterminate(false);
        mSpeechProgressBar.setIndeterminateDrawable(null);
        mSpeechProgressBar.setMax(10 * 60);
        mSpeechProgressBar.setProgress(0);
    }

    private void showProcessing() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showProcessing();
                }
            });
            return;
        }

        // State 2 is the only state in which onResult acts on a finished recognition, so this must
        // be set before stopRecording.
        state = 2;
        mSpeechUploadBtn.setVisibility(View.GONE);
        mSpeechUploadBtn.setEnabled(false);
        mSpeechRerecordBtn.setVisibility(View.GONE);
        // 评分
        mSpeechRatingLayout.setVisibility(View.INVISIBLE);
        // 提示语
        mTitleText.setText(R.string.speech_reading_processing);
        // 进度条
        mSpeechProgressBar.setVisibility(View.INVISIBLE);
        // 开始按钮
        mSpeechStartBtn.setVisibility(View.VISIBLE);
        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_processing_circle);
        mSpeechStartBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.speech_reading_loading_rotate_anim));
    }

    private void showError(final int errorCode) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showError(errorCode);
                }
            });
            return;
        }

        // State 3 has no branch in onSpeechRecordClick; the user can only re-record or close.
        state = 3;
        mSpeechUploadBtn.setVisibility(View.INVISIBLE);
        mSpeechUploadBtn.setEnabled(false);
        // 试试再录一次
        mSpeechRerecordBtn.setVisibility(View.VISIBLE);
        // 评分
        mSpeechRatingLayout.setVisibility(View.VISIBLE);
        mSpeechRatingBar.setVisibility(View.GONE);
        // 提示语
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.speech_reading_processing);
        mSpeechRatingText.setVisibility(View.INVISIBLE);
        // 进度条
        mSpeechProgressBar.setVisibility(View.GONE);
        // 开始按钮
        mSpeechStartBtn.setVisibility(View.VISIBLE);
        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_processing_circle);
        mSpeechStartBtn.clearAnimation();

        // Code 2 shows the microphone permission message; every other code, including -1 for low
        // storage and any nonzero server errno, shows the network message.
        if (errorCode == 2) {
            ToastUtils.show(R.string.micro_phone_permission_error);
            mTitleText.setText(R.string.micro_phone_no_permission);
        } else {
            ToastUtils.show(R.string.network_instability);
            mTitleText.setText(R.string.speech_reading_recognize_error_network);
        }
        // Stops recognizer, player and recorder and clears timers so nothing keeps ticking behind
        // the error view.
        cancelRecording();
    }

    private void showResult(final float rating, final boolean showText) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showResult(rating, showText);
                }
            });
            return;
        }

        // A late callback after dismiss finds state 0 and must not repaint the closed popup.
        if (state == 0) {
            return;
        }

        state = 4;
        score = rating;
        // 评分
        mSpeechRatingBar.setVisibility(View.VISIBLE);
        mSpeechRatingText.setVisibility(View.VISIBLE);

        mSpeechUploadBtn.setVisibility(View.VISIBLE);
        // With matching on, upload is enabled only when the rating reaches the threshold, e.g.
        // threshold 60 and rating 55 leaves it disabled; with matching off the rating is -1 and
        // upload is always allowed.
        if (params.matchSwitch == 1) {
            if (rating >= params.matchThreshold) {
                mSpeechUploadBtn.setEnabled(true);
            } else {
                mSpeechUploadBtn.setEnabled(false);
            }

            // showText is false when returning from playback or a failed upload, which keeps the
            // praise text already shown.
            if (showText) {
                mSpeechRatingText.setText(PraisePhrases.getPraise(params.language, rating));
            }

            mSpeechRatingLayout.setVisibility(View.VISIBLE);

            mSpeechRatingBar.setRating(PraisePhrases.toStarLevel(rating));
        } else {
            mSpeechUploadBtn.setEnabled(true);
            mSpeechRatingLayout.setVisibility(View.INVISIBLE);
        }

        mSpeechRerecordBtn.setVisibility(View.VISIBLE);

        // 提示语
        mTitleText.setText(formatTime((int) (elapsedMillis / 1000)));
        // 进度条
        mSpeechProgressBar.setVisibility(View.INVISIBLE);

        // 开始按钮
        mSpeechStartBtn.setVisibility(View.VISIBLE);
        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_play_btn);
        mSpeechStartBtn.clearAnimation();
    }

    /**
     * The start button acts by state: 0 starts recording, 1 stops it, 4 plays the take, 5 stops
     * playback; states 2, 3 and 6 are ignored.
     */
    @OnClick(R.id.speech_start_btn)
    void onSpeechRecordClick() {
        if (state == 0) {
            prepareRecording();
            startRecording();
        } else if (state == 1) {
            // 正在录音
            showProcessing();
            stopRecording();
        } else if (state == 4) {
            // 播放录音
            if (VoiceRecorder.getInstance().isRecording()) {
                ToastUtils.show(R.string.record_is_encoding);
                return;
            }

            final File file = VoiceRecorder.getInstance().getOutputFile();
            if (file == null || file.length() <= 0) {
                return;
            }

            // previousState is always 4 here; both listener callbacks restore it and the result
            // title when playback ends or fails.
            final int previousState = state;
            final String titleText = mTitleText.getText().toString();
            showPlaying();

            if (player == null) {
                player = TtsPlayer.getInstance(context);
            }
            player.setPlayListener(new TtsPlayer.PlayListener() {
                @Override
                public final void onPlayEnd() {
                    state = previousState;
                    if (mTitleText != null) {
                        mTitleText.setText(titleText);
                    }
                    if (mSpeechStartBtn != null) {
                        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_play_btn);
                    }
                    clearMessages();
                }

                @Override
                public final void onError(int errorCode, String errorMessage) {
                    state = previousState;
                    if (mTitleText != null) {
                        mTitleText.setText(titleText);
                    }
                    if (mSpeechStartBtn != null) {
                        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_play_btn);
                    }
                    clearMessages();
                }
            });
            player.playFile(file.getAbsolutePath());
            // Starts the 200 ms remaining-time countdown now that state is 5.
            handler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
        } else if (state == 5) {
            // 停止播放
            stopPlayback(true);
            // Returns to the result view without recomputing the praise text.
            showResult(score, false);
        }
    }

    @OnClick(R.id.speech_re_record_btn)
    void onSpeechReRecordClick() {
        // Re-recording is refused without a network; otherwise the current take is cancelled
        // before a fresh one starts.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        cancelRecording();
        prepareRecording();
        startRecording();
    }

    @OnClick(R.id.speech_upload_btn)
    void onSpeechUploadClick() {
        // Upload is a chain of gates: network, login (opening the login screen when the context is
        // an Activity), recorder finished, readable file, nonzero duration; then a file upload
        // under "ugc/audio/", then TranslateApi.uploadRecording, then the page gets the JSON and
        // the popup closes.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.comment_no_net_work);
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            if (context instanceof Activity) {
                LoginFragment.launch((Activity) context);
            }
            return;
        }
        if (VoiceRecorder.getInstance().isRecording()) {
            ToastUtils.show(R.string.record_is_encoding);
            return;
        }

        final File file = VoiceRecorder.getInstance().getOutputFile();
        if (!OfflineResourceUtil.isFileReadable(file)) {
            ToastUtils.show(R.string.comment_no_net_work);
            return;
        }
        // Duration is capped at 60 s; a take under one second, e.g. 850 ms, rounds to 0 and is
        // rejected.
        long seconds = Math.min(elapsedMillis / 1000, 60);
        if (seconds <= 0) {
            ToastUtils.show(R.string.comment_no_net_work);
            return;
        }
        stopPlayback(false);
        showUploading();

        // The click runs on the main thread, so showUploading ran synchronously and state should
        // be 6 here before the upload starts.
        if (state != 6) {
            ToastUtils.show(R.string.comment_no_net_work);
            return;
        }

        BosFileUploader.uploadFile("ugc/audio/", file, new BosFileUploader.UploadCallback() {
            @Override
            public final void onProgress(String fileKey, long current, long max) {
            }

            @Override
            public final void onSuccess(String publicUrl) {
                if (webView == null) {
                    return;
                }
                // If the user left the uploading state, e.g. dismissed the popup and reset state
                // to 0, the server call is skipped.
                if (state != 6) {
                    ToastUtils.show(R.string.comment_no_net_work);
                    return;
                }
                TranslateApi.uploadRecording(context, params, publicUrl, recognizedText, (int) (elapsedMillis / 1000), new SimpleCallback() {
                    @Override
                    protected final void onSuccess(Object o) {
                        String jsonString = (String) o;
                        callJs(webView, jsonString);
                        // Marked before dismiss so dismiss does not also report "User cancel" to
                        // the page.
                        resultSent = true;
                        dismiss();
                    }

                    @Override
                    protected final void onFailure(Throwable t) {
                        ToastUtils.show(R.string.comment_no_net_work);
                        showResult(score, false);
                    }
                });
            }

            @Override
            public final void onFailure(String fileKey) {
                ToastUtils.show(R.string.comment_no_net_work);
                showResult(score, false);
            }
        });
    }

    @OnClick(R.id.speech_close_btn)
    void onCloseClick() {
        // Cancels recognition before dismiss so no finish event can start scoring.
        if (asrEngine != null) {
            asrEngine.cancel();
        }
        dismiss();
    }

    /**
     * Resets the take, creates the recognizer lazily with this popup as listener, and refuses with
     * showError(-1) when less than 50 MB of storage is free; with no recognizer nothing starts
     * although the view already shows state 1.
     */
    private void startRecording() {
        elapsedMillis = 0;
        recognizedText = "";
        if (recordFile != null && recordFile.exists()) {
            recordFile.deleteOnExit();
        }
        recordFile = null;
        if (asrEngine == null) {
            asrEngine = RecognizerFactory.getRecognizer(context, "activity");
            if (asrEngine != null) {
                asrEngine.setListener(this);
            }
        }
        if (asrEngine != null) {
            if (OfflineResourceUtil.getAvailableStorageMb() < 50f) {
                showError(-1);
                return;
            }
            DensityUtil.init(context);
            SpeechRecognizer.RecognizeOptions recognizeOptions = new SpeechRecognizer.RecognizeOptions();
            // Asks the recognizer to emit "asr_type_audio_bytes" events, which onResult writes
            // into VoiceRecorder to build the playable file.
            recognizeOptions.audioData = true;

            asrEngine.start(params.language, null, recognizeOptions);
            handler.sendEmptyMessage(MSG_UPDATE_TIME);
            // Timer ticks and the 60 s auto-stop are queued before the recorder starts;
            // clearMessages in stopRecording and cancelRecording removes them.
            handler.sendEmptyMessageDelayed(MSG_AUTO_STOP, MAX_RECORDING_TIME);
            VoiceRecorder.getInstance().start();
        }
    }

    /**
     * Stops listening so the recognizer can deliver its finish event; the recorder is stopped
     * later in onResult, not here.
     */
    private void stopRecording() {
        if (asrEngine != null) {
            asrEngine.stop();
        }
        stopPlayback(false);
        clearMessages();
    }

    /**
     * Unlike stopRecording, this also stops the recorder and abandons the recognition result.
     */
    private void cancelRecording() {
        if (asrEngine != null) {
            asrEngine.cancel();
        }
        stopPlayback(false);
        VoiceRecorder.getInstance().stop();
        clearMessages();
    }

    private void showPlaying() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showPlaying();
                }
            });
            return;
        }

        // Only the icon changes; the title is driven by MSG_UPDATE_PLAY_TIME.
        state = 5;

        // 开始按钮
        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_play_pause);
    }

    private void showUploading() {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showUploading();
                }
            });
            return;
        }

        // State 6 is checked again in the upload success callback to tell whether the user is
        // still waiting.
        state = 6;

        mSpeechUploadBtn.setVisibility(View.INVISIBLE);
        mSpeechUploadBtn.setEnabled(false);
        // 再录一次
        mSpeechRerecordBtn.setVisibility(View.INVISIBLE);
        // 评分
        mSpeechRatingLayout.setVisibility(View.VISIBLE);
        // 提示语
        mTitleText.setText(R.string.speech_reading_uploading);
        // 进度条
        mSpeechProgressBar.setVisibility(View.INVISIBLE);
        // 开始按钮
        mSpeechStartBtn.setVisibility(View.VISIBLE);
        mSpeechStartBtn.setImageResource(R.drawable.speech_reading_accompany_processing_circle);
        mSpeechStartBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.speech_reading_loading_rotate_anim));
    }

    private void stopPlayback(boolean notify) {
        if (player != null) {
            player.stopPlayback(notify);
        }
    }

    /**
     * Removing all three codes ends every timer loop, including a pending auto-stop.
     */
    final void clearMessages() {
        handler.removeMessages(MSG_UPDATE_TIME);
        handler.removeMessages(MSG_UPDATE_PLAY_TIME);
        handler.removeMessages(MSG_AUTO_STOP);
    }

    @Override
    public final void onResult(String eventName, String data) {
        // The finish event always stops the recorder, but scoring proceeds only from state 2, so a
        // finish arriving after cancel or dismiss is dropped.
        if ("asr_type_finish".equals(eventName)) {
            VoiceRecorder.getInstance().stop();
            if (state != 2) {
                return;
            }
            if (params.matchSwitch == 1) {
                uploadAndScore(data);
            } else {
                showResult(-1, false);
            }
        } else if ("asr_type_audio_bytes".equals(eventName)) {
            // 保存录音
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            VoiceRecorder.getInstance().writeSamples(bytes);
        } else if ("asr_type_cancel".equals(eventName)) {
            // A cancel event that arrives after a new recording has begun (state 1) does not stop
            // the new recorder.
            if (state != 1) {
                VoiceRecorder.getInstance().stop();
            }
        } else if ("asr_type_update".equals(eventName)) {
            recognizedText = data;
        }
    }

    @Override
    public final void onError(int code) {
        // Errors matter only while recording or processing; others come from a take already
        // cancelled.
        if (state == 2 || state == 1) {
            cancelRecording();
            // Code 1 with some recognized text is treated as a usable result and scored;
            // everything else shows the error view.
            if (!TextUtils.isEmpty(recognizedText) && code == 1) {
                // 已拿到识别结果时，仍走结果流程
                if (params.matchSwitch == 1) {
                    uploadAndScore(recognizedText);
                } else {
                    showResult(-1, false);
                }
            } else {
                showError(code);
            }
        }
    }

    private void uploadAndScore(String recognized) {
        recognizedText = recognized;
        // Sends language, query, recognized text and extra data for scoring; a null response,
        // missing data or failure maps to showError(-1), and a nonzero errno is passed through, so
        // errno 2 shows the permission message.
        TranslateApi.evaluateMatch(context, params.language, params.query, recognizedText, params.extraData, new JsonCallback() {
            @Override
            protected final void onSuccess(Object o) {
                JSONObject response = (JSONObject) o;
                if (response == null) {
                    showError(-1);
                    return;
                }
                Logger.logDebugWithTag("ReadingCheck", "response->" + response.toString());

                int errno = response.optInt("errno");
                if (errno != 0) {
                    showError(errno);
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    showError(-1);
                    return;
                }
                // The "match" value becomes the rating that sets the stars, praise and whether
                // upload is allowed.
                float match = (float) data.optDouble("match");

                showResult(match, true);
            }

            @Override
            protected final void onFailure(Throwable t) {
                showError(-1);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // State 0 right after closing makes late showResult and finish callbacks return early.
        state = 0;
        recognizedText = "";
        cancelRecording();
        // Releases recognizer resources; the page is told "-1"/"User cancel" unless resultSent was
        // set by a successful upload.
        RecognizerFactory.releaseAll();
        if (!resultSent && webView != null) {
            notifyResult(webView, "-1", "User cancel");
        }
    }

    final void show() {
        // Shifting up by the content height places the popup's bottom edge on the web view's
        // bottom edge; recording starts as soon as it appears.
        int offset = ViewUtils.measureHeight(getContentView());
        showAsDropDown(webView, 0, -offset);
        prepareRecording();
        startRecording();
    }

    /**
     * Builds {"errno": code, "errMsg": msg} with errno as a string, e.g. "-1" for a cancel.
     */
    static void notifyResult(WebView webView, String code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", code);
            json.put("errMsg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(webView, json.toString());
    }

    /**
     * Calls the page's setJsValue with key "startRecord" and the JSON inlined as a literal, so
     * jsonString must be valid JavaScript.
     */
    static void callJs(WebView webView, String jsonString) {
        JSBridge.loadJs(webView, "javascript:setJsValue(\"startRecord\", " +
                jsonString + ");");
    }
}
