/*
 * Runs a read-aloud practice page for one word or sentence: it records the user's voice while a
 * speech recognizer runs, scores the recording and opens a result page. The static launchers pack
 * a WordSentenceData into the page arguments, and onCreateView reads it back, loads the background
 * image and picks a RecordWidget by payload type. A single state field (normal, recording,
 * processing, error) is set together with view visibility by the show and reset methods, and
 * decides what a tap on the finish button does. Recognizer callbacks stream audio bytes into
 * VoiceRecorder, drive the volume line and, on the finish event, feed SentenceScorer, whose
 * listener callbacks open the result page or show the error state. A result for request code 10
 * then closes the page, resets it to idle or starts a new recording.
 */
package com.baidu.baidutranslate.reading.generalreading.fragment;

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

import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceResultView;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceScorer;
import com.baidu.baidutranslate.reading.generalreading.widget.WordSentenceViewHolder;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;

public class WordSentenceRecordActivity extends PageFragment implements View.OnClickListener, AsrListener,
        FitSystemWindowsListener, SentenceScorer.RecordListener {
    private View rootView;
    private View backButton;
    private VoiceLineView voiceLineView;
    private View readLoudlyView;
    private TextView finishButton;
    private ImageView backgroundImage;
    private ImageView playButton;
    private TextView loadingText;
    private TextView errorHintText;

    private RecordWidget recordWidget;

    // asr
    private SpeechRecognizer speechRecognizer;
    /**
     * Holds the latest recognized text: each update event overwrites it, and the finish event
     * replaces it with the final text before it is handed to the scorer.
     */
    private String asrResult;

    //数据
    private WordSentenceData wordSentenceData;

    //当前状态
    //非语音准备状态
    private static final int STATE_NORMAL = 1;
    //录音中
    private static final int STATE_RECORDING = 2;
    //评分中
    private static final int STATE_PROCESSING = 3;
    //非语音错误状态
    private static final int STATE_ERROR = 4;
    /**
     * Starts as STATE_NORMAL; onClick branches on it, so a finish-button tap starts recording when
     * normal and stops it when recording.
     */
    private int state = STATE_NORMAL;

    /**
     * Fills the shared data object: translation is fixed to "en", which is later passed as the
     * first argument to both the recognizer and the scorer. text is set to wordData, which
     * onCreateView loads as the background image URI. The WSWordData payload takes the translation
     * argument as its text, resultData as usPhonetic and wordSymbol as ukPhonetic. A WSWordData
     * payload selects the word widget and the "word" score format.
     */
    public static void launchWord(Context context, String translation, String resultData,
            String wordSymbol, String wordData) {
        WordSentenceData wordSentenceData = new WordSentenceData();
        wordSentenceData.translation = "en";
        wordSentenceData.text = wordData;
        WSWordData wsWordData = new WSWordData();
        wsWordData.text = translation;
        wsWordData.usPhonetic = resultData;
        wsWordData.ukPhonetic = wordSymbol;
        wordSentenceData.payload = wsWordData;
        launch(context, wordSentenceData);
    }

    /**
     * Same as launchWord, but with a WSSentenceData payload (text from translation, translation
     * from resultData), which selects SentenceResultView and the "sentence" score format.
     */
    public static void launchSentence(Context context, String translation, String resultData,
            String wordData){
        WordSentenceData wordSentenceData = new WordSentenceData();
        wordSentenceData.translation = "en";
        wordSentenceData.text = wordData;
        WSSentenceData wsSentenceData = new WSSentenceData();
        wsSentenceData.text = translation;
        wsSentenceData.translation = resultData;
        wordSentenceData.payload = wsSentenceData;
        launch(context, wordSentenceData);
    }

    private static void launch(Context context, WordSentenceData wordSentenceData){
        Bundle bundle = new Bundle();
        // The "ws_data" key must match the one onCreateView reads the data back from.
        bundle.putParcelable("ws_data", wordSentenceData);
        // 状态栏设置默认构造
        bundle.putBoolean("activity_set_status_color", false);
        // 动画设置
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        // The page underneath gets the opposite fades to the ones this page enters and leaves
        // with.
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.startPage(context, WordSentenceRecordActivity.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_record, container, false);
        // The system-window listener can only be attached when the inflated root is a
        // FitWindowsConstraintLayout; onFitSystemWindows then pads the back button below the
        // status bar.
        if(rootView instanceof FitWindowsConstraintLayout){
            ((FitWindowsConstraintLayout)rootView).setFitSystemWindowsListener(this);
        }
        // Null when no arguments were passed; in that case the whole setup block below is skipped
        // and no widget is created.
        wordSentenceData = getArguments() == null ? null : getArguments().<WordSentenceData>getParcelable("ws_data");
        backButton = rootView.findViewById(R.id.iv_back);
        voiceLineView = (VoiceLineView)rootView.findViewById(R.id.voice_line);
        readLoudlyView = rootView.findViewById(R.id.tv_read_loudly);
        finishButton = (TextView)rootView.findViewById(R.id.tv_finish);
        backgroundImage = (ImageView)rootView.findViewById(R.id.iv_bg);
        playButton = (ImageView)rootView.findViewById(R.id.iv_play);
        loadingText = (TextView)rootView.findViewById(R.id.tv_loading);
        errorHintText = (TextView)rootView.findViewById(R.id.tv_error_hint);

        // All four clickable views share one listener, and onClick tells them apart by identity.
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        errorHintText.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(float scrollPercent, int state) {
                    // When the swipe returns to 0 percent, the activity is converted back from
                    // translucent through the swipe-back library.
                    if (scrollPercent == 0) {
                        me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(getActivity());
                    }
                }

                @Override
                public void onEdgeTouch() {
                    // Touching the edge posts the same hide event that onPause and several clicks
                    // post.
                    EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
                }

                @Override
                public void onScrollOverThreshold() {
                    //do nothing
                }
            });
        }

        //暂停一次性朗读
        AudioPlayer.getInstance().pause();

        if(wordSentenceData != null) {
            resetToIdle();

            // With empty text a bundled asset is shown; otherwise the text itself is loaded as the
            // image URI.
            if (TextUtils.isEmpty(wordSentenceData.text)) {
                PunchReadingHelper.displayImageNoDiskCache(backgroundImage, "assets://wordsentence/ws_background.png");
            } else {
                ImageLoader.getInstance().displayImage(wordSentenceData.text,
                        backgroundImage, PunchReadingHelper.defaultImageOptions());
            }

            // Any other payload type leaves recordWidget null, so the widget block below is
            // skipped.
            if (wordSentenceData.payload instanceof WSWordData) {
                recordWidget = new WordSentenceViewHolder(rootView);
            } else if (wordSentenceData.payload instanceof WSSentenceData) {
                recordWidget = new SentenceResultView(rootView);
            }

            if(recordWidget != null) {
                // Passes the same state code 1 that resetToIdle passes; showRecordingState passes
                // 2.
                recordWidget.onPlayStateChanged(1);
                recordWidget.showAllViews();
                recordWidget.showResult(wordSentenceData);
                recordWidget.retryPlayback();
            }
        }

        return rootView;
    }

    /**
     * Puts the page in STATE_NORMAL. The play button is shown only when the widget is a
     * SentenceResultView. The finish button shows the start-recording text, so the next tap goes
     * through the permission request in onClick.
     */
    private void resetToIdle() {
        state = STATE_NORMAL;
        if (playButton != null) {
            playButton.setVisibility(recordWidget instanceof SentenceResultView ?
                    View.VISIBLE : View.GONE);
        }
        if (voiceLineView != null) {
            voiceLineView.setVisibility(View.GONE);
        }
        if (readLoudlyView != null) {
            readLoudlyView.setVisibility(View.GONE);
        }
        if (finishButton != null) {
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setText(R.string.word_sentence_click_to_start_record);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if (errorHintText != null) {
            errorHintText.setVisibility(View.GONE);
        }
        if(recordWidget != null){
            recordWidget.onPlayStateChanged(1);
        }
    }

    /**
     * The finish button stays visible but is relabeled with the finish text, and the state becomes
     * STATE_RECORDING, so the next tap stops recording instead of starting it.
     */
    private void showRecordingState() {
        state = STATE_RECORDING;
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (voiceLineView != null) {
            voiceLineView.setVisibility(View.VISIBLE);
        }
        if (readLoudlyView != null) {
            readLoudlyView.setVisibility(View.VISIBLE);
        }
        if (finishButton != null) {
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setText(R.string.punch_reading_finish);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if(recordWidget != null){
            recordWidget.onPlayStateChanged(2);
        }
        if (errorHintText != null) {
            errorHintText.setVisibility(View.GONE);
        }
    }

    /**
     * The finish button is hidden, so the error hint is the only control left; tapping it restarts
     * recording in onClick. The widget's play state is left unchanged here.
     */
    private void showErrorState() {
        state = STATE_ERROR;
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        if (voiceLineView != null) {
            voiceLineView.setVisibility(View.GONE);
        }
        if (readLoudlyView != null) {
            readLoudlyView.setVisibility(View.GONE);
        }
        if (finishButton != null) {
            finishButton.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }

        if (errorHintText != null) {
            errorHintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to permissionRequest as the action to run once the microphone permission is granted.
     */
    private void restartRecording() {
        showRecordingState();
        startRecognition();
    }

    /**
     * 初始化百度语音
     */
    private void startRecognition() {
        //试听结果停止播放
        if(recordWidget != null) {
            // Stops any preview playback so it is not playing while the user records.
            recordWidget.stopAudio();
        }
        // The recognizer is created once, with the "punch_reading" tag, and reused on every later
        // start. If the factory returns null, nothing below runs and the views stay in the
        // recording layout.
        if (speechRecognizer == null) {
            // 获取SpeechRecognizer
            speechRecognizer = RecognizerFactory.getRecognizer(rootView.getContext(),
                    "punch_reading");
        }

        if (speechRecognizer != null) {
            // Set on each start, so callbacks always reach this page.
            speechRecognizer.setListener(this);

            // Below 50 MB of free storage (for example 49), the page shows a toast, logs the
            // failure and switches to the error state before any recording starts.
            if(FileUtils.getAvailableStorageMb() < 50){
                ToastUtils.show(R.string.space_shortage);
                StatLogger.logEvent("trans_read_fail", "[通用跟读]出现开小差的次数 内存不足");
                showErrorState();
                return;
            }
            // The screen is kept on while recording; the finish, cancel and error callbacks
            // release it.
            DensityUtil.keepScreenOn(ActivityUtils.getActivityFromView(rootView));

            SpeechRecognizer.RecognizeOptions recognizeOptions = new SpeechRecognizer.RecognizeOptions();
            // Asks the recognizer to deliver raw audio, which arrives as "asr_type_audio_bytes"
            // events and is written to the recorder.
            recognizeOptions.audioData = true;
            // The recognition language comes from the translation field, which both launchers set
            // to "en".
            speechRecognizer.start(wordSentenceData.translation, null, recognizeOptions);
            VoiceRecorder.getInstance().start();
        }
    }

    /**
     * 停止百度语音
     */
    private void stopRecognition() {
        // Stops both the recognizer and the recorder. It is used by the finish-button tap and by
        // onPause.
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
        VoiceRecorder.getInstance().stop();
    }

    @Override
    public void onFitSystemWindows(Rect rect) {
        if(rect == null){
            return;
        }
        // Keeps 17 dp on every side and adds the top inset to the top; for example, a 24 px inset
        // gives a top padding of 24 px plus 17 dp in pixels.
        int spacing = DensityUtil.dpToPx(17);
        if(backButton != null) {
            backButton.setPadding(spacing, spacing + rect.top, spacing, spacing);
        }
    }

    @Override
    public void onResult(String event, String rawText) {
        // The recorder is stopped before its output file is read and passed to the scorer together
        // with the final text. The format is "word" or "sentence" by payload type, or stays empty
        // for any other payload. The score comes back through onResult(Parcelable) or
        // onError(Throwable), because this page is the scorer's RecordListener.
        if ("asr_type_finish".equals(event)) {
            VoiceRecorder.getInstance().stop();
            asrResult = rawText;
            //录音并完成评分
            File originFile = VoiceRecorder.getInstance().getOutputFile();
            SentenceScorer sentenceScorer = new SentenceScorer();
            sentenceScorer.setParams(wordSentenceData.translation, wordSentenceData.getText(), asrResult);
            String scoreFormat = "";
            if (wordSentenceData.payload instanceof WSWordData) {
                scoreFormat = "word";
            } else if (wordSentenceData.payload instanceof WSSentenceData) {
                scoreFormat = "sentence";
            }
            sentenceScorer.setSource(scoreFormat, originFile, wordSentenceData.getText());
            sentenceScorer.load(this);
            DensityUtil.releaseScreenOn(ActivityUtils.getActivityFromView(rootView));
        } else if ("asr_type_audio_bytes".equals(event)) {//语音识别的音频数据
            // The audio arrives packed in a String. ISO-8859-1 maps each char from 0 to 255 to
            // exactly one byte, so this restores the original bytes one for one.
            byte[] bytes = rawText.getBytes(StandardCharsets.ISO_8859_1);
            VoiceRecorder.getInstance().writeSamples(bytes);
        } else if ("asr_type_cancel".equals(event)) {//百度语音取消后回调
            VoiceRecorder.getInstance().stop();
            DensityUtil.releaseScreenOn(ActivityUtils.getActivityFromView(rootView));
        } else if ("asr_type_update".equals(event)) {//识别中间结果
            // Partial results only update asrResult; scoring waits for the finish event.
            asrResult = rawText;
        } else if ("asr_type_volume".equals(event)) {//音量回调
            try {
                // The volume is doubled and clamped to 0..200: 45 gives 90, 130 gives 200 and -3
                // gives 0. Non-numeric text is caught and only printed.
                int volume = Integer.parseInt(rawText);
                if (voiceLineView != null) {
                    voiceLineView.setVolume(Math.max(0, Math.min(200, volume * 2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public void onError(int errorType) {
        // The recognizer's error type is appended to the logged message so failures can be told
        // apart.
        StatLogger.logEvent("trans_read_fail", "[通用跟读]出现开小差的次数 onAsrError("+errorType+")");
        VoiceRecorder.getInstance().stop();
        DensityUtil.releaseScreenOn(ActivityUtils.getActivityFromView(rootView));
        showErrorState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page hides the popup and stops both the recognizer and the recorder, so no
        // recording continues in the background.
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        stopRecognition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10, RESULT_OK closes this page, RESULT_CANCELED returns to idle and
        // result code 2 starts a new recording at once.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                WordSentenceRecordActivity.this.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                resetToIdle();
            } else if (resultCode == 2) {
                showRecordingState();
                startRecognition();
            }
        }
    }

    @Override
    public void onResult(Parcelable result) {
        // text carries the absolute path of the recorder's output file, translation carries the
        // practiced word or sentence text, and data carries the scorer's result; all of it is
        // handed to the result page.
        WordSentenceResultData wordSentenceResultData = new WordSentenceResultData();
        wordSentenceResultData.sentenceData = wordSentenceData;
        wordSentenceResultData.text = VoiceRecorder.getInstance().getOutputFile().getAbsolutePath();
        wordSentenceResultData.translation = wordSentenceData.getText();
        wordSentenceResultData.data = result;
        WordSentenceResultActivity.start(getContext(), wordSentenceResultData);
    }

    @Override
    public void onError(Throwable t) {
        // A null throwable is logged as the string "null".
        StatLogger.logEvent("trans_read_fail", "[通用跟读]出现开小差的次数 onFailure msg:" + (t == null ? "null" : t.toString()));
        showErrorState();
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        super.showRationaleDialog(request, permissions);
        getContext();
        // Only for a request that isSameRequest matches to the microphone permission alone, the
        // request is retried after the base rationale handling.
        if (PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            request.retry();
        }
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        getContext();
        // For the microphone request, a toast explains why the permission is needed after the base
        // never-ask handling.
        if (PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            ToastUtils.show(R.string.permission_rationale_microphone_message);
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        getContext();
        // Same microphone toast as in showNeverAskDialog, shown after the base denial handling.
        if (PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            ToastUtils.show(R.string.permission_rationale_microphone_message);
        }
    }

    @Override
    public void onClick(View v) {
        // The finish button's action depends on state: normal requests the microphone and then
        // records, recording stops it, and any other state does nothing.
        if (v == finishButton) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            if (state == STATE_NORMAL) {
                StatService.onEvent(BaseApplication.getInstance(), "trans_read_start",
                        "[通用跟读]我要跟读按钮点击次数");
                String whichFunction = getString(R.string.daily_reading_function);
                String preHintDes = getString(R.string.permission_pre_hint_desc_micro_phone, whichFunction);
                String preHintTitle = getString(R.string.permission_pre_hint_title_micro_phone);
                // The title and description are shown before the system prompt; restartRecording
                // runs only once the permission is granted.
                permissionRequest(
                        this::restartRecording,
                        preHintTitle,
                        preHintDes,
                        Manifest.permission.RECORD_AUDIO
                );
            } else if (state == STATE_RECORDING) {
                StatService.onEvent(BaseApplication.getInstance(), "trans_read_end",
                        "[通用跟读]点击结束按钮点击次数");
                // The state is set to STATE_PROCESSING before stopping, so a repeated tap matches
                // neither branch and is ignored. Only the loading text stays visible until the
                // scorer calls back.
                state = STATE_PROCESSING;

                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                if (voiceLineView != null) {
                    voiceLineView.setVisibility(View.GONE);
                }
                if (readLoudlyView != null) {
                    readLoudlyView.setVisibility(View.GONE);
                }
                if (finishButton != null) {
                    finishButton.setVisibility(View.GONE);
                }
                if (loadingText != null) {
                    loadingText.setVisibility(View.VISIBLE);
                }
                if (errorHintText != null) {
                    errorHintText.setVisibility(View.GONE);
                }

                stopRecognition();
            }
        } else if (v == backButton) {
            finish();
        } else if (v == errorHintText) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // Restarts recording directly, without requesting the permission again.
            showRecordingState();
            startRecognition();
        } else if (v == backgroundImage) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

            // Only a sentence widget in the idle state reacts to a background tap: it stops
            // playback if audio is playing, otherwise it calls translateSentence with "en".
            boolean isSentence = recordWidget instanceof SentenceResultView;
            if (isSentence && state == STATE_NORMAL) {
                if(recordWidget.isPlaying()){
                    recordWidget.stopAudio();
                } else {
                    recordWidget.translateSentence("en");
                }
            }
        }
    }
}
