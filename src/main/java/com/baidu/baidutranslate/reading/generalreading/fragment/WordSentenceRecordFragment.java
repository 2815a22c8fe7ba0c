/*
 * Screen where the user reads a word or sentence aloud and gets it scored. The launch helpers pack
 * a WordSentenceData into the arguments, and onCreateView picks a content widget by payload type
 * and loads the background. The finish button then moves recordState through start, recording and
 * processing; an error state covers recognizer and scoring failures. Recognizer events reach
 * onResult(String, String): audio bytes go into VoiceRecorder, and the finish event hands the
 * recognized text and audio file to SentenceScorer. Its callback onResult(Parcelable) opens the
 * result screen, whose reply is handled in onActivityResult.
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

import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceScorer;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceResultView;
import com.baidu.baidutranslate.reading.generalreading.widget.WordSentenceViewHolder;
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
 * Each interface brings a separate callback path: taps, recognizer events, window insets for the
 * back button, and the scorer's result or error.
 */
public class WordSentenceRecordFragment extends IOCFragment implements View.OnClickListener,
        AsrListener, FitSystemWindowsListener, SentenceScorer.RecordListener {

    private View rootView;
    private View backButton;
    private VoiceLineView voiceLine;
    private View readLoudlyView;
    private TextView finishButton;
    private ImageView backgroundImage;
    private ImageView playImage;
    private TextView loadingText;
    private TextView errorHint;

    /**
     * Stays null when the payload is neither word nor sentence data, which is why every use of it
     * is guarded.
     */
    private RecordWidget contentWidget;

    private WordSentenceData sentenceData;

    private static final int RECORD_STATE_START = 1;
    private static final int RECORD_STATE_RECORDING = 2;
    private static final int RECORD_STATE_PROCESSING = 3;
    private static final int RECORD_STATE_ERROR = 4;

    /**
     * Decides what a tap on the finish button means: start recording in START, stop and process in
     * RECORDING, nothing in the other states.
     */
    private int recordState = RECORD_STATE_START;

    /**
     * Created on the first recognition and reused afterwards, with this fragment set as its
     * listener each time.
     */
    private SpeechRecognizer recognizer;
    /**
     * Overwritten by every update event and finally by the finish text, so scoring uses the last
     * text received.
     */
    private String recognizedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_record, container, false);
        if (rootView instanceof FitWindowsConstraintLayout) {
            ((FitWindowsConstraintLayout) rootView).setFitSystemWindowsListener(this);
        }

        Bundle args = getArguments();
        // Read under the same "ws_data" key that launch writes.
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
                public final void onScrollStateChange(float scrollPercent, int state) {
                    // Once a swipe has settled back to zero percent, the activity is turned back
                    // from translucent.
                    if (scrollPercent == 0f) {
                        Utils.convertActivityFromTranslucent(getActivity());
                    }
                }

                @Override
                public final void onEdgeTouch() {
                    EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
                }

                @Override
                public final void onScrollOverThreshold() {
                }
            });
        }

        if (sentenceData != null) {
            showStartState();

            // An empty text falls back to the bundled background asset; otherwise text is passed
            // to ImageLoader as the image address.
            if (TextUtils.isEmpty(sentenceData.text)) {
                PunchReadingHelper.displayImageNoDiskCache(backgroundImage, "assets://wordsentence/ws_background.png");
            } else {
                ImageLoader.getInstance().displayImage(sentenceData.text, backgroundImage, PunchReadingHelper.defaultImageOptions());
            }

            // Word payloads get WordSentenceViewHolder and sentence payloads get
            // SentenceResultView; any other payload leaves the screen without content.
            if (sentenceData.payload instanceof WSWordData) {
                contentWidget = new WordSentenceViewHolder(rootView);
            } else if (sentenceData.payload instanceof WSSentenceData) {
                contentWidget = new SentenceResultView(rootView);
            }

            if (contentWidget != null) {
                // State 1 is the value showStartState also passes, and 2 is passed while
                // recording.
                contentWidget.onPlayStateChanged(1);
                contentWidget.showAllViews();
                contentWidget.showResult(sentenceData);
                contentWidget.retryPlayback();
            }
        }

        return rootView;
    }

    /**
     * Shows only the start-record button, plus the play icon when the widget is a sentence view,
     * and moves the content widget back to state 1.
     */
    private void showStartState() {
        recordState = RECORD_STATE_START;
        if (playImage != null) {
            playImage.setVisibility(contentWidget instanceof SentenceResultView ? View.VISIBLE : View.GONE);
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
            contentWidget.onPlayStateChanged(1);
        }
    }

    /**
     * The volume line and read-aloud hint appear and the same button becomes the finish button.
     */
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
            contentWidget.onPlayStateChanged(2);
        }

        if (errorHint != null) {
            errorHint.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only the error hint visible; tapping it starts a new recording at once.
     */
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

    private void startRecognition() {
        if (contentWidget != null) {
            // Stops the widget's playback before the microphone opens.
            contentWidget.stopAudio();
        }

        if (recognizer == null) {
            recognizer = RecognizerFactory.getRecognizer(rootView.getContext(), "punch_reading");
        }
        if (recognizer != null) {
            recognizer.setListener(this);

            // Not enough free storage to keep the recording
            if (FileUtils.getAvailableStorageMb() < 50f) {
                ToastUtil.show(R.string.space_shortage);
                showErrorState();
                return;
            }

            // The screen stays on until a finish, cancel or error from the recognizer clears it.
            DisplayUtil.keepScreenOn(ActivityUtils.getActivity(rootView));
            SpeechRecognizer.RecognizeOptions options = new SpeechRecognizer.RecognizeOptions();
            // The audio bytes then arrive as asr_type_audio_bytes events in onResult, and
            // VoiceRecorder writes those to its output file.
            options.audioData = true;
            // The first argument is sentenceData.translation, which both start helpers set to
            // "en".
            recognizer.start(sentenceData.translation, null, options);

            VoiceRecorder.getInstance().start();

        }
    }

    /**
     * The recorder is stopped even when no recognizer was ever created, so it is called both on
     * pause and from the finish tap.
     */
    private void stopRecognition() {
        if (recognizer != null) {
            recognizer.stop();
        }

        VoiceRecorder.getInstance().stop();
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        if (insets == null) {
            return;
        }
        // 17dp on every side plus the top inset: at density 3 with a 24px status bar, the top
        // padding is 51 + 24 = 75px.
        int padding = DisplayUtil.dp2px(17);
        if (backButton != null) {
            backButton.setPadding(padding, padding + insets.top, padding ,padding);
        }
    }

    @Override
    public final void onResult(String eventType, String msg) {
        if ("asr_type_finish".equals(eventType)) {
            // On the final result the recorder is closed first, so the output file is complete
            // before the scorer receives it.
            VoiceRecorder.getInstance().stop();
            recognizedText = msg;
            File audioFile = VoiceRecorder.getInstance().getOutputFile();
            // The scorer gets the language, the text and the recognized text, then the source type
            // and the audio file; it reports back through onResult(Parcelable) or
            // onError(Throwable).
            SentenceScorer uploader = new SentenceScorer();
            uploader.setParams(sentenceData.translation, sentenceData.getText(), recognizedText);
            // "word" for word payloads, "sentence" for sentence payloads, and an empty string for
            // anything else.
            uploader.setSource(sentenceData.payload instanceof WSWordData ? "word"
                    : (sentenceData.payload instanceof WSSentenceData ? "sentence" : ""), audioFile, sentenceData.getText());
            uploader.load(this);

            DisplayUtil.clearKeepScreenOn(ActivityUtils.getActivity(rootView));
        } else if ("asr_type_audio_bytes".equals(eventType)) {
            // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so a string that carries raw
            // audio one byte per char turns back into the same bytes; UTF-8 would change every
            // value above 127.
            byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
            VoiceRecorder.getInstance().writeSamples(bytes);
        } else if ("asr_type_cancel".equals(eventType)) {
            VoiceRecorder.getInstance().stop();
            DisplayUtil.clearKeepScreenOn(ActivityUtils.getActivity(rootView));
        } else if ("asr_type_update".equals(eventType)) {
            recognizedText = msg;
        } else if ("asr_type_volume".equals(eventType)) {
            try {
                // The volume is doubled and clamped to 0..200, so 60 gives 120, 150 gives 200 and
                // -3 gives 0; a non-numeric message is logged and leaves the line as it was.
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
    public final void onError(int code) {
        // Stopping the recorder and clearing keep-screen-on here makes up the error path that the
        // keep-screen-on call in startRecognition relies on.
        VoiceRecorder.getInstance().stop();
        DisplayUtil.clearKeepScreenOn(ActivityUtils.getActivity(rootView));
        showErrorState();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        // Leaving the screen stops the microphone and recorder, but recordState is left as it was.
        stopRecognition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // OK closes this screen, CANCELED returns to the start state, and 2 starts a new
            // recording without asking for the permission again.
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
    public final void onResult(Parcelable parcelable) {
        WordSentenceResultData resultData = new WordSentenceResultData();
        resultData.sentenceData = sentenceData;
        // The result's text carries the recorded file's path and translation carries the payload
        // text, while data is the scorer's own result.
        resultData.text = VoiceRecorder.getInstance().getOutputFile().getAbsolutePath();
        resultData.translation = sentenceData.getText();
        resultData.data = parcelable;
        WordSentenceResultFragment.launch(getContext(), resultData);
    }

    @Override
    public final void onError(Throwable t) {
        // A failed scoring shows the same retry hint as a recognizer error.
        showErrorState();
    }


    @Override
    public void showRationaleDialog(PermissionRequest2 permissionRequest, String[] permissions) {
        super.showRationaleDialog(permissionRequest, permissions);
        getContext();
        // Only a microphone request is handled further; any other permission set returns after the
        // base handling.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // For the microphone the request is retried straight away instead of showing an
        // explanation first.
        permissionRequest.retry();
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        getContext();
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // Once the user has chosen never to be asked again, a toast is all the screen can show.
        ToastUtil.show(R.string.permission_rationale_microphone_message);
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        getContext();
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        // A plain denial gets the same microphone toast.
        ToastUtil.show(R.string.permission_rationale_microphone_message);
    }

    @Override
    public void onClick(View view) {
        if (view == finishButton) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            if (recordState == RECORD_STATE_START) {
                StatService.onEvent(BaseApplication.getContext(), "trans_read_start", "[通用跟读]我要跟读按钮点击次数");
                // startRecording is passed as the callback to run once RECORD_AUDIO is available,
                // so the screen only changes after permission is handled.
                permissionRequest(() -> startRecording(), null, null, Manifest.permission.RECORD_AUDIO);
            } else if (recordState == RECORD_STATE_RECORDING) {
                StatService.onEvent(BaseApplication.getContext(), "trans_read_end", "[通用跟读]点击结束按钮点击次数");

                // In processing only the loading text remains; scoring starts from the
                // asr_type_finish event in onResult, not here.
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
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            showRecordingState();
            startRecognition();
        } else if (view == backgroundImage) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // Only a sentence view in the start state reacts, with each tap either stopping
            // playback or asking for the "en" translation.
            if (contentWidget instanceof SentenceResultView && recordState == RECORD_STATE_START) {
                if (contentWidget.isPlaying()) {
                    contentWidget.stopAudio();
                } else {
                    contentWidget.translateSentence("en");
                }
            }
        }
    }

    /**
     * The bundle carries the data under "ws_data" plus fade animations for this page and the one
     * beneath it, and turns off status color setup.
     */
    private static void launch(Context context, WordSentenceData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ws_data", data);
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.startPage(context, WordSentenceRecordFragment.class, bundle);
    }

    public static void startSentence(Context context, String sentence, String translation, String bg) {
        WordSentenceData data = new WordSentenceData();
        // "en" is stored in translation, which becomes the recognizer and scorer language, and the
        // background address goes into text.
        data.translation = "en";
        data.text = bg;

        WSSentenceData sentenceData = new WSSentenceData();
        sentenceData.text = sentence;
        sentenceData.translation = translation;
        data.payload = sentenceData;

        launch(context, data);
    }

    public static void startWord(Context context, String word, String phonic, String translation, String bg) {
        WordSentenceData data = new WordSentenceData();
        data.translation = "en";
        data.text = bg;

        WSWordData wordData = new WSWordData();
        wordData.text = word;
        // The phonic argument becomes usPhonetic and the translation argument becomes ukPhonetic.
        wordData.usPhonetic = phonic;
        wordData.ukPhonetic = translation;
        data.payload = wordData;

        launch(context, data);
    }
}
