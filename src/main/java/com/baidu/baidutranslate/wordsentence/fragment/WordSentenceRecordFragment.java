/*
 * Drives a read-aloud practice screen for one English word or sentence. The creation bundle
 * supplies a WordSentenceData, and its payload type picks the RecordWidget that shows the content.
 * Taps on the finish label move a small state machine from ready to recording to record-finished,
 * and storage, recognizer or scoring failures lead to an error state. While recording, the
 * SpeechRecognizer reports events through onResult(String, String), which writes audio bytes into
 * the shared VoiceRecorder, feeds the volume view and, on the finish event, hands the recognized
 * text and recorded file to a SentenceScorer. The scorer answers through onResult(Parcelable) or
 * onError(Throwable), and success opens the result page.
 */
package com.baidu.baidutranslate.wordsentence.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceResultView;
import com.baidu.baidutranslate.reading.generalreading.widget.WordSentenceViewHolder;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceScorer;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 单词句子跟读界面
 */
public class WordSentenceRecordFragment extends IOCFragment implements FitSystemWindowsListener, SentenceScorer.RecordListener, AsrListener {
    /** 准备 */
    private final int STATE_READY = 1;
    /** 录音中 */
    private final int STATE_RECORDING = 2;
    /** 结束录音 */
    private final int STATE_RECORD_FINISH = 3;
    /** 出错 */
    private final int STATE_ERROR = 4;

    /**
     * Filled in by the generated binding class when ButterKnife.bind runs in onCreateView; its
     * unbind sets every one back to null, so each UI method checks a view for null before touching
     * it.
     */
    @BindView(R.id.iv_back) View mIvBack;
    @BindView(R.id.voice_line) VoiceLineView mVoiceView;
    @BindView(R.id.tv_read_loudly) View mTvReadLoudlyHint;
    @BindView(R.id.tv_finish) TextView mTvFinish;
    @BindView(R.id.iv_bg) ImageView mIvBg;
    @BindView(R.id.iv_play) ImageView mIvPlay;
    @BindView(R.id.tv_loading) TextView mTvLoading;
    @BindView(R.id.tv_error_hint) TextView mTvErrorHint;
    private View rootView;
    /**
     * Chosen once in onCreateView from the payload type; stays null when the payload is neither a
     * WSWordData nor a WSSentenceData, and each use either null-checks it or tests its type first.
     */
    private RecordWidget wordView;
    /**
     * Read back from the "ws_data" argument that launchPage stores; null when the fragment has no
     * arguments, and then onCreateView sets up no content at all.
     */
    private WordSentenceData data;
    /** 录音工具 */
    private SpeechRecognizer recorder;
    /** 录音识别出的文本 */
    private String recognizedText;
    /** 当前状态，准备、录音中、结束、出错 */
    private int recordState = STATE_READY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_record, container, false);
        // Only this root layout type reports window insets, so onFitSystemWindows is registered
        // only when the inflated root is one.
        if (rootView instanceof FitWindowsConstraintLayout) {
            ((FitWindowsConstraintLayout) rootView).setFitSystemWindowsListener(this);
        }
        ButterKnife.bind(this, rootView);
        data = getArguments() == null ? null : (WordSentenceData) getArguments().getParcelable("ws_data");
        if (data != null) {
            // data.text holds the background image URL set by launchWord or launchSentence; an
            // empty one falls back to the bundled asset image.
            if (TextUtils.isEmpty(data.text)) {
                PunchReadingHelper.displayImageNoDiskCache(mIvBg, "assets://wordsentence/ws_background.png");
            } else {
                ImageLoader.getInstance().displayImage(data.text, mIvBg, PunchReadingHelper.defaultImageOptions());
            }
            if (data.payload instanceof WSWordData) {
                wordView = new WordSentenceViewHolder(rootView);
            } else if (data.payload instanceof WSSentenceData) {
                wordView = new SentenceResultView(rootView);
            }
            // resetUi must run after wordView is assigned, because it reads wordView's type to
            // decide whether the play button shows.
            resetUi();
            if (wordView != null) {
                wordView.onPlayStateChanged(STATE_READY);
                wordView.showAllViews();
                wordView.showResult(data);
                wordView.retryPlayback();
            }
        }

        return rootView;
    }

    /**
     * 重置界面
     */
    private void resetUi() {
        // READY shows only the start prompt, plus the play button for sentences; onFinishClick
        // treats a tap in this state as a request to start recording.
        recordState = STATE_READY;
        if (mIvPlay != null) {
            // 只有句子显示播放按钮
            mIvPlay.setVisibility(wordView instanceof SentenceResultView ? View.VISIBLE : View.GONE);
        }
        if (mVoiceView != null) {
            // 音量视图初始为隐藏
            mVoiceView.setVisibility(View.GONE);
        }
        if (mTvReadLoudlyHint != null) {
            // 跟读提示初始为隐藏
            mTvReadLoudlyHint.setVisibility(View.GONE);
        }
        if (mTvFinish != null) {
            mTvFinish.setVisibility(View.VISIBLE);
            mTvFinish.setText(R.string.word_sentence_click_to_start_record);
        }
        if (mTvLoading != null) {
            mTvLoading.setVisibility(View.GONE);
        }
        if (mTvErrorHint != null) {
            mTvErrorHint.setVisibility(View.GONE);
        }
        if (wordView != null) {
            wordView.onPlayStateChanged(STATE_READY);
        }
    }

    /**
     * 录音中界面状态
     */
    private void showRecordingUi() {
        // In RECORDING the finish label reads as the stop button, and the next tap on it ends the
        // recording.
        recordState = STATE_RECORDING;
        if (mIvPlay != null) {
            mIvPlay.setVisibility(View.GONE);
        }
        if (mVoiceView != null) {
            mVoiceView.setVisibility(View.VISIBLE);
        }
        if (mTvReadLoudlyHint != null) {
            mTvReadLoudlyHint.setVisibility(View.VISIBLE);
        }
        if (mTvFinish != null) {
            mTvFinish.setVisibility(View.VISIBLE);
            mTvFinish.setText(R.string.punch_reading_finish);
        }
        if (mTvLoading != null) {
            mTvLoading.setVisibility(View.GONE);
        }
        if (wordView != null) {
            wordView.onPlayStateChanged(STATE_RECORDING);
        }
        if (mTvErrorHint != null) {
            mTvErrorHint.setVisibility(View.GONE);
        }
    }

    /**
     * 录音出错状态
     */
    private void showErrorUi() {
        // ERROR also hides the finish label, so onFinishClick can no longer fire and the visible
        // error hint becomes the retry control through onErrorRetryClick.
        recordState = STATE_ERROR;
        if (mIvPlay != null) {
            mIvPlay.setVisibility(View.GONE);
        }
        if (mVoiceView != null) {
            mVoiceView.setVisibility(View.GONE);
        }
        if (mTvReadLoudlyHint != null) {
            mTvReadLoudlyHint.setVisibility(View.GONE);
        }
        if (mTvFinish != null) {
            mTvFinish.setVisibility(View.GONE);
        }
        if (mTvLoading != null) {
            mTvLoading.setVisibility(View.GONE);
        }
        if (mTvErrorHint != null) {
            mTvErrorHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启录音
     */
    private void startRecording() {
        // The UI switches to recording before the recognizer starts; if startAsr then finds
        // storage short, it replaces this with the error UI.
        showRecordingUi();
        startAsr();
    }

    /**
     * 开始录音识别
     */
    private void startAsr() {
        if (wordView != null) {
            // Stops any audio the widget is playing before recording begins.
            wordView.stopAudio();
        }
        // The recognizer is created once and reused for retries; if the factory returns null
        // nothing starts, and the UI stays in the recording state.
        if (recorder == null) {
            recorder = RecognizerFactory.getRecognizer(rootView.getContext(), "punch_reading");
        }
        if (recorder != null) {
            recorder.setListener(this);
            // Below a reported 50 of available storage, recording is refused: a toast appears and
            // the screen goes to the error state instead of starting.
            if (FileUtils.getAvailableStorageMb() < 50.0F) {
                // 可用空间不足时提示并进入出错状态
                ToastUtil.show(R.string.space_shortage);
                showErrorUi();
                return;
            } else {
                // The screen stays on while recording; the finish and cancel events and onError
                // each clear this again.
                DisplayUtil.keepScreenOn(ViewUtil.getActivity(rootView));
            }

            // 开启录音
            SpeechRecognizer.RecognizeOptions recordOption = new SpeechRecognizer.RecognizeOptions();
            // Asks the recognizer for audio data; onResult writes any "asr_type_audio_bytes"
            // events it gets into the VoiceRecorder.
            recordOption.audioData = true;
            // data.translation holds the language code, which is "en" from both launchers.
            recorder.start(data.translation, null, recordOption);
            VoiceRecorder.getInstance().start();
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Also runs from onPause, so leaving the screen ends recognition; the VoiceRecorder stop
        // runs even when no recognizer was ever created.
        if (recorder != null) {
            recorder.stop();
        }
        VoiceRecorder.getInstance().stop();
    }

    @OnClick(R.id.tv_finish)
    void onFinishClick() {
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        // recordState decides what the tap means: in READY it starts recording once RECORD_AUDIO
        // is granted, in RECORDING it stops, and in RECORD_FINISH or ERROR it only posts the event
        // above.
        if (recordState == STATE_READY) {//开始录音
            StatService.onEvent(App.getContext(), "trans_read_start",
                    "[通用跟读]我要跟读按钮点击次数");
            permissionRequest(WordSentenceRecordFragment.this::startRecording, Manifest.permission.RECORD_AUDIO);
        } else if (recordState == STATE_RECORDING){//结束录音
            StatService.onEvent(App.getContext(), "trans_read_end",
                    "[通用跟读]点击结束按钮点击次数");
            // RECORD_FINISH makes further taps do nothing, and only the loading label stays
            // visible while the result is worked out.
            recordState = STATE_RECORD_FINISH;
            // 点击"结束"后，播放、音量等都隐藏，只显示加载中
            if (mIvPlay != null) {
                mIvPlay.setVisibility(View.GONE);
            }
            if (mVoiceView != null) {
                mVoiceView.setVisibility(View.GONE);
            }
            if (mTvReadLoudlyHint != null) {
                mTvReadLoudlyHint.setVisibility(View.GONE);
            }
            if (mTvFinish != null) {
                mTvFinish.setVisibility(View.GONE);
            }
            if (mTvLoading != null) {
                mTvLoading.setVisibility(View.VISIBLE);
            }
            if (mTvErrorHint != null) {
                mTvErrorHint.setVisibility(View.GONE);
            }
            stopRecording();
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.tv_error_hint)
    void onErrorRetryClick() {
        // Retry skips the READY state and the permission request and goes straight back to
        // recording.
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        showRecordingUi();
        startAsr();
    }

    @OnClick(R.id.iv_bg)
    void onBackgroundClick() {
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        // Background taps act only for sentences in READY: they stop audio that is playing, or
        // else call translateSentence with "en".
        if (wordView instanceof SentenceResultView &&
                recordState == STATE_READY) {
            if (wordView.isPlaying()) {
                wordView.stopAudio();
            } else {
                wordView.translateSentence("en");
            }
        }
    }

    @Override
    public final void onFitSystemWindows(Rect rect) {
        if (rect == null) {
            return;
        }
        // Example: 17 dp is 51 px at density 3; with a 72 px top inset the back icon gets 123 px
        // top padding and 51 px on the other three sides.
        int padding = DisplayUtil.dp2px(17);
        if (mIvBack != null) {
            mIvBack.setPadding(padding, rect.top + padding, padding, padding);
        }
    }

    @Override
    public final void onResult(String eventType, String result) {
        // Recognizer events are told apart by the eventType string; unknown types are ignored.
        if ("asr_type_finish".equals(eventType)) {
            // Recording stops before the output file is read and handed to the scorer.
            VoiceRecorder.getInstance().stop();
            recognizedText = result;
            final File pcmFile = VoiceRecorder.getInstance().getOutputFile();
            SentenceScorer recognizeManager = new SentenceScorer();
            recognizeManager.setParams(data.translation, data.getText(), recognizedText);
            // The source is "word" or "sentence" by payload type, and empty for any other payload.
            recognizeManager.setSource(data.payload instanceof WSWordData ? "word" : (data.payload instanceof WSSentenceData ? "sentence" : ""), pcmFile, data.getText());
            // The scorer reports back through onResult(Parcelable) or onError(Throwable) further
            // down.
            recognizeManager.load(this);
            DisplayUtil.clearKeepScreenOn(ViewUtil.getActivity(rootView));
        } else if ("asr_type_audio_bytes".equals(eventType)) {
            // 音频数据以 ISO-8859-1 字符串传入，还原为字节后写入
            byte[] param = result.getBytes(StandardCharsets.ISO_8859_1);
            // ISO-8859-1 maps each char 0 to 255 to exactly one byte of the same value, so the
            // conversion gives back the bytes one for one.
            VoiceRecorder.getInstance().writeSamples(param);
        } else if ("asr_type_cancel".equals(eventType)) {
            // 录音取消
            VoiceRecorder.getInstance().stop();
            DisplayUtil.clearKeepScreenOn(ViewUtil.getActivity(rootView));
        } else if ("asr_type_update".equals(eventType)) {
            // 部分识别结果更新
            recognizedText = result;
        } else if ("asr_type_volume".equals(eventType)) {
            // 录音音量改变，更新音量的view
            try {
                // Example: volume 60 gives 120, and 150 gives 300, clamped to 200; negatives clamp
                // to 0. Text that is not a number throws NumberFormatException, which is caught
                // and logged, so a bad event leaves recording running.
                int volume = Integer.parseInt(result);
                if (mVoiceView != null){
                    mVoiceView.setVolume(Math.max(0, Math.min(200, volume * 2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(int errorCode) {
        // Recognizer failures stop the recorder, clear keep-screen-on and show the retry hint; the
        // error code is not used.
        VoiceRecorder.getInstance().stop();
        DisplayUtil.clearKeepScreenOn(ViewUtil.getActivity(rootView));
        showErrorUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        // Any recording in progress ends when the fragment pauses, whatever the current state.
        stopRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes are matched as they stand: RESULT_OK closes this page, RESULT_CANCELED returns
        // to READY, and result code 2 starts a new recording at once.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                resetUi();
            } else if (resultCode == 2) {
                showRecordingUi();
                startAsr();
            }
        }
    }

    @Override
    public final void onResult(Parcelable resultData) {
        // The local data shadows the field, so this.data is the input; text carries the
        // recording's absolute path, and translation the reference text.
        WordSentenceResultData data = new WordSentenceResultData();
        data.sentenceData = this.data;
        data.text = VoiceRecorder.getInstance().getOutputFile().getAbsolutePath();
        data.translation = this.data.getText();
        data.data = resultData;
        WordSentenceResultFragment.start(getContext(), data);
    }

    @Override
    public final void onError(Throwable t) {
        // A scoring failure lands in the same error state as a recognizer failure, so the retry
        // hint records again.
        showErrorUi();
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] p) {
        Context context = getContext();
        // All three permission callbacks ignore any request other than the single RECORD_AUDIO
        // one.
        if (!PermissionCodes.isSameRequest(p, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // In the rationale case the request is retried straight away, with no dialog shown.
        request.retry();
    }

    @Override
    public void showNeverAskDialog(String[] p) {
        Context context = getContext();
        if (!PermissionCodes.isSameRequest(p, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // When the user has chosen never to be asked again, only a toast explains that the
        // microphone is needed, and the state stays READY.
        ToastUtil.show(R.string.permission_rationale_microphone_message);
    }

    @Override
    public void onPermissionDenied(String[] p) {
        Context context = getContext();
        if (!PermissionCodes.isSameRequest(p, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        ToastUtil.show(R.string.permission_rationale_microphone_message);
    }

    /**
     * 启动页
     */
    private static void launchPage(Context context, WordSentenceData wordSentenceData) {
        // "ws_data" is the key onCreateView reads back; the other entries go to
        // IOCFragmentActivity.start with it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ws_data", wordSentenceData);
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.start(context, WordSentenceRecordFragment.class, bundle);
    }

    /**
     * 启动单词跟读页
     * @param word 原词
     */
    public static void launchWord(Context context, String word, String symbol, String trans, String bgUrl) {
        WordSentenceData data = new WordSentenceData();
        // The language code goes into data.translation and later reaches the recognizer and
        // scorer; data.text holds the background URL, not the word.
        data.translation = "en";
        data.text = bgUrl;

        WSWordData wsWordData = new WSWordData();
        wsWordData.text = word;
        // symbol is stored as usPhonetic and trans as ukPhonetic.
        wsWordData.usPhonetic = symbol;
        wsWordData.ukPhonetic = trans;
        data.payload = wsWordData;

        launchPage(context, data);
    }

    /**
     * 启动句子跟读页
     * @param sentence 原句
     */
    public static void launchSentence(Context context, String sentence, String trans, String bgUrl) {
        WordSentenceData data = new WordSentenceData();
        // Same layout as launchWord: "en" in translation and the background URL in text.
        data.translation = "en";
        data.text = bgUrl;

        WSSentenceData wsSentenceData = new WSSentenceData();
        wsSentenceData.text = sentence;
        // The sentence and its translation travel in the payload, whose type makes onCreateView
        // choose a SentenceResultView.
        wsSentenceData.translation = trans;
        data.payload = wsSentenceData;

        launchPage(context, data);
    }
}
