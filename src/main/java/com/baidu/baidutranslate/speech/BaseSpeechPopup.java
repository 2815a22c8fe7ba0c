/*
 * A popup that only displays the state of a press-to-talk recognition: a listening view with a
 * volume line, a cancel prompt when the finger slides out, a loading view after release, and error
 * views chosen by type. Touch callbacks drive the flow. onTouchDown runs startRecognition, which
 * calls the subclass's recognize and then shows either the listening view or an error. onTouchUp
 * either cancels or moves to the ready state. errorType is shared state where 0 means no error;
 * while it is nonzero the move and outside-touch handlers do nothing. dismiss only works after
 * setDismissible(true).
 */
package com.baidu.baidutranslate.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.permission2.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission2.RomChecker;
import com.baidu.baidutranslate.common.util.permission2.RomCheckerFactory;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.speech.conversation.touch.ConversationTouchListener.ErrorCallback;
import com.baidu.baidutranslate.speech.widget.RippleView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

/**
 * 语音识别view
 *
 */
public abstract class BaseSpeechPopup extends PopupWindow implements View.OnClickListener, VolumeProvider, RippleView.RippleTouchListener {

    /** 是否可以dismiss */
    private boolean dismissible = false;

    /** 是否正在录音识别 */
    protected boolean listening = false;
    /**
     * Not read in this class; subclasses use it to decide whether timed checks keep running.
     */
    protected boolean active = true;
    /**
     * When true, the reminder line is blank while listening; when false, it shows the
     * release-to-translate text.
     */
    private boolean hintEnabled = true;
    /**
     * Cleared at each startRecognition and set after an error is shown, so each statistics event
     * fires at most once per attempt.
     */
    private boolean errorShown;

    /**
     * Set by recognize and showError. 0 means no error, 2 selects the recorder texts and 3 the
     * network texts. Other values show the recognition-failure texts, unless the record-audio
     * permission is missing.
     */
    protected int errorType;
    /**
     * Used to pick the localized texts, and by subclasses to choose recognizer languages; set it
     * through setLanguage before startRecognition.
     */
    protected String language;
    protected Context context;
    protected SpeechResultListener resultListener;

    private TextView titleText;
    private TextView resultText;
    private TextView errorText;
    private TextView reminderText;
    private TextView settingsText;

    /** 声音大小线 */
    private VoiceLineView voiceLine;
    private View cancelView;
    private View errorView;
    private TextView cancelReminder;
    private ProgressBar loadingProgress;

    /**
     * Receives every error type that passes through showError.
     */
    private ErrorCallback errorCallback;

    /**
     * Its playback is stopped at the start of each recognition.
     */
    private TranslatePlayer progressHelper;

    public BaseSpeechPopup(Context context) {
        super(context);
        this.context = context;

        // Fixed 300dp width, while the height follows the content.
        setWidth(DensityUtil.dp2px(this.context, 300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        // The window neither takes focus nor receives touches, so input stays with the window
        // beneath it, which reports touches through the listener methods.
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(true);
        update();

        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_speech_recognizer, null);
        setContentView(contentView);

        titleText = (TextView) contentView.findViewById(R.id.title_text);
        resultText = (TextView) contentView.findViewById(R.id.result_text);
        errorText = (TextView) contentView.findViewById(R.id.error_text);
        reminderText = (TextView) contentView.findViewById(R.id.reminder_text);
        settingsText = (TextView) contentView.findViewById(R.id.error_to_settings_text);
        voiceLine = (VoiceLineView) contentView.findViewById(R.id.voice_line_conversation);
        cancelView = contentView.findViewById(R.id.speech_cancel);
        errorView = contentView.findViewById(R.id.speech_error);
        cancelReminder = (TextView) contentView.findViewById(R.id.cancel_reminder_text);
        loadingProgress = (ProgressBar) contentView.findViewById(R.id.loading_progress);

        // The settings link is the only view with a click listener; onClick routes it by
        // errorType.
        settingsText.setOnClickListener(this);

        progressHelper = new TranslatePlayer(this.context);
    }

    @Override
    public void dismiss() {
        // Calls are ignored until setDismissible(true), so the popup stays open by default.
        if (dismissible) {
            super.dismiss();
        }
    }

    /**
     * Starts the subclass's recognizer and returns 0 on success, or an error type that
     * startRecognition passes to showError.
     */
    protected abstract int recognize();

    /**
     * 是否正在录音识别
     */
    public final boolean isListening() {
        return listening;
    }

    /**
     * The returned code is the same value stored in errorType, so callers can react to a failed
     * start.
     */
    public int startRecognition() {
        errorShown = false;
        if (progressHelper != null) {
            progressHelper.stopPlayback();
        }
        errorType = recognize();
        if (errorType == 0) {
            resetViews();
            showListening();
        } else {
            showError(errorType);
        }
        return errorType;
    }

    @Override
    public void onTouchDown() {
        startRecognition();
    }

    @Override
    public void onTouchUp() {
        // The cancel view is visible only after onTouchOutside. Releasing there cancels; releasing
        // inside moves to the waiting-for-result state.
        if (cancelView.getVisibility() == View.VISIBLE) {
            // 取消语音识别
            stopRecording();
            dismiss();
            StatService.onEvent(context, "voicetalk_cancel", "[会话]上滑取消识别的次数");
        } else {
            showReadyState();
        }
    }

    /**
     * Package-private hook for subclasses to report volume; it does nothing if the line view is
     * absent.
     */
    void updateVolume(int volume) {
        if (voiceLine != null) {
            voiceLine.setVolume(volume);
        }
    }

    @Override
    public void onTouchMove() {
        // After an error the error view stays. Otherwise, moving back inside switches from the
        // cancel prompt to the listening view.
        if (errorType != 0) {
            return;
        }
        showListening();
    }

    @Override
    public void onTouchCancel() {
        stopRecording();
        dismiss();
    }

    @Override
    public void onTouchOutside() {
        if (errorType != 0) {
            return;
        }
        // The statistics event is logged only when the prompt first appears, not on every outside
        // move.
        if (cancelView.getVisibility() != View.VISIBLE) {
            StatService.onEvent(context, "voicetalk_cancel_prompt", "[会话]上滑出现“松开手指，取消翻译”提示的次数");
        }

        // Only the cancel icon and its reminder remain visible; reminderText is made INVISIBLE
        // rather than GONE, so its space is kept.
        titleText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        reminderText.setVisibility(View.INVISIBLE);
        voiceLine.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        cancelReminder.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        settingsText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_to_settings_text) {
            StatService.onEvent(context, "voicetalk_no_mic_set", "[会话]点击“去设置”按钮的次数");
            // Type 3 opens the system settings screen. Any other type opens permission settings,
            // using a ROM-specific checker when one exists and the app settings page otherwise.
            if (errorType == 3) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } else {
                RomChecker romChecker = RomCheckerFactory.getChecker(context);
                if (romChecker != null) {
                    romChecker.openPermissionSettings();
                } else {
                    // 打开权限设置页
                    RomChecker.openAppSettings(context);
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void resetViews() {
        // Clears the result text and shows only the title, so the next showListening displays the
        // title until a partial result arrives.
        listening = false;

        SpeechTexts.disableDefaultTexts();
        titleText.setText(SpeechTexts.getSpeechTitle(context, language));
        cancelReminder.setText(SpeechTexts.getCancelRecognitionText(context,language));

        resultText.setText("");
        titleText.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        reminderText.setVisibility(View.INVISIBLE);
        settingsText.setVisibility(View.GONE);
        voiceLine.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelReminder.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    private void showListening() {
        listening = true;
        SpeechTexts.disableDefaultTexts();
        if (hintEnabled) {
            reminderText.setText("");
        } else {
            reminderText.setText(SpeechTexts.getReleaseToTransText(context, language));
        }
        // A partial result that already exists stays visible when the finger returns from the
        // cancel prompt; otherwise the title shows.
        if (TextUtils.isEmpty(resultText.getText())) {
            titleText.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
        }
        errorText.setVisibility(View.GONE);
        reminderText.setVisibility(View.VISIBLE);
        voiceLine.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        cancelReminder.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        settingsText.setVisibility(View.GONE);

    }

    /**
     * Called on release. With no error, it hides the listening views and shows the result text
     * with a progress bar while the final result arrives. With an error, it stops recording and
     * then shows the error.
     */
    public void showReadyState() {
        if (errorType == 0) {
            titleText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            reminderText.setVisibility(View.INVISIBLE);
            voiceLine.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            cancelReminder.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            settingsText.setVisibility(View.GONE);
            listening = false;
        } else {
            // stopRecording can be overridden, so a subclass cancels its recognizer here before
            // the error view is built.
            stopRecording();
            showError(errorType);
        }
    }

    /**
     * Subclasses extend this to cancel their recognizer; here it only resets the state and the
     * views.
     */
    public void stopRecording() {
        listening = false;
        resetViews();
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setResultListener(SpeechResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 语音识别结果不可用
     */
    protected final void showError(int errorType) {

        Logger.logInfo("errorType:" + errorType);
        // The type is stored so that later touch handlers see it and ignore moves and outside
        // touches.
        this.errorType = errorType;
        listening = false;

        SpeechTexts.disableDefaultTexts();
        titleText.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        reminderText.setVisibility(View.INVISIBLE);
        voiceLine.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        cancelReminder.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        settingsText.setVisibility(View.GONE);
        // The callback runs before the error texts are set.
        if (errorCallback != null) {
            errorCallback.onError(errorType);
        }
        // Types 3 and 2 are checked first. For any other type, a missing RECORD_AUDIO permission
        // shows the network view with its settings link; otherwise the generic recognition-failure
        // texts are shown.
        if (errorType == 3) {
            showNetworkError();
        } else if (errorType == 2) {
            titleText.setText(SpeechTexts.getErrorRecorderTitle(context, language));
            errorText.setText(SpeechTexts.getErrorRecorderSubtitle(context, language));

            if (!errorShown) {
                StatService.onEvent(context, "voicetalk_no_mic", "[会话]出现“麦克风不可用”浮层的次数");
            }
        } else if (PermissionChecker.checkPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            showNetworkError();//show error_no_network to go to settings
        } else {
            titleText.setText(SpeechTexts.getErrorRecogTitle(context, language));
            errorText.setText(SpeechTexts.getErrorRecogSubtitle(context, language));
            if (!errorShown) {
                StatService.onEvent(context, "voicetalk_recog_failure", "[会话]出现语音识别失败浮层的次数 未检测到声音");
            }
        }
        errorShown = true;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    /**
     * Replaces the subtitle with the settings link, which onClick routes by errorType.
     */
    private void showNetworkError() {
        titleText.setText(SpeechTexts.getErrorNetworkTitle(context, language));
        errorText.setVisibility(View.GONE);
        settingsText.setVisibility(View.VISIBLE);
        if (!errorShown) {
            StatService.onEvent(context, "voicetalk_no_net", "[会话]出现“网络不可用”浮层的次数");
        }
    }

    protected final void showResultText(CharSequence text) {
        // Null text leaves all views unchanged.
        if (text == null) {
            return;
        }
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }

        if (resultText != null) {
            resultText.setText(text);
            Logger.logInfo("pop recognize result: " + text);

            // While the cancel prompt shows, the text is stored but kept hidden, and showListening
            // reveals it when the finger returns.
            if (cancelView != null && (cancelView.getVisibility() != View.VISIBLE)) {
                resultText.setVisibility(View.VISIBLE);
            }
        }

        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void showPopup(View parent, CharSequence remindText) {
        reminderText.setText(remindText);
        // On API 24 the popup is shown centered on the parent. Other versions only call update,
        // which refreshes a popup that is already showing.
        if (Build.VERSION.SDK_INT == 24 && parent != null) {
            //android 7.0
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            update();
        }
    }

    public void setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
    }

    /**
     * Empty here; subclasses override it to free what they hold.
     */
    public void release() {
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }
}
