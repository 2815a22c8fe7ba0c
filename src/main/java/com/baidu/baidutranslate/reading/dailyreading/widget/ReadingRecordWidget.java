/*
 * Runs the recording step of daily read-aloud. show starts speech recognition and the shared
 * VoiceRecorder for the passage language. Recognizer callbacks then update the transcript, the
 * volume line and the recorded samples, and a finish or an error leads to scoring.
 * submitRecognition scores the transcript with SentenceScorer, and deliverResult passes the
 * recorder's output file, the duration and the result (null on failure) to the
 * RecordResultListener. setScoreData and setResultListener must be called before show: show starts
 * nothing without a language, and results are dropped without a listener.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceScorer;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 每日跟读录音页面
 */
public final class ReadingRecordWidget implements View.OnClickListener, AsrListener {
    /**
     * Created on the first show that has data and reused afterwards.
     */
    private SpeechRecognizer asrClient;
    /**
     * Latest partial transcript, which error code 1 scores instead of a final result.
     */
    private String recognizedText;
    private PunchReadingScoreData scoreData;
    private RecordResultListener resultListener;
    private View.OnClickListener externalClickListener;
    // View references
    private View rootView;
    private TextView finishButton;
    private TextView recordHintView;
    private TextView loadingView;
    private VoiceLineView voiceLineView;
    /** 录音时长，毫秒 */
    private long audioDuration;
    /**
     * Set by the owner; while it is true, a cancel result does not report a failure.
     */
    private boolean fragmentFinished;

    public ReadingRecordWidget(View view) {
        rootView = view;
        if (rootView != null) {
            finishButton = rootView.findViewById(R.id.tv_finish);
            recordHintView = rootView.findViewById(R.id.tv_record_hint);
            loadingView = rootView.findViewById(R.id.tv_loading);
            voiceLineView = rootView.findViewById(R.id.voice_line);
        }
        if (finishButton != null) {
            finishButton.setOnClickListener(this);
        }
    }

    public void setExternalClickListener(View.OnClickListener listener) {
        externalClickListener = listener;
    }

    public void setScoreData(PunchReadingScoreData data) {
        scoreData = data;
    }

    public void setResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * The views are reset to the recording state before the data check, so a missing language
     * still shows the recording UI but starts nothing.
     */
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        if (voiceLineView != null) {
            voiceLineView.setVisibility(View.VISIBLE);
        }
        if (recordHintView != null) {
            recordHintView.setVisibility(View.VISIBLE);
        }
        if (finishButton != null) {
            finishButton.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (rootView == null || scoreData == null || TextUtils.isEmpty(scoreData.language)) {
            return;
        }
        // Clears the previous attempt's transcript.
        recognizedText = "";

        if (asrClient == null) {
            asrClient = RecognizerFactory.getRecognizer(rootView.getContext(), "punch_reading");
        }
        if (asrClient != null) {
            asrClient.setListener(this);
            // Below 50 MB of free storage, recording is refused and reported as a failure through
            // setErrorMode(-1).
            if (FileUtils.getAvailableStorageMb() < 50f) {
                setErrorMode(-1);
            } else {
                DensityUtil.prepareActivity(ActivityUtils.getActivity(rootView));
                SpeechRecognizer.RecognizeOptions options = new SpeechRecognizer.RecognizeOptions();
                options.audioData = true;
                // Recognizer and recorder start together. Finish taps, finish and cancel results,
                // and setFragmentFinished stop the recorder.
                asrClient.start(scoreData.language, null, options);
                VoiceRecorder.getInstance().start();
            }
        }
    }

    public void stopVoiceLine() {
        if (voiceLineView != null) {
            voiceLineView.stop();
        }
    }

    private void setErrorMode(final int errorCode) {
        // Any error shows a toast when offline. Code 1 is handled like a finish and scores the
        // partial transcript with the elapsed time; any other code logs the failure and delivers a
        // null result.
        if (rootView != null && !NetworkUtil.isConnected(rootView.getContext())) {
            ToastUtils.show(R.string.network_instability);
        }
        if (errorCode == 1) {
            audioDuration = asrClient == null ? 0 : asrClient.getElapsedMillis();
            submitRecognition(recognizedText);
        } else {
            StatLogger.logEvent("read_fail", "[跟读]出现开小差的次数 setErrorMode(" + errorCode + ")");
            deliverResult(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
        if (v == finishButton) {
            StatService.onEvent(BaseApplication.getInstance(), "read_end", "[跟读]点击结束按钮点击次数");
            // A null scoreData gives an empty id, which skips the page-view report but not the
            // stop steps below.
            String passageId = scoreData == null ? "" : String.valueOf(scoreData.passageId);
            if (!TextUtils.isEmpty(passageId)) {
                try {
                    JSONObject param = new JSONObject();
                    param.put("id", passageId);
                    ReadingApi.reportPageView(BaseApplication.getInstance(),
                            "dailyreadingrecordendclick", param.toString(), new RecordEndCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Switches to the loading state while the result is pending.
            if (voiceLineView != null) {
                voiceLineView.setVisibility(View.INVISIBLE);
            }
            if (recordHintView != null) {
                recordHintView.setVisibility(View.GONE);
            }
            if (finishButton != null) {
                finishButton.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // Scoring does not start here; it starts when the recognizer reports asr_type_finish
            // or an error.
            if (asrClient != null) {
                asrClient.stop();
            }
            VoiceRecorder.getInstance().stop();
        }
    }

    @Override
    public void onResult(String type, String data) {
        if ("asr_type_finish".equals(type)) {
            VoiceRecorder.getInstance().stop();
            // The duration is the recognizer's elapsed time, in milliseconds.
            audioDuration = asrClient == null ? 0 : asrClient.getElapsedMillis();
            submitRecognition(data);
        } else if ("asr_type_audio_bytes".equals(type)) {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the string turns
            // back into its raw samples unchanged.
            byte[] audioBytes = data.getBytes(StandardCharsets.ISO_8859_1);
            VoiceRecorder.getInstance().writeSamples(audioBytes);
        } else if ("asr_type_cancel".equals(type)) {
            VoiceRecorder.getInstance().stop();
            // A cancel reports a null result only while the owner has not marked the fragment
            // finished.
            if (!fragmentFinished) {
                StatLogger.logEvent("read_fail", "[跟读]出现开小差的次数 CANCEL not isFragmentFinished");
                deliverResult(null);
            }
        } else if ("asr_type_update".equals(type)) {
            recognizedText = data;
        } else if ("asr_type_volume".equals(type)) {
            try {
                int volume = Integer.parseInt(data);
                if (voiceLineView != null) {
                    // The volume is doubled and clamped to 0–200; for example, 60 gives 120 and
                    // 150 gives 200. A non-numeric value is caught and ignored.
                    volume = volume * 2;
                    volume = Math.max(0, Math.min(200, volume));
                    voiceLineView.setVolume(volume);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        setErrorMode(errorCode);
    }

    private void submitRecognition(String transcript) {
        // Without a view or passage data nothing is delivered, and the listener is never told.
        if (rootView == null || scoreData == null) {
            return;
        }
        recognizedText = transcript;
        // An empty transcript yields a WSResultBD with score 0 and skips the scorer.
        if (TextUtils.isEmpty(recognizedText)) {
            WSResultBD zeroResult = new WSResultBD();
            zeroResult.score = 0f;
            deliverResult(zeroResult);
        } else {
            SentenceScorer scorer = new SentenceScorer();
            // The transcript and the recorder's output file are scored against the passage text in
            // contentSrc.
            scorer.setParams(scoreData.language, scoreData.contentSrc, transcript);
            scorer.setSource("sentence",
                    VoiceRecorder.getInstance().getOutputFile(), scoreData.contentSrc);
            scorer.load(new SentenceScorer.RecordListener() {
                @Override
                public void onResult(Parcelable result) {
                    deliverResult(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    String msg = throwable == null ? "null" : throwable.toString();
                    StatLogger.logEvent("read_fail", "[跟读]出现开小差的次数 onFailure errorMsg:" + msg);
                    deliverResult(null);
                }
            });
        }
    }

    /**
     * Every outcome passes through here with the recorder's output file and the last stored
     * duration; a null result means failure.
     */
    private void deliverResult(Object scoreResult) {
        if (resultListener != null) {
            resultListener.onResult(VoiceRecorder.getInstance().getOutputFile(), audioDuration, scoreResult);
        }
    }

    /**
     * 标记片段是否已结束，并取消当前识别
     */
    public void setFragmentFinished(boolean fragmentFinished) {
        // The flag is stored before cancelling, so a cancel result that arrives afterwards sees
        // the new value.
        this.fragmentFinished = fragmentFinished;
        if (asrClient != null) {
            asrClient.cancel();
        }
        VoiceRecorder.getInstance().stop();
    }

    /**
     * 跟读结果回调
     */
    public interface RecordResultListener {
        /**
         * 跟读结果回调
         * @param audioFile 录音文件
         * @param audioDuration 录音时长，毫秒
         * @param scoreResult 评测结果，结果类型根据评分标准而不同。可能为句星（{@link WSSentenceResultST}）或百度（{@link WSResultBD}）
         */
        void onResult(File audioFile, long audioDuration, Object scoreResult);
    }
}
