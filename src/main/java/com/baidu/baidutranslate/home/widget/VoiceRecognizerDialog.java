/*
 * A bottom-anchored dialog records speech, shows the running recognized text, and passes the final
 * text to a callback for translation. showWithLanguages picks the source language and asks for
 * microphone permission through the host activity or its current page. Once permission is granted,
 * startRecognition checks the network, gets a recognizer and starts listening. The recognizer
 * reports back through onResult and onError, which arm and clear timeout runnables that stop or
 * cancel the session when speech never starts or pauses. The mode field and the done button's
 * label together record which screen is showing, and onClick picks its action from that label
 * alone.
 */
package com.baidu.baidutranslate.home.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.speech.AsrListener;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.speech.SpeechRecognizer;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.SettingsUtil;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.VoiceLineView;
import com.baidu.baidutranslate.fragment.LanguageChooseFragment;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * Acts in three roles: click listener for its own views, receiver of recognizer events, and
 * permission callback once requestRecordPermission registers it as the delegate.
 */
public final class VoiceRecognizerDialog extends Dialog implements View.OnClickListener, AsrListener, PermissionCallback {
    /**
     * Created lazily on the first startRecognition and then reused. It stays null until then, so
     * onActivityResult restarts recognition only if a session was started before.
     */
    private SpeechRecognizer asrEngine;
    
    private VoiceCallback callback;

    /**
     * Both methods receive text that has passed through stripTrailingPunctuation, so one trailing
     * comma or full stop is already removed.
     */
    public interface VoiceCallback {
        void onTranslate(String query, String from, String to);
        void onKeyboardRequested(VoiceRecognizerDialog dialog, String query);
    }

    /**
     * Computed once per process from the application context, e.g. 320 dp at density 3 gives 960
     * px.
     */
    private static final int dialogHeight = DensityUtil.dpToPx(App.getInstance(), 320);

    private TextView langChooseView;
    private String fromLang, toLang;
    private View closeView;
    private TextView doneButton;
    private TextView voiceText;
    private TextView errorTitle;
    private TextView errorDesc;
    private View keyboardButton;
    private VoiceLineView waveView;
    private View recordIcon;

    /**
     * Latest partial or final recognizer text; empty means nothing heard yet. It is reset on show,
     * on the no-network screen and when the language changes.
     */
    private String recognizedText;
    /**
     * Holds one of the MODE_ values, which are also passed as bare numbers such as -1, -4 and -5.
     * dismiss reads it to choose a log event, and showNoVoiceIfIdle reads it to decide whether to
     * switch screens.
     */
    private int mode;

    public VoiceRecognizerDialog(Context context) {
        super(context);

        // Must run before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Zero decor padding plus a transparent background lets the inflated layout span the
            // full screen width at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = dialogHeight;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(true);

        View v = View.inflate(getContext(), R.layout.view_voice_recognizer, null);
        setContentView(v);

        langChooseView = v.findViewById(R.id.tv_lang_choose);
        closeView = v.findViewById(R.id.iv_voice_close);
        doneButton = v.findViewById(R.id.tv_voice_done);
        voiceText = v.findViewById(R.id.tv_voice_text);
        errorTitle = v.findViewById(R.id.tv_error_title);
        errorDesc = v.findViewById(R.id.tv_error_desc);
        keyboardButton = v.findViewById(R.id.iv_voice_key_board);
        waveView = v.findViewById(R.id.wave_voice_line);
        recordIcon = v.findViewById(R.id.iv_voice_record_icon);

        // Lets long recognized text scroll inside the view, which scrollToBottomNow depends on.
        voiceText.setMovementMethod(ScrollingMovementMethod.getInstance());

        langChooseView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
    }

    /**
     * Only two host kinds are handled, and for any other activity nothing happens and recognition
     * never starts. startRecognition is passed as the action to run on grant; denial reaches this
     * dialog through the PermissionCallback methods.
     */
    private void requestRecordPermission() {
        Activity host = ActivityUtils.findActivity(getContext());
        if (host instanceof IOCFragmentActivity) {
            IOCFragmentActivity activity = (IOCFragmentActivity) host;
            PageFragment page = activity.getCurrentPage();
            if (page == null) {
                // -1 is MODE_RECORD_DENIED_ASK, so the button reads "open" and tapping it calls
                // this method again.
                updateState(-1);
                return;
            }
            page.setPermissionDelegate(this);
            page.permissionRequest(this::startRecognition, null, null, Manifest.permission.RECORD_AUDIO);
        } else if (host instanceof BasePermissionActivity) {
            BasePermissionActivity activity = (BasePermissionActivity) host;
            activity.setPermissionListener(this);
            activity.requestPermissionsWithRationale(this::startRecognition, null, null, new String[]{Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * The network check comes before the engine is created, so offline sessions show the
     * no-network screen (-5) instead. A null recognizer from the factory shows MODE_NO_CHAT (-4).
     */
    private void startRecognition() {
        if (!NetworkUtil.isConnected(getContext())) {
            updateState(-5);
            return;
        }
        if (asrEngine == null) {
            asrEngine = RecognizerFactory.getRecognizer(getContext(), "voicetrans");
        }
        if (asrEngine == null) {
            updateState(-4);
            return;
        }
        // Pauses any app audio playback before the microphone opens.
        AudioPlayer.getInstance().pause();
        StatLogger.logEvent("voice_press", "[语音]点击开始说话的次数 " + fromLang);
        // The listener is attached before start so that the first begin event already reaches
        // onResult.
        asrEngine.setListener(this);
        asrEngine.start(fromLang);
        // Keeps the screen on while listening; released again on the recognizer's end event and in
        // dismiss.
        DensityUtil.keepScreenOn(getContext());
        showListening();
    }

    /**
     * With no text yet, shows a grey hint naming the source language; otherwise shows the text in
     * black. Setting the button label to "finish" is what makes the next done tap stop the engine.
     */
    private void showListening() {
        setMode(MODE_LISTENING);
        voiceText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(recognizedText)) {
            voiceText.setTextColor(Color.parseColor("#FF999999"));
            voiceText.setText(buildHintText(R.string.home_voice_start_hint));
        } else {
            voiceText.setTextColor(getContext().getResources().getColor(R.color.black));
            voiceText.setText(stripTrailingPunctuation(recognizedText));
        }
        errorTitle.setVisibility(View.GONE);
        errorDesc.setVisibility(View.GONE);
        waveView.setVisibility(View.VISIBLE);
        recordIcon.setVisibility(View.GONE);
        doneButton.setText(R.string.home_voice_finish);
        // Posted rather than run now, because the text view has not laid out the new text yet.
        postScrollToBottom();
    }

    /**
     * Hides the wave and text and shows the description for the given error screen. A value no
     * branch matches only changes those visibilities. The no-audio, no-chat and no-network screens
     * clear the button label, and onClick treats an empty label as a retry.
     */
    private void updateState(int state) {
        setMode(state);
        waveView.setVisibility(View.GONE);
        voiceText.setVisibility(View.GONE);
        errorDesc.setVisibility(View.VISIBLE);

        if (state == MODE_NO_AUDIO || state == MODE_NO_CHAT) {
            errorDesc.setText(buildHintText(R.string.home_voice_speak_hint));
            doneButton.setText("");
            recordIcon.setVisibility(View.VISIBLE);
        } else if (state == MODE_RECORD_DENIED) {
            errorTitle.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.home_voice_microphone_error_title);
            errorDesc.setText(R.string.home_voice_microphone_error_desc_to_settings);
            doneButton.setText(R.string.go_settings);
            recordIcon.setVisibility(View.GONE);
            // log error for record denied
            StatLogger.logEvent("voice_no_mic", "[语音]出现“麦克风不可用”页面的次数");
        } else if (state == MODE_RECORD_DENIED_ASK) {
            errorTitle.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.home_voice_microphone_error_title);
            errorDesc.setText(R.string.home_voice_microphone_error_desc_to_open);
            doneButton.setText(R.string.open);
            recordIcon.setVisibility(View.GONE);
            // log error for record denied
            StatLogger.logEvent("voice_no_mic", "[语音]出现“麦克风不可用”页面的次数");
        } else if (state == MODE_NO_NETWORK) {
            // Clearing the text makes the next showListening display the hint instead of stale
            // text.
            recognizedText = "";
            errorTitle.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.home_voice_net_error_title);
            errorDesc.setText(R.string.home_voice_net_error_desc);
            doneButton.setText("");
            recordIcon.setVisibility(View.VISIBLE);
            // log network unavailable
            StatLogger.logEvent("voice_no_net", "[语音]出现“网络不可用”页面的次数");
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The arrow and a clickable chooser appear only when the source was "auto". Four codes get
     * dedicated labels; any other code uses the long language name.
     */
    private void refreshLangChoose(boolean needShowArrow) {
        if (langChooseView != null) {
            if (needShowArrow) {
                langChooseView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_lang_choose_arrow_down, 0);
                langChooseView.setEnabled(true);
            } else {
                langChooseView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                langChooseView.setEnabled(false);
            }
            if ("zh".equals(fromLang)) {
                langChooseView.setText(getContext().getResources().getString(R.string.home_voice_lang_zh));
            } else if ("en".equals(fromLang)) {
                langChooseView.setText(getContext().getResources().getString(R.string.home_voice_lang_en));
            } else if ("jp".equals(fromLang)) {
                langChooseView.setText(getContext().getResources().getString(R.string.home_voice_lang_jp));
            } else if ("yue".equals(fromLang)) {
                langChooseView.setText(getContext().getResources().getString(R.string.home_voice_lang_yue));
            } else {
                langChooseView.setText(TranslateHelper.getLongLangName(getContext(), fromLang));
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == langChooseView) {
            StatLogger.logEvent("voice_autochange", "[语音输入]源语种是自动检测情况下，点击左上角切换语种的次数");
            Activity activity = ActivityUtils.findActivity(getContext());
            if (activity != null) {
                // The host activity must forward the chooser's result to onActivityResult for the
                // new language to take effect.
                LanguageChooseFragment.launchForVoice(activity, fromLang, "");
            }
            // cancel current recognition
            if (asrEngine != null) {
                // Cancelled, not stopped, so no final result is delivered and translated while the
                // chooser is open.
                asrEngine.cancel();
            }
            StatLogger.logEvent("voice_press_end", "[语音输入]点击触发识别后，停止识别的次数 切换源语言");
        } else if (v == doneButton) {
            String buttonText = doneButton.getText().toString();
            if ("".equals(buttonText)) {
                requestRecordPermission();
            } else if (doneButton.getResources().getString(R.string.home_voice_finish).equals(buttonText)) {
                StatLogger.logEvent("voice_press_end", "[语音输入]点击触发识别后，停止识别的次数 点击停止");
                if (asrEngine != null) {
                    asrEngine.stop();
                }
            } else if (doneButton.getResources().getString(R.string.go_settings).equals(buttonText)) {
                SettingsUtil.openAppSettings(doneButton.getContext());
                dismiss();
            } else if (doneButton.getResources().getString(R.string.open).equals(buttonText)) {
                requestRecordPermission();
            }
        } else if (v == keyboardButton) {
            StatLogger.logEvent("text_voice_in", "[键盘]点击语音浮层的键盘按钮次数");
            if (callback != null) {
                // Before anything is recognized this can be empty, or null if showWithLanguages
                // was never called.
                String query = stripTrailingPunctuation(recognizedText);
                callback.onKeyboardRequested(this, query);
            }
        }
    }

    /**
     * Formats the string resource with the language name and colours the name black. For example,
     * "Please speak %s" with "English" colours the seven characters starting at
     * indexOf("English"). If the name is absent, indexOf gives -1, setSpan throws, and the plain
     * string is returned.
     */
    private CharSequence buildHintText(int id) {
        String lang = TranslateHelper.getLongLangName(getContext(), fromLang);
        String source = getContext().getResources().getString(id, lang);
        try {
            SpannableString sstr = new SpannableString(source);
            ForegroundColorSpan color = new ForegroundColorSpan(getContext().getResources().getColor(R.color.black));
            int start = source.indexOf(lang);
            int end = start + lang.length();
            sstr.setSpan(color, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return sstr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Non-negative values mean listening or a finished result; negative values mean error screens
     * shown by updateState.
     */
    private static final int MODE_LISTENING = 0;
    private static final int MODE_RESULT_CLICK = 1;
    private static final int MODE_NO_AUDIO = -3;
    private static final int MODE_NO_CHAT = -4;
    private static final int MODE_RECORD_DENIED_ASK = -1;
    private static final int MODE_RECORD_DENIED = -2;
    private static final int MODE_NO_NETWORK = -5;

    private void postScrollToBottom() {
        voiceText.post(this::scrollToBottomNow);
    }

    /**
     * y is the top of the line after the last one, which is the full text height, minus the view
     * height. For example, 5 lines of 40 px in a 120 px view give 200 - 120 = 80. When the text
     * fits, y is zero or less and the view scrolls to the top. Before the first layout the layout
     * is null, so nothing is done.
     */
    private void scrollToBottomNow() {
        Layout layout = voiceText.getLayout();
        if (layout == null) {
            return;
        }
        int y = layout.getLineTop(voiceText.getLineCount()) - voiceText.getHeight();
        if (y > 0) {
            voiceText.scrollTo(0, y);
        } else {
            voiceText.scrollTo(0, 0);
        }
    }

    /**
     * Armed for 5000 ms on each begin event. It acts only if no text arrived by then, cancelling
     * the engine and showing the no-audio screen.
     */
    private Runnable noSpeechTimeoutRunnable = new Runnable() {

        @Override
        public final void run() {
            if (TextUtils.isEmpty(recognizedText)) {
                // the audio is not detected
                StatLogger.logEvent("voice_press_end", "[语音输入]点击触发识别后，停止识别的次数 无内容5秒没有检测到声音后停止");
                asrEngine.cancel();
                updateState(MODE_NO_AUDIO);
            }
        }
    };

    /**
     * Re-armed for 3000 ms on every new partial result, so a stop is requested three seconds after
     * the text last changed. It uses stop rather than cancel so the engine still delivers its
     * final result.
     */
    private Runnable stopAfterSilenceRunnable = new Runnable() {

        @Override
        public final void run() {
            StatLogger.logEvent("voice_press_end", "[语音输入]点击触发识别后，停止识别的次数 有内容但3秒没有检测到声音后停止");
            if (asrEngine != null) {
                asrEngine.stop();
            }
        }
    };

    /**
     * Trims the string and drops one trailing ASCII comma, full-width comma or ideographic full
     * stop. For example, " 你好。 " becomes "你好" and "a,," becomes "a,". Without such a character the
     * untrimmed original is returned.
     */
    private static String stripTrailingPunctuation(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        try {
            if (source.trim().endsWith(",")
                    || source.trim().endsWith("，")
                    || source.trim().endsWith("。")) {
                source = source.trim().substring(0, source.trim().length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }

    /**
     * Runs on HandlerUtils rather than the text view's handler, so it must be removed through
     * HandlerUtils.removeCallbacks.
     */
    private Runnable noVoiceRunnable = this::showNoVoiceError;

    /**
     * When the view is not attached its handler is null, and nothing is removed.
     */
    private void cancelDelayedTask(Runnable task) {
        if (voiceText != null && voiceText.getHandler() != null) {
            voiceText.getHandler().removeCallbacks(task);
        }
    }

    private void postDelayedTask(Runnable task, int delay) {
        if (voiceText != null) {
            voiceText.postDelayed(task, delay);
        }
    }

    @Override
    public final void onResult(String type, String value) {
        Logger.logInfo("onAsrUpdate type:"+type+",value:"+value+",mCurrentAsrText:"+recognizedText+",mMode:"+mode);

        if ("asr_type_update".equals(type)) {
            // A repeat of the same text does not reset the timers, so the 3 s silence countdown
            // keeps running.
            if (!TextUtils.isEmpty(value) && !value.equals(recognizedText)) {
                cancelDelayedTask(noSpeechTimeoutRunnable);
                // Cancelling before posting keeps at most one silence stop pending.
                cancelDelayedTask(stopAfterSilenceRunnable);
                postDelayedTask(stopAfterSilenceRunnable, 3000);

                recognizedText = value;
                showListening();
            }
        } else if ("asr_type_begin".equals(type)) {
            postDelayedTask(noSpeechTimeoutRunnable, 5000);
            cancelDelayedTask(stopAfterSilenceRunnable);
        } else if ("asr_type_end".equals(type)) {
            cancelDelayedTask(noSpeechTimeoutRunnable);
            cancelDelayedTask(stopAfterSilenceRunnable);
            // Waits 500 ms so a finish event with text can still remove this runnable and
            // translate instead of showing the no-voice screen.
            if (TextUtils.isEmpty(recognizedText)) {
                // notify error after 500 ms
                HandlerUtils.postDelayed(noVoiceRunnable, 500L);
            }

            DensityUtil.releaseScreenOn(getContext());
        } else if ("asr_type_finish".equals(type)) {
            // Overwritten even with an empty value. In that case nothing is translated, and a
            // pending no-voice runnable still shows the error.
            recognizedText = value;
            cancelDelayedTask(noSpeechTimeoutRunnable);
            cancelDelayedTask(stopAfterSilenceRunnable);
            if (!TextUtils.isEmpty(recognizedText)) {
                HandlerUtils.removeCallbacks(noVoiceRunnable);

                // No dismiss branch matches MODE_RESULT_CLICK, so a successful translation logs no
                // quit event.
                setMode(MODE_RESULT_CLICK);
                if (callback != null) {
                    callback.onTranslate(stripTrailingPunctuation(recognizedText), fromLang, toLang);
                }
                StatLogger.logEvent("voice_translate", "[语音输入]发起翻译的次数 " + fromLang);

                dismiss();
            }
        } else if ("asr_type_cancel".equals(type)) {
            HandlerUtils.removeCallbacks(noVoiceRunnable);
            cancelDelayedTask(noSpeechTimeoutRunnable);
            cancelDelayedTask(stopAfterSilenceRunnable);
        } else if ("asr_type_volume".equals(type)) {
            try {
                int volume = Integer.parseInt(value);
                if (waveView != null) {
                    // Clamped to 0..100, e.g. 130 becomes 100 and -5 becomes 0. A non-numeric
                    // value throws, is caught, and leaves the wave as it was.
                    waveView.setVolume(Math.max(0, Math.min(100, volume)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(int error) {
        Logger.logInfo("onAsrError error:"+error);

        HandlerUtils.removeCallbacks(noVoiceRunnable);
        cancelDelayedTask(noSpeechTimeoutRunnable);
        cancelDelayedTask(stopAfterSilenceRunnable);

        // Error 3 shows the no-network screen and error 2 the "open" permission screen. Any other
        // code shows MODE_NO_CHAT, whose empty button label lets the user retry.
        if (error == 3) {
            updateState(MODE_NO_NETWORK);
        } else if (error == 2) {
            updateState(MODE_RECORD_DENIED_ASK);
        } else {
            updateState(MODE_NO_CHAT);
        }
    }

    @Override
    public final void dismiss() {
        Logger.logInfo("mMode:" + mode);
        if (asrEngine != null) {
            asrEngine.cancel();
        }

        DensityUtil.releaseScreenOn(getContext());

        HandlerUtils.removeCallbacks(noVoiceRunnable);
        cancelDelayedTask(noSpeechTimeoutRunnable);
        cancelDelayedTask(stopAfterSilenceRunnable);
        if (mode == MODE_NO_NETWORK) {
            StatLogger.logEvent("voice_quit", "[语音输入]关闭语音识别浮层的次数 网络不可用");
        } else if (mode == MODE_RECORD_DENIED || mode == MODE_RECORD_DENIED_ASK) {
            StatLogger.logEvent("voice_quit", "[语音输入]关闭语音识别浮层的次数 麦克风不可用");
        } else if (mode == MODE_LISTENING) {
            StatLogger.logEvent("voice_quit", "[语音输入]关闭语音识别浮层的次数 识别中");
        } else if (mode == MODE_NO_AUDIO) {
            StatLogger.logEvent("voice_quit", "[语音输入]关闭语音识别浮层的次数 未检测到声音");
        }
        super.dismiss();
    }

    @Override
    public final void onRationaleAccepted(PermissionRequest2 _request, String[] permissions) {
        getContext();
        // Retries only when the rationale was for exactly the record-audio permission.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{ Manifest.permission.RECORD_AUDIO })) {
            return;
        }
        _request.retry();
    }

    @Override
    public final void onPermissionDenied(String[] permissions) {
        getContext();
        if (!PermissionCodes.isSameRequest(permissions, new String[]{ Manifest.permission.RECORD_AUDIO })) {
            return;
        }
        // Shows the "go settings" button, whose tap opens app settings and dismisses.
        updateState(MODE_RECORD_DENIED);
    }

    @Override
    public final void onPermissionNeverAsk(String[] permissions) {
        // Runs for any permission set, with no request check, and shows the "open" screen.
        updateState(MODE_RECORD_DENIED_ASK);
    }

    /**
     * Switches to the no-audio screen only while still in listening mode, leaving error screens
     * and results alone.
     */
    public final void showNoVoiceIfIdle() {
        if (mode == MODE_LISTENING) {
            updateState(MODE_NO_AUDIO);
        }
    }

    private void showNoVoiceError() {
        updateState(MODE_NO_AUDIO);
    }

    /**
     * Only request code 1000 is handled. Result code 2 only disables the chooser. RESULT_OK with
     * type 0 takes the new source from the "from" extra. Either way, if an engine exists the text
     * is cleared, the engine cancelled, and recognition restarted through the permission request.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000: {
                if (resultCode == 2) {
                    // Passing false removes the arrow and disables the chooser until the next
                    // showWithLanguages.
                    refreshLangChoose(false);
                } else if (resultCode == Activity.RESULT_OK && data != null){

                    int langType = data.getIntExtra("type", 0);
                    if (langType == 0) {
                        fromLang = data.getStringExtra("from");
                        refreshLangChoose(false);
                        StatLogger.logEvent("voice_succhange", "[语音输入]点击左上角切换语种成功切换语种的次数 " + fromLang);
                    }
                }

                // restart recognition.
                if (asrEngine != null) {
                    recognizedText = "";
                    asrEngine.cancel();
                    requestRecordPermission();
                }
                break;
            }


            default:
                break;
        }
    }

    public final void setCallback(VoiceCallback callback) {
        this.callback = callback;
    }

    /**
     * With source "auto", the source becomes "en" when the target is "zh" and "zh" otherwise, and
     * the chooser stays enabled. An empty source defaults to "en". The permission request runs
     * before show().
     */
    public final void showWithLanguages(String from, String to) {
        StatLogger.logEvent("index_speech_click", "[语音]出现语音浮层的总次数");
        if ("auto".equals(from)) {
            fromLang = "zh".equals(to) ? "en" : "zh";
            refreshLangChoose(true);
        } else {
            fromLang = TextUtils.isEmpty(from) ? "en" : from;
            refreshLangChoose(false);
        }
        toLang = to;
        recognizedText = "";

        requestRecordPermission();
        show();
    }
}
