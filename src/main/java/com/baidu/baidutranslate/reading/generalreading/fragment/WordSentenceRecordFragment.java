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

import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.AudioRecorder;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.speech.SpeechRecognizerFactory;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.StorageUtils;
import com.baidu.baidutranslate.common.util.permission.core.PermissionRequest;
import com.baidu.baidutranslate.common.util.permission.core.PermissionUtils2;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.util.ImageDisplayUtil;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.ContentWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordResultUploader;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceContentWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.WordContentWidget;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Read-aloud screen for one word or sentence. It records the user, uploads the recognized text and
 * audio, and opens the result screen. States run start, recording, processing; low storage, a
 * record error or a failed upload leads to the error state.
 */
public class WordSentenceRecordFragment extends IOCFragment implements View.OnClickListener,
        AsrListener, FitSystemWindowsListener, RecordResultUploader.RecordResultListener {

    private View rootView;
    private View backButton;
    private VoiceLineView voiceLine;
    private View readLoudlyView;
    private TextView finishButton;
    private ImageView backgroundImage;
    private ImageView playImage;
    private TextView loadingText;
    private TextView errorHint;

    private ContentWidget contentWidget;

    private WordSentenceData sentenceData;

    /**
     * recordState decides what a tap on the finish button does. In start it asks for the
     * microphone, in recording it stops and processes, and in other states the tap does nothing.
     */
    private static final int RECORD_STATE_START = 1;
    private static final int RECORD_STATE_RECORDING = 2;
    private static final int RECORD_STATE_PROCESSING = 3;
    private static final int RECORD_STATE_ERROR = 4;

    private int recordState = RECORD_STATE_START;

    private SpeechRecognizer recognizer;
    /**
     * Holds the latest partial result. The final result overwrites it when recognition finishes.
     */
    private String recognizedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_record, container, false);
        if (rootView instanceof FitWindowsConstraintLayout) {
            ((FitWindowsConstraintLayout) rootView).setFitSystemWindowsListener(this);
        }

        Bundle args = getArguments();
        // Without "ws_data" the screen stays blank: no state, background or content widget is set
        // up.
        sentenceData = args == null ? null : (WordSentenceData) args.getParcelable("ws_data");

        backButton = rootView.findViewById(R.id.iv_back);
        voiceLine = rootView.findViewById(R.id.voice_line);
        readLoudlyView = rootView.findViewById(R.id.tv_read_loudly);
        finishButton = rootView.findViewById(R.id.tv_finish);
        backgroundImage = rootView.findViewById(R.id.iv_bg);
        playImage = rootView.findViewById(R.id.iv_play);
        loadingText = rootView.findViewById(R.id.tv_loading);
        errorHint = rootView.findViewById(R.id.tv_error_hint);

        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        errorHint.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public final void onScrollStateChange(float fractionAnchor, int direction) {
                    // Reacts only when the swipe fraction is exactly zero.
                    if (fractionAnchor == 0f) {
                        Utils.convertActivityFromTranslucent(getActivity());
                    }
                }

                @Override
                public final void onEdgeTouch() {
                    EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
                }

                @Override
                public final void onScrollOverThreshold() {
                }
            });
        }

        if (sentenceData != null) {
            showStartState();

            if (TextUtils.isEmpty(sentenceData.bgUrl)) {
                ImageDisplayUtil.display(backgroundImage, "assets://wordsentence/ws_background.png");
            } else {
                ImageLoader.getInstance().displayImage(sentenceData.bgUrl, backgroundImage, ImageDisplayUtil.getDisplayOptions());
            }

            if (sentenceData.content instanceof WSWordData) {
                contentWidget = new WordContentWidget(rootView);
            } else if (sentenceData.content instanceof WSSentenceData) {
                contentWidget = new SentenceContentWidget(rootView);
            }

            if (contentWidget != null) {
                // State 1 goes with the start state set in showStartState; recording uses 2.
                contentWidget.setState(1);
                contentWidget.initView();
                contentWidget.setData(sentenceData);
                contentWidget.refresh();
            }
        }

        return rootView;
    }

    private void showStartState() {
        recordState = RECORD_STATE_START;
        if (playImage != null) {
            // The play icon appears only for sentence content, which is also the only content a
            // background tap plays.
            playImage.setVisibility(contentWidget instanceof SentenceContentWidget ? View.VISIBLE : View.GONE);
        }
        if (voiceLine != null) {
            voiceLine.setVisibility(View.GONE);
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
        if (errorHint != null) {
            errorHint.setVisibility(View.GONE);
        }

        if (contentWidget != null) {
            contentWidget.setState(1);
        }
    }

    private void showRecordingState() {
        recordState = RECORD_STATE_RECORDING;
        if (playImage != null) {
            playImage.setVisibility(View.GONE);
        }
        if (voiceLine != null) {
            voiceLine.setVisibility(View.VISIBLE);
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

        if (contentWidget != null) {
            contentWidget.setState(2);
        }

        if (errorHint != null) {
            errorHint.setVisibility(View.GONE);
        }
    }

    private void showErrorState() {
        recordState = RECORD_STATE_ERROR;
        if (playImage != null) {
            playImage.setVisibility(View.GONE);
        }
        if (voiceLine != null) {
            voiceLine.setVisibility(View.GONE);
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
        if (errorHint != null) {
            errorHint.setVisibility(View.VISIBLE);
        }
    }

    private void startRecording() {
        showRecordingState();
        startRecognition();
    }

    /**
     * Used for the first recording and for retries from the error hint or the result screen.
     * Callers switch the UI to recording first.
     */
    private void startRecognition() {
        if (contentWidget != null) {
            // Stops content playback so it is not running while the microphone records.
            contentWidget.stopPlay();
        }

        // Created once and reused for later attempts.
        if (recognizer == null) {
            recognizer = SpeechRecognizerFactory.create(rootView.getContext(), "punch_reading");
        }
        if (recognizer != null) {
            recognizer.setListener(this);

            // Not enough free storage to keep the recording
            if (StorageUtils.getFreeSpaceMb() < 50f) {
                // With under 50 MB free this shows a toast and the error state, and starts neither
                // the recognizer nor the recorder.
                ToastUtil.show(R.string.space_shortage);
                showErrorState();
                return;
            }

            // The screen stays on until a finish or cancel event from the recognizer clears it.
            DisplayUtil.keepScreenOn(ActivityUtils.getActivity(rootView));
            SpeechRecognizer.RecognizeOptions options = new SpeechRecognizer.RecognizeOptions();
            // Audio output is enabled. The audio-bytes events handled in onAsrEvent are what fill
            // AudioRecorder's file.
            options.outputAudio = true;
            recognizer.start(sentenceData.lang, null, options);

            AudioRecorder.getInstance().start();

        }
    }

    private void stopRecognition() {
        // Called when the user ends a recording and on every pause.
        if (recognizer != null) {
            recognizer.stop();
        }

        AudioRecorder.getInstance().stop();
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        if (insets == null) {
            return;
        }
        // Keeps 17 dp on every side and adds the top inset on top. At density 3 with a 72 px inset
        // that is 51 px on the sides and 123 px on top.
        int padding = DisplayUtil.dp2px(17);
        if (backButton != null) {
            backButton.setPadding(padding, padding + insets.top, padding ,padding);
        }
    }

    @Override
    public final void onAsrEvent(String eventType, String msg) {
        if ("asr_type_finish".equals(eventType)) {
            // The recorder is stopped before its file is read, so the upload gets the complete
            // audio.
            AudioRecorder.getInstance().stop();
            recognizedText = msg;
            File audioFile = AudioRecorder.getInstance().getAudioFile();
            RecordResultUploader uploader = new RecordResultUploader();
            uploader.setRecognizeResult(sentenceData.lang, sentenceData.getText(), recognizedText);
            // The audio type is "word" or "sentence" by content class, and empty for any other
            // content.
            uploader.setAudio(sentenceData.content instanceof WSWordData ? "word"
                    : (sentenceData.content instanceof WSSentenceData ? "sentence" : ""), audioFile, sentenceData.getText());
            uploader.upload(this);

            DisplayUtil.clearKeepScreenOn(ActivityUtils.getActivity(rootView));
        } else if ("asr_type_audio_bytes".equals(eventType)) {
            // ISO-8859-1 maps each char 0–255 to exactly one byte, so audio bytes carried in a
            // string this way come back unchanged.
            byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
            AudioRecorder.getInstance().write(bytes);
        } else if ("asr_type_cancel".equals(eventType)) {
            AudioRecorder.getInstance().stop();
            DisplayUtil.clearKeepScreenOn(ActivityUtils.getActivity(rootView));
        } else if ("asr_type_update".equals(eventType)) {
            recognizedText = msg;
        } else if ("asr_type_volume".equals(eventType)) {
            try {
                // Doubles the reported volume and clamps it to 0–200: 40 gives 80, 130 gives 200,
                // -3 gives 0. A non-numeric value is logged and the line keeps its last volume.
                int volume = Integer.parseInt(msg);
                if (voiceLine != null) {
                    voiceLine.setVolume(Math.max(0, Math.min(200, volume * 2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onRecordError(int code) {
        showErrorState();
    }

    @Override
    public void onPause() {
        // Leaving the screen always stops recognition and recording, even mid-recording. The
        // record state is not reset here.
        super.onPause();
        EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
        stopRecognition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled. OK closes this screen, cancel returns to the start
        // state, and 2 records again.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showStartState();
            } else if (resultCode == 2) {
                // record again
                showRecordingState();
                startRecognition();
            }
        }
    }

    @Override
    public final void onRecordResult(Parcelable parcelable) {
        WordSentenceResultData resultData = new WordSentenceResultData();
        resultData.sentenceData = sentenceData;
        // Reads the path from the recorder's current file, so that file must still be the one just
        // uploaded.
        resultData.audioPath = AudioRecorder.getInstance().getAudioFile().getAbsolutePath();
        resultData.text = sentenceData.getText();
        resultData.result = parcelable;
        WordSentenceResultFragment.launch(getContext(), resultData);
    }

    @Override
    public final void onRecordFailed() {
        showErrorState();
    }


    @Override
    public void showRationaleDialog(PermissionRequest permissionRequest, String[] permissions) {
        super.showRationaleDialog(permissionRequest, permissions);
        getContext();
        // Reacts only when the microphone is among the permissions. The request then proceeds with
        // no extra prompt from this screen.
        if (!PermissionUtils2.containsAny(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        permissionRequest.proceed();
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        getContext();
        // Only a refused microphone permission shows a toast.
        if (!PermissionUtils2.containsAny(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        ToastUtil.show(R.string.permission_rationale_microphone_message);
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        getContext();
        // Only a refused microphone permission shows a toast.
        if (!PermissionUtils2.containsAny(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        ToastUtil.show(R.string.permission_rationale_microphone_message);
    }

    @Override
    public void onClick(View view) {
        if (view == finishButton) {
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            if (recordState == RECORD_STATE_START) {
                StatService.onEvent(BaseApplication.getContext(), "trans_read_start", "[通用跟读]我要跟读按钮点击次数");
                permissionRequest(() -> startRecording(), Manifest.permission.RECORD_AUDIO);
            } else if (recordState == RECORD_STATE_RECORDING) {
                StatService.onEvent(BaseApplication.getContext(), "trans_read_end", "[通用跟读]点击结束按钮点击次数");

                // The processing state is set inline. Everything but the loading text is hidden
                // until the upload reports a result or a failure.
                recordState = RECORD_STATE_PROCESSING;
                if (playImage != null) {
                    playImage.setVisibility(View.GONE);
                }
                if (voiceLine != null) {
                    voiceLine.setVisibility(View.GONE);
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
                if (errorHint != null) {
                    errorHint.setVisibility(View.GONE);
                }

                stopRecognition();
            }
        } else if (view == backButton) {
            finish();
        } else if (view == errorHint) {
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            // Retry from the error hint goes straight to recording.
            showRecordingState();
            startRecognition();
        } else if (view == backgroundImage) {
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            // A background tap toggles content playback only for sentences in the start state,
            // with English as the language.
            if (contentWidget instanceof SentenceContentWidget && recordState == RECORD_STATE_START) {
                if (contentWidget.isPlaying()) {
                    contentWidget.stopPlay();
                } else {
                    contentWidget.play("en");
                }
            }
        }
    }

    private static void launch(Context context, WordSentenceData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ws_data", data);
        // Extras for the hosting activity: no status bar color, and fade transitions both ways.
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.start(context, WordSentenceRecordFragment.class, bundle);
    }

    public static void startSentence(Context context, String sentence, String translation, String bg) {
        WordSentenceData data = new WordSentenceData();
        // Both entry points fix the language to English.
        data.lang = "en";
        data.bgUrl = bg;

        WSSentenceData sentenceData = new WSSentenceData();
        sentenceData.sentence = sentence;
        sentenceData.translation = translation;
        data.content = sentenceData;

        launch(context, data);
    }

    public static void startWord(Context context, String word, String phonic, String translation, String bg) {
        WordSentenceData data = new WordSentenceData();
        data.lang = "en";
        data.bgUrl = bg;

        WSWordData wordData = new WSWordData();
        wordData.word = word;
        wordData.phonic = phonic;
        wordData.translation = translation;
        data.content = wordData;

        launch(context, data);
    }
}
