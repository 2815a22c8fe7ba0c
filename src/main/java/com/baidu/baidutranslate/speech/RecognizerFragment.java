/*
 * Runs a voice translation screen. A subclass starts speech recognition, the recognized text
 * appears in an editable box, TranslateRequester translates it, and the translation is shown and
 * can be spoken. Screen state is held in mode (0 initial, 1 result, 2 error, 3 no microphone, 4
 * recording) together with isRecognizing, errorType and transResult, and the setXxxMode methods
 * each rewrite the visibility of the same shared views. Recording enters through
 * requestRecordPermission, which runs beginListening once RECORD_AUDIO is granted. RippleView
 * gestures then lead to finishRecognition or cancelRecognition, and recognition output arrives in
 * onSpeechResult, which ends in showResult. The language pair lives in AppPreferences and is
 * compared with the fromLang/toLang fields by checkLanguageChange.
 */
package com.baidu.baidutranslate.speech;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.base.BasePermissionFragment;
import com.baidu.baidutranslate.data.model.Dictionary;
import com.baidu.baidutranslate.data.model.Language;
import com.baidu.baidutranslate.data.model.TransResult;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.AudioPlayerHelper;
import com.baidu.baidutranslate.util.DailyDataLoader;
import com.baidu.baidutranslate.util.SpeakerAnimUtil;
import com.baidu.baidutranslate.util.TranslateRequester;
import com.baidu.baidutranslate.widget.VoiceLanguagePopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.techain.animation.AnimatorGroup;
import com.baidu.techain.animation.PropertyAnimator;
import com.baidu.techain.event.BusEvent;
import com.baidu.techain.permission.PermissionHelper;
import com.baidu.techain.permissiondialog.PermissionArrays;
import com.baidu.techain.permissiondialog.PermissionDialogs;
import com.baidu.techain.permissiondialog.PermissionRequest;
import com.baidu.techain.settings.SettingsIntents;
import com.baidu.techain.settings.SettingsLauncher;
import com.baidu.techain.tts.PlayListener;
import com.baidu.techain.util.DeviceUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.techain.util.PlaybackUtil;
import com.baidu.techain.util.ThreadUtil;
import com.baidu.techain.util.ViewSizeUtil;
import com.baidu.techain.viewproxy.AnimatorProxy;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the click, key, touch, text-watch and ripple listener in onCreateView, so
 * each UI event lands in one of the overrides below; subclasses only have to implement
 * startRecognizer and feed text through showText and onSpeechResult.
 */
public abstract class RecognizerFragment extends BasePermissionFragment implements TextWatcher, View.OnClickListener,
        View.OnKeyListener, View.OnTouchListener, RippleView.OnRippleListener, RecognizerCallback, SpeechResultListener {
    /** close按钮 */
    private View closeBtn;
    /** 选择语言按钮 */
    protected View selectLangBtn;
    /** 内容布局 */
    private View contentView;
    /** 点击展开语言选择列表的布局 */
    private View titleLayout;
    /** 标题 */
    protected TextView titleText;

    /** 错误提示 */
    protected TextView errorText;
    /** 语音提示文字 */
    protected TextView reminderText;
    /** 录音无麦克风可用 */
    protected TextView micErrorText;
    /** 录音无麦克风可用布局 */
    protected View micErrorLayout;
    /** 输入文本布局 */
    protected View inputLayout;
    /** 原文编辑框 */
    protected EditText resultEditText;
    /** 编辑状态的翻译按钮 */
    protected ImageView translateBtn;
    /** 编辑状态的清除按钮 */
    protected ImageView inputClearBtn;
    /** 翻译结果布局 */
    protected View transResultLayout;
    /** 翻译结果 */
    protected TextView transResultText;
    /** 翻译结果罩 */
    protected ImageView transResultLayer;
    /** 翻译结果发音按钮 */
    protected ImageView transResultPronBtn;
    /** 结果查看更多 */
    protected TextView viewMoreBtn;
    /** 源语言 */
    protected TextView langFromText;
    /** 目标语言 */
    protected TextView langToText;
    /** 语言切换按钮 */
    protected ImageView langExchangeBtn;
    /** 语言选择窗 */
    protected VoiceLanguagePopup langPopup;
    /** 无网络、没语音数据、没mic权限的错误类型 */
    protected int errorType;

    /**
     * Record button; it reports taps, long presses and slides back to this fragment through the
     * RippleView.OnRippleListener callbacks.
     */
    private RippleView rippleView;
    /**
     * Created lazily on the first upward slide and then reused; it is dismissed on slide down,
     * touch cancel and cancelRecognition.
     */
    private CancelPopup cancelPopup;
    /** 语言配置信息管理器 */
    protected AppPreferences langStore;

    /** 当前界面状态：0 初始，1 结果，2 错误，3 麦克风不可用，4 录音中 */
    private int mode = 4;
    /**
     * Last successful translation. While non-null, restoreResult returns to result mode instead of
     * the initial mode. It is cleared on a language change, on back press and when a translation
     * request yields no result.
     */
    protected TransResult transResult;
    /** 翻译原文 */
    protected String sourceText;
    /** 翻译源语言 */
    protected String fromLang = "";
    /** 翻译译语言 */
    protected String toLang = "";
    /** 录音标示 */
    protected boolean isRecognizing = false;
    /** 预填的翻译内容 */
    protected String pendingText;
    /** 录音开始时间 */
    private long recognizeStartTime;
    /** 创建时是否执行渐显动画 */
    private boolean isStartOnCreated;
    /** 点击开始录音的标识 */
    private boolean pressActive = false;
    protected boolean inputEnabled = true;
    /** 翻译结果播放器 */
    private AudioPlayerHelper transHelper;
    /** 当前是否在关闭 */
    private boolean closing = false;
    /** 是否正在结束 */
    private boolean finishing;
    /** 为true时不再统计错误页面的出现次数 */
    private boolean suppressErrorLog = true;
    /**
     * Assigned to this fragment in onCreate.
     */
    protected RecognizerCallback recognizerListener;

    /**
     * Sets up state that outlives the view: the keyboard mode, the language store and the TTS
     * player used by speakResult and stopTranslatePlayback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan makes the soft keyboard pan the window over the edit box instead of resizing
        // the layout under it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        langStore = AppPreferences.getInstance(getActivity());
        Logger.debug("isStartOnCreated:"+isStartOnCreated);

        // Player for speaking translations; it is created here, before any view exists, and
        // stopped on pause, on edit and before opening the detail screen.
        transHelper = new AudioPlayerHelper(getTargetActivity());
        recognizerListener = this;
    }

    /**
     * Inflates the screen, looks up the views and registers this fragment as their listener; the
     * state is not set here but in onViewCreated through setInitMode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_conversation_fragment_recognizer, container, false);
        langStore = AppPreferences.getInstance(getActivity());
        Logger.debug("onCreateView");
        // Must run before updateLanguageUi at the end of this method, which reads fromLang and
        // toLang to fill the language labels.
        loadLanguages();
        SpeechHints.refresh(true);

        closeBtn = view.findViewById(R.id.plugin_conversation_close_btn);
        selectLangBtn = view.findViewById(R.id.plugin_conversation_select_lan_btn);
        contentView = view.findViewById(R.id.content_view);
        titleLayout = view.findViewById(R.id.voice_trans_title_layout);
        titleText = (TextView) view.findViewById(R.id.plugin_conversation_title_text);
        errorText = (TextView) view.findViewById(R.id.plugin_conversation_error_text);
        reminderText = (TextView) view.findViewById(R.id.plugin_conversation_reminder_text);
        micErrorText = (TextView) view.findViewById(R.id.plugin_conversation_mic_error_text);
        micErrorLayout = view.findViewById(R.id.plugin_conversation_mic_error_layout);
        inputLayout = view.findViewById(R.id.input_layout);
        resultEditText = (EditText) view.findViewById(R.id.plugin_conversation_result_text);
        // 文本内容显示在末尾
        resultEditText.setSelection(resultEditText.getText().length());
        translateBtn = (ImageView) view.findViewById(R.id.translate_btn);
        inputClearBtn = (ImageView) view.findViewById(R.id.input_clear_btn);
        transResultLayout = view.findViewById(R.id.speech_trans_result_layout);
        transResultText = (TextView) view.findViewById(R.id.speech_trans_result_text);
        transResultPronBtn = (ImageView) view.findViewById(R.id.speech_trans_result_pron_btn);
        viewMoreBtn = (TextView) view.findViewById(R.id.speech_trans_result_view_more_btn);
        // Lets a translation longer than the box scroll inside the TextView instead of being cut
        // off.
        transResultText.setMovementMethod(new ScrollingMovementMethod());
        transResultLayer = (ImageView) view.findViewById(R.id.speech_trans_result_layer);
        langFromText = (TextView) view.findViewById(R.id.plugin_conversation_lang_from);
        langToText = (TextView) view.findViewById(R.id.plugin_conversation_lang_to);
        langExchangeBtn = (ImageView) view.findViewById(R.id.voice_lang_exchange_btn);
        rippleView = (RippleView) view.findViewById(R.id.plugin_conversation_ripple_view);
        // The ripple view needs both hooks: the recognizer interface for gesture callbacks and the
        // touch listener for raw events.
        rippleView.setRecognizerInterface(this);
        rippleView.setRippleViewOnTouchListener(this);
        titleLayout.setOnClickListener(this);
        langExchangeBtn.setOnClickListener(this);
        viewMoreBtn.setOnClickListener(this);
        transResultPronBtn.setOnClickListener(this);
        translateBtn.setOnClickListener(this);
        inputClearBtn.setOnClickListener(this);
        selectLangBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        micErrorText.setOnClickListener(this);
        resultEditText.setOnKeyListener(this);
        resultEditText.setOnTouchListener(this);
        resultEditText.addTextChangedListener(this);
        // A clickable root consumes taps on empty areas so they do not pass through to views
        // behind the fragment; the switch in onClick has no action for it unless its id matches a
        // case.
        view.setOnClickListener(this);

        // On the fade-in path the three hint texts are wrapped for property animation and given
        // alpha animators over 500 ms.
        if (isStartOnCreated) {
            AnimatorProxy.wrap(reminderText);
            AnimatorProxy.wrap(errorText);
            AnimatorProxy.wrap(micErrorText);

            PropertyAnimator.ofFloat(reminderText, "alpha", new float[]{0.0F, 1.0F});
            PropertyAnimator.ofFloat(errorText, "alpha", new float[]{0.0F, 1.0F});
            PropertyAnimator.ofFloat(micErrorText, "alpha", new float[]{0.0F, 1.0F});
            AnimatorGroup animSet = new AnimatorGroup();
            animSet.setDuration(500L);
            animSet.prepare();
            animSet.start();
        } else {
            // Without the fade-in, the ripple is put back to its idle animation.
            rippleView.resetAnimation();
            Logger.debug("ripple initView resetAnimation");
        }
        updateLanguageUi();
        return view;
    }

    /**
     * Puts the views into the initial mode first, so they are in a known state even if permission
     * is refused, and then asks for the microphone, which starts recording right away when access
     * is granted.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("isStartOnCreated = " + isStartOnCreated);
        setInitMode();
        requestRecordPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * While visible, this closes the screen itself and returns true so the host does not handle
     * back as well; otherwise it defers to the base class.
     */
    @Override
    public boolean onBackPressed() {
        Logger.debug("isFinishing = " + finishing);
        if (finishing) {
            return true;
        }
        if (isVisible()) {
            DeviceUtil.hideKeyboard(resultEditText);
            // Must be set before cancelRecognition so restoreResult is skipped and the views of a
            // fragment being removed are not redrawn.
            closing = true;
            resultEditText.setText("");
            transResult = null;
            cancelRecognition();
            // Removes this fragment with a slide-out-to-the-right animation rather than popping
            // the back stack.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.remove(this);
            ft.commit();
            // 通知语音页已关闭
            EventBus.getDefault().post(new BusEvent("recognize_close_btn_click"));
            return true;
        }
        // Reached only when the fragment is not visible.
        return super.onBackPressed();
    }

    /**
     * Dispatches the taps registered in onCreateView; each case returns, so ids without a case do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Writes the swapped pair to preferences first, because checkLanguageChange detects
        // changes by comparing preferences with the fields. For example zh→en stores en→zh; the
        // source then differs, so recording is cancelled and restarted and the labels are
        // refreshed.
        case R.id.voice_lang_exchange_btn:
            langStore.setVoiceFromLang(toLang);
            langStore.setVoiceToLang(fromLang);
            // Dropping the old result makes the restart fall back to the initial mode instead of
            // showing a result in the wrong direction.
            if (transResult != null) {
                transResult = null;
            }
            checkLanguageChange();
            return;

        case R.id.plugin_conversation_close_btn:
            onBackPressed();
            StatService.onEvent(getActivity(), "voice_quit", "[语音]点击×退出语音识别页的次数");
            return;

        case R.id.voice_trans_title_layout:
        case R.id.plugin_conversation_select_lan_btn:
            // The popup is built once and its languages reloaded on each opening; the dismiss
            // listener is replaced each time and re-checks the language pair when the popup
            // closes.
            if (langPopup == null) {
                langPopup = new VoiceLanguagePopup(getActivity());
            }
            langPopup.refreshLanguages();
            if (isAdded()) {
                // The negative y offset of one top-bar height lifts the drop-down so it opens over
                // the title bar rather than below it.
                langPopup.showAsDropDown(titleLayout, 0, -getResources().getDimensionPixelSize(R.dimen.top_bar_height));
                // A running recording is cancelled while the user picks a language, since a new
                // source language would make it useless.
                if (isRecognizing) {
                    cancelRecognition();
                }
            }
            langPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    checkLanguageChange();
                }
            });
            DeviceUtil.hideKeyboard(resultEditText);
            return;

        case R.id.plugin_conversation_mic_error_text:
            // Opens the system permission settings so the user can grant the microphone from the
            // no-mic screen.
            PermissionHelper.openSettings(getActivity());
            StatService.onEvent(getActivity(), "voice_no_mic_set",
                    "[\u8bed\u97f3]\u70b9\u51fb\u201c\u53bb\u8bbe\u7f6e\u201d\u6309\u94ae\u7684\u6b21\u6570");
            return;

        case R.id.speech_trans_result_pron_btn:
            StatService.onEvent(getActivity(), "voice_tts",
                    "[\u8bed\u97f3]\u70b9\u51fb\u201c\u53d1\u97f3\u201d\u6309\u94ae\u7684\u6b21\u6570");
            speakResult();
            return;

        case R.id.speech_trans_result_view_more_btn:
            StatService.onEvent(getActivity(), "voice_detailed_click", "");
            // 必须结束语音播放
            stopTranslatePlayback();
            // The detail screen gets the source text after trimTrailingComma plus the current
            // pair.
            TransAgainActivity.start(getActivity(), trimTrailingComma(sourceText), fromLang, toLang);
            return;

        case R.id.input_clear_btn:
            StatService.onEvent(getActivity(), "voice_edit_enter", "[语音]在语音翻译处于编辑状态时，点击输入框中×的次数");
            // Clearing the box and then starting a new recording through the permission path makes
            // the clear button act as retry by voice.
            resultEditText.setText("");
            inputEnabled = true;
            requestRecordPermission();
            return;

        case R.id.translate_btn:
            StatService.onEvent(getActivity(), "voice_edit_enter", "[语音]在语音翻译处于编辑状态时，点击输入框中翻译按钮的次数");
            // Only non-empty input is translated; the button is hidden afterwards until
            // afterTextChanged shows it again.
            if (!TextUtils.isEmpty(String.valueOf(resultEditText.getText()))) {
                sourceText = String.valueOf(resultEditText.getText());
                startTranslate();
                DeviceUtil.hideKeyboard(resultEditText);
                translateBtn.setVisibility(View.GONE);
            }
            return;
        }
    }

    /**
     * 原文结尾有逗号,直接去掉结尾的逗号
     */
    private static String trimTrailingComma(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        } else {
            String dest = s;
            // 原文结尾有逗号,直接去掉结尾的逗号
            try {
                if (s.trim().endsWith(",") || s.trim().endsWith("") || s.trim().endsWith("")) {
                    dest = s.trim().substring(0, s.trim().length() - 1);
                } else {
                    dest = s;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dest;
        }

    }

    /**
     * 播放翻译结果
     */
    private void speakResult() {
        if (transResult != null) {
            transHelper.speak(transResult.getFanyi(), toLang, new PlayListener() {
                @Override
                public final void onError(int i, String s) {
                    SpeakerAnimUtil.stop(transResultPronBtn);
                }

                @Override
                public final void onComplete() {
                    SpeakerAnimUtil.stop(transResultPronBtn);
                }
            });
            // The speaker animation starts after speak is requested; both listener callbacks stop
            // it, so a failed playback does not leave it spinning.
            SpeakerAnimUtil.start(transResultPronBtn, R.drawable.anim_fav_source_speaker);
        }
    }

    /**
     * 载入当前保存的翻译语言
     */
    public final void loadLanguages() {
        fromLang = langStore.getVoiceFromLang();
        toLang = langStore.getVoiceToLang();
    }

    /**
     * 在设置页面更换语言以后用来刷新语言
     */
    public final void checkLanguageChange() {
        // 语言变更后清空之前的结果
        if ((!fromLang.equals(langStore.getVoiceFromLang()) || !langStore.getVoiceToLang().equals(toLang)) && transResult != null) {
            transResult = null;
        }

        // Any source change cancels the current session, because speech in the old language cannot
        // be reused; cancelRecognition falls to setInitMode because transResult was just cleared.
        if (!fromLang.equals(langStore.getVoiceFromLang())) {
            if (isRecognizing) {
                StatService.onEvent(getActivity(), "voice_press_end",
                        "[\u8bed\u97f3]\u70b9\u51fb\u89e6\u53d1\u8bc6\u522b\u540e\uff0c\u505c\u6b62\u8bc6\u522b\u7684\u6b21\u6570 \u5207\u6362\u6e90\u8bed\u8a00");
            }
            // Mode 2 (no network) and mode 3 (no mic) keep their error screen instead of
            // restarting.
            if (mode != 2 && mode != 3) {
                // 源语言变化，则取消录音或识别重新录音
                cancelRecognition();
                inputEnabled = true;
                requestRecordPermission();
            }
        } else if (!toLang.equals(langStore.getVoiceToLang())) {
            // With the source unchanged, only an existing result is retranslated. startTranslate
            // reads the pair from preferences, so the new target is used even though the fields
            // still hold the old one.
            if (mode == 1) {
                // 目标语言变化，如果处于结果模式，刷新结果
                startTranslate();
            }
        }

        // The fields are updated last because the branches above compare against their old values.
        if (!langStore.getVoiceFromLang().equals(fromLang) || !langStore.getVoiceToLang().equals(toLang)) {
            fromLang = langStore.getVoiceFromLang();
            toLang = langStore.getVoiceToLang();
            updateLanguageUi();
        }
    }

    /**
     * 更新语言UI
     */
    public final void updateLanguageUi() {
        SpeechHints.refresh(true);
        langFromText.setText(TranslateRequester.getLangName(getActivity(), fromLang));
        langToText.setText(TranslateRequester.getLangName(getActivity(), toLang));

        // Depending on the language codes, the exchange button is either disabled with a plain
        // arrow icon or enabled with the exchange selector.
        if (!"".equals(fromLang) && !"".equals(fromLang) && !"".equals(fromLang) && !"".equals(fromLang)
                || !"".equals(toLang) && !"".equals(toLang) && !"".equals(toLang) && !"".equals(toLang)) {
            langExchangeBtn.setEnabled(false);
            langExchangeBtn.setImageResource(R.drawable.voice_trans_arrow);
        } else {
            langExchangeBtn.setEnabled(true);
            langExchangeBtn.setImageResource(R.drawable.trans_lang_exchange_selector);
        }
    }

    /**
     * 保存预填的翻译内容
     *
     * @param text 预填内容
     */
    public final void setPendingText(String text) {
        pendingText = text;
    }

    /**
     * 开始录音，所有录音必须通过此函数启动
     */
    public final void requestRecordPermission() {
        permissionRequest(this::beginListening, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void showRationaleDialog(final PermissionRequest requestMultipleDialog, String[] permissions) {
        if (!PermissionArrays.containsAny(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        PermissionDialogs.showRationale(getContext(), new PermissionDialogs.Listener() {
            @Override
            public final void onNegative() {
                requestMultipleDialog.cancel();
                Logger.log("AudioCh", "getActivity->" + getActivity());
                ToastUtil.show(R.string.permission_never_ask_microphone_message);
                onBackPressed();
            }

            @Override
            public final void onPositive() {
                // Lets the pending permission request continue to the system prompt.
                requestMultipleDialog.proceed();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onPermissionDenied(String[] permission) {
        if (!PermissionArrays.containsAny(permission, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        ToastUtil.show(R.string.permission_never_ask_microphone_message);
        onBackPressed();
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        if (!PermissionArrays.containsAny(permissions, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        PermissionDialogs.showNeverAsk(getContext(), new PermissionDialogs.Listener() {
            @Override
            public final void onNegative() {
                Logger.log("AudioCh", "getActivity->" + getActivity());
                ToastUtil.show(R.string.permission_never_ask_microphone_message);
                onBackPressed();
            }

            @Override
            public final void onPositive() {
                SettingsLauncher.launch(SettingsIntents.appDetails(getContext()));
                onBackPressed();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    /** 停止播放翻译结果 */
    private void stopTranslatePlayback() {
        if (transHelper != null) {
            transHelper.stop(true);
        }
    }

    /**
     * 开始录音
     */
    void beginListening() {
        DeviceUtil.keepScreenOn(getActivity());
        mode = 4;

        stopTranslatePlayback();
        // Re-arms error logging for this session; showErrorMode sets the flag back to true, so
        // each recording logs at most one error page.
        suppressErrorLog = false;
        // A new session clears any earlier close request so cancelRecognition restores views
        // again.
        closing = false;
        SpeechHints.refresh(true);
        rippleView.startRecordAnimation();
        // 隐藏标题和错误提示，显示原文，不可编辑，隐藏译文
        titleText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        resultEditText.setVisibility(View.VISIBLE);
        // getString needs an attached context, so text and hint are only set while the fragment is
        // added.
        if (isAdded()) {
            resultEditText.setText("");
            // The recognizing hint shows the source language name in black inside the grey hint
            // text.
            resultEditText.setHint(highlightText(getString(R.string.speech_input_recognizing_hint, Language.getLongLang(getActivity(), langStore.getVoiceFromLang())), Language.getLongLang(getActivity(), langStore.getVoiceFromLang())));
        }
        resultEditText.setEnabled(false);
        translateBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);
        transResultLayout.setVisibility(View.GONE);
        micErrorLayout.setVisibility(View.GONE);
        contentView.setBackgroundColor(getColor(R.color.default_bg));
        reminderText.setVisibility(View.VISIBLE);
        reminderText.setText(R.string.speech_click_input_recognizing_remind);
        // showErrorMode treats failures within 500 ms of this timestamp as quick failures and
        // restores the previous screen instead of showing an error.
        recognizeStartTime = System.currentTimeMillis();
        errorType = startRecognizer();
        Logger.debug("startVoiceRecognition： " + errorType);
        if (errorType != 0) {
            showErrorMode(errorType);
        } else {
            isRecognizing = true;
        }
        DeviceUtil.keepScreenOn(getActivity());
    }

    /**
     * Starts recognition in the subclass. It returns 0 on success or an error code that
     * showErrorMode interprets: 3 no network, 2 no mic, 5 or any other value handled by its
     * fallback branches.
     */
    protected abstract int startRecognizer();

    /**
     * 录音识别完成回调
     */
    public void finishRecognition() {
        DeviceUtil.clearKeepScreenOn(getActivity());
        SpeechHints.refresh(true);
        Logger.debug("finishVoiceRecognition： " + errorType);
        isRecognizing = false;
        if (errorType == 0) {
            if (TextUtils.isEmpty(resultEditText.getText())) {
                restoreResult();
            }
        } else {
            cancelRecognition();
            showErrorMode(errorType);
        }
    }

    /**
     * 取消录音或识别行为
     */
    public void cancelRecognition() {
        Logger.debug("cancelVoiceRecognition");
        if (!closing) {
            restoreResult();
        }
        if (cancelPopup != null && cancelPopup.isShowing()) {
            cancelPopup.dismiss();
        }
    }

    /**
     * 取消文本修改，恢复之前的结果
     */
    private void restoreResult() {
        if (transResult != null) {
            Logger.debug("transResult = " + transResult.getQuery() +"--"+ transResult.getFanyi());
            setResultMode();
            resultEditText.setText(transResult.getQuery());
            transResultText.setText(transResult.getFanyi());
        } else {
            setInitMode();
        }
    }

    /**
     * 长按开始说话
     */
    @Override
    public final void onLongPress() {
        StatService.onEvent(getActivity(), "voice_longpress_second", "" + fromLang);
        StatService.onEvent(getActivity(), "voice_longpress",
                "[\u8bed\u97f3]\u957f\u6309\u5f00\u59cb\u8bf4\u8bdd\u7684\u6b21\u6570" + fromLang);
    }

    /**
     * 长按、上滑，提示松开手指可取消识别
     */
    @Override
    public final void onSlideUp() {
        if (isAdded() && errorType == 0) {
            reminderText.setVisibility(View.GONE);
            if (cancelPopup == null) {
                cancelPopup = new CancelPopup(getTargetActivity());
            }
            if (!cancelPopup.isShowing()) {
                CancelPopup popup = cancelPopup;
                View anchor = getView();
                // A non-focusable popup with a set background does not take input focus from the
                // window below, so the ripple view keeps receiving the ongoing gesture.
                popup.setFocusable(false);
                popup.setBackgroundDrawable(new ColorDrawable());
                popup.setTouchable(true);
                popup.setOutsideTouchable(false);
                popup.update();
                popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                StatService.onEvent(getActivity(), "voice_cancel_prompt",
                        "[\u8bed\u97f3]\u4e0a\u6ed1\u51fa\u73b0\u201c\u677e\u5f00\u624b\u6307\uff0c\u53d6\u6d88\u7ffb\u8bd1\u201d\u63d0\u793a\u7684\u6b21\u6570");
            }
        }
    }

    /**
     * 长按手指下滑
     */
    @Override
    public final void onSlideDown() {
        if (isAdded() && errorType == 0) {
            reminderText.setVisibility(View.VISIBLE);
            if (cancelPopup != null && cancelPopup.isShowing()) {
                cancelPopup.dismiss();
            }
        }
    }

    @Override
    public final void onTouchCancel() {
        if (!isAdded()) {
            return;
        }
        if (cancelPopup != null && cancelPopup.isShowing()) {
            cancelPopup.dismiss();
            cancelRecognition();
        }
    }

    /**
     * 长按模式上滑取消识别
     */
    @Override
    public final void onSlideCancel() {
        cancelRecognition();
        StatService.onEvent(getActivity(), "voice_cancel", "[\u8bed\u97f3]\u4e0a\u6ed1\u53d6\u6d88\u8bc6\u522b\u7684\u6b21\u6570");
    }

    @Override
    public final void onTap() {
        Logger.debug("isRecognizing = " + isRecognizing);
        if (isRecognizing) {
            inputEnabled = false;
            // pressActive marks a session started by tap; onLongPressRelease logs its end event
            // only when this is set.
            pressActive = false;
            finishRecognition();
            StatService.onEvent(getActivity(), "voice_press_end",
                    "[\u8bed\u97f3]\u70b9\u51fb\u89e6\u53d1\u8bc6\u522b\u540e\uff0c\u505c\u6b62\u8bc6\u522b\u7684\u6b21\u6570 \u70b9\u51fb\u505c\u6b62");
        } else {
            // 不在录音，按下录音按钮，开始录音
            inputEnabled = true;
            pressActive = true;
            if (!"".equals(langStore.getVoiceFromLang()) && !"".equals(langStore.getVoiceFromLang())) {
                if ("".equals(langStore.getVoiceFromLang())) {
                    StatService.onEvent(getActivity(), "voice_press",
                            "[\u8bed\u97f3]\u70b9\u51fb\u5f00\u59cb\u8bf4\u8bdd\u7684\u6b21\u6570 \u82f1\u8bed");
                } else if ("".equals(langStore.getVoiceFromLang())) {
                    StatService.onEvent(getActivity(), "voice_press",
                            "[\u8bed\u97f3]\u70b9\u51fb\u5f00\u59cb\u8bf4\u8bdd\u7684\u6b21\u6570 \u7ca4\u8bed");
                } else if ("".equals(langStore.getVoiceFromLang())) {
                    StatService.onEvent(getActivity(), "voice_press",
                            "[\u8bed\u97f3]\u70b9\u51fb\u5f00\u59cb\u8bf4\u8bdd\u7684\u6b21\u6570 \u65e5\u8bed");
                }
            } else {
                StatService.onEvent(getActivity(), "voice_press",
                        "[\u8bed\u97f3]\u70b9\u51fb\u5f00\u59cb\u8bf4\u8bdd\u7684\u6b21\u6570 \u4e2d\u6587");
            }

            requestRecordPermission();
            // Triggers DailyDataLoader.load() each time a new recording is requested by tap.
            DailyDataLoader.load();
        }
    }

    /**
     * 长按模式开始识别，提示松开手指开始翻译
     */
    @Override
    public final void onLongPressRecord() {
        inputEnabled = false;
        if (!isRecognizing) {
            requestRecordPermission();
        }
        reminderText.setVisibility(View.VISIBLE);
        reminderText.setText(R.string.plugin_conversation_release_to_trans);
    }

    /**
     * 长按模式抬起，完成识别
     */
    @Override
    public final void onLongPressRelease() {
        finishRecognition();
        if (pressActive) {
            StatService.onEvent(getActivity(), "voice_press_end",
                    "[\u8bed\u97f3]\u70b9\u51fb\u89e6\u53d1\u8bc6\u522b\u540e\uff0c\u505c\u6b62\u8bc6\u522b\u7684\u6b21\u6570 \u957f\u6309\u5f55\u97f3\u62ac\u624b\u5b8c\u6210");
        }
        pressActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mode == 4 && rippleView != null) {
            rippleView.setCenterIcon(R.drawable.plugin_conversation_prepare_one);
        }
        if (!langStore.getVoiceFromLang().equals(fromLang) || !langStore.getVoiceToLang().equals(toLang)) {
            checkLanguageChange();
        }
    }

    /**
     * 初始模式
     */
    public final void setInitMode() {
        Logger.debug("setInitMode");
        mode = 0;

        SpeechHints.refresh(true);
        rippleView.resetAnimation();
        Logger.debug("ripple setInitMode resetAnimation");
        if (isAdded()){
            resultEditText.setHintTextColor(getColor(R.color.gray_99));
            reminderText.setText(getString(R.string.speech_input_recognize_hint, Language.getLongLang(getActivity(), langStore.getVoiceFromLang())));
        }
        reminderText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        inputClearBtn.setVisibility(View.GONE);
        translateBtn.setVisibility(View.GONE);
        if (isAdded()) {
            resultEditText.setText("");
            resultEditText.setHint(highlightText(getString(R.string.speech_input_hint, Language.getLongLang(getActivity(), langStore.getVoiceFromLang())), Language.getLongLang(getActivity(), langStore.getVoiceFromLang())));
            contentView.setBackgroundColor(getColor(R.color.default_bg));
        }
        transResultLayout.setVisibility(View.GONE);
        micErrorText.setVisibility(View.GONE);
        micErrorLayout.setVisibility(View.GONE);
        rippleView.setTouchEnabled(true);
    }

    /**
     * 显示错误类型
     *
     * @param errorType 3 无网络，2 麦克风不可用
     */
    protected final void showErrorMode(int errorType) {
        if (getActivity() == null) {
            return;
        }
        mode = 2;
        Logger.debug("errorType:" + errorType);
        this.errorType = errorType;
        isRecognizing = false;
        rippleView.resetAnimation();
        Logger.debug("ripple setErrorMode resetAnimation");
        contentView.setBackgroundColor(Color.WHITE);
        SpeechHints.refresh(true);
        reminderText.setText(SpeechHints.getErrorReminder(getTargetActivity(), fromLang));
        titleText.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        reminderText.setVisibility(View.VISIBLE);
        micErrorText.setVisibility(View.GONE);
        micErrorLayout.setVisibility(View.GONE);
        rippleView.setCenterIcon(R.drawable.plugin_conversation_error_one);
        if (errorType == 3) {
            setNoNetMode();
        } else if (errorType == 2) {
            setNoMicMode();
        } else if (errorType == 5 || System.currentTimeMillis() - recognizeStartTime < 500) {
            restoreResult();
        } else {
            Logger.debug("get permission = " + PermissionHelper.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO));
            if (PermissionHelper.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                setNoMicMode();
            } else {
                restoreResult();
            }
        }
        // Prevents another log of the same error page until beginListening re-arms it.
        suppressErrorLog = true;
    }

    /**
     * 显示麦克风不可用
     */
    private void setNoMicMode() {
        mode = 3;
        inputEnabled = false;
        titleText.setText(SpeechHints.getNoMicTitle(getTargetActivity(), fromLang));
        errorText.setText(SpeechHints.getNoMicMessage(getTargetActivity(), fromLang));
        reminderText.setVisibility(View.GONE);
        rippleView.setTouchEnabled(false);
        rippleView.stopRipple();
        rippleView.setCenterIcon(R.drawable.plugin_conversation_error_one);
        rippleView.setBackgroundColor(Color.WHITE);
        inputLayout.setVisibility(View.GONE);
        micErrorText.setVisibility(View.VISIBLE);
        if (!suppressErrorLog) {
            StatService.onEvent(getActivity(), "voice_no_mic",
                    "[\u8bed\u97f3]\u51fa\u73b0\u201c\u9ea6\u514b\u98ce\u4e0d\u53ef\u7528\u201d\u9875\u9762\u7684\u6b21\u6570");
        }
    }

    /**
     * 显示无网络状态
     */
    private void setNoNetMode() {
        titleText.setText(SpeechHints.getNoNetTitle(getTargetActivity(), fromLang));
        errorText.setText(SpeechHints.getNoNetMessage(getTargetActivity(), fromLang));
        reminderText.setVisibility(View.GONE);
        rippleView.setTouchEnabled(false);
        rippleView.setCenterIcon(R.drawable.plugin_conversation_error_one);
        rippleView.setBackgroundColor(Color.WHITE);
        inputLayout.setVisibility(View.GONE);
        if (!suppressErrorLog) {
            StatService.onEvent(getActivity(), "voice_no_net",
                    "[\u8bed\u97f3]\u51fa\u73b0\u201c\u7f51\u7edc\u4e0d\u53ef\u7528\u201d\u9875\u9762\u7684\u6b21\u6570");
        }
    }

    /**
     * 显示翻译结果
     */
    private void setResultMode() {
        Logger.debug("setResultMode");
        mode = 1;
        resultEditText.setTextColor(Color.BLACK);
        translateBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);
        transResultLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        rippleView.setCenterIcon(R.drawable.plugin_conversation_prepare_normal);
        rippleView.resetAnimation();
        Logger.debug("setResultMode resetAnimation");
        reminderText.setVisibility(View.VISIBLE);
        if (isAdded()) {
            reminderText.setText(getString(R.string.speech_input_recognize_hint, Language.getLongLang(getActivity(), fromLang)));
            contentView.setBackgroundColor(getColor(R.color.default_bg));
        }
        resultEditText.setEnabled(true);
        resultEditText.setCursorVisible(false);
        resultEditText.setSelection(0);
        titleText.setVisibility(View.GONE);

        // 是否能使用发音
        if (TranslateRequester.isTtsSupported(langStore.getVoiceToLang())) {
            transResultPronBtn.setEnabled(true);
        } else {
            transResultPronBtn.setEnabled(false);
        }
    }

    /**
     * 显示识别出的原文
     */
    protected final void showText(final CharSequence result) {
        if (result == null || mode == 0) {
            return;
        }
        if (ThreadUtil.isMainThread()) {
            if (resultEditText != null) {
                resultEditText.setTextColor(Color.BLACK);
                resultEditText.setText(result);
                resultEditText.setVisibility(View.VISIBLE);
                resultEditText.setSelection(result.length());
            }
            if (errorText != null) {
                errorText.setVisibility(View.GONE);
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showText(result);
                }
            });
        }
    }

    /**
     * 更新结果输出时高度
     */
    private void updateResultLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        if (transResult != null) {
            TextView textView = transResultText;
            CharSequence text = textView.getText();
            int minusPadding = DeviceUtil.dpToPx(34);
            TextPaint paint = textView.getPaint();
            StaticLayout layout = new StaticLayout(text, paint, ViewSizeUtil.getWidth(textView) - minusPadding,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            float textHeight = layout.getHeight();
            // 屏幕高度减去状态栏、标题高度和原文区域最小高度
            int containerHeight = DeviceUtil.getScreenHeight() - DeviceUtil.getStatusBarHeight(getActivity())
                    - ViewSizeUtil.getHeight(titleLayout) - DeviceUtil.dpToPx(193) - DeviceUtil.dpToPx(100);
            Logger.debug(textHeight + "--" + containerHeight);

            if ((int) textHeight >= containerHeight) {
                transResultLayer.setVisibility(View.VISIBLE);
            } else {
                transResultLayer.setVisibility(View.GONE);
            }
        } else {
            transResultLayer.setVisibility(View.GONE);
        }
        // The bottom margin equal to the pronounce button's height keeps the text clear of that
        // button.
        layoutParams.bottomMargin = ViewSizeUtil.getHeight(transResultPronBtn);
        transResultText.setLayoutParams(layoutParams);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty text always hides the translate button. Otherwise it appears only while the box is
     * editable and not in result mode; in result mode onTouch shows it, and recording disables the
     * box so recognized text does not show it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Logger.debug("afterTextChanged = " + s);
        if (TextUtils.isEmpty(s)) {
            translateBtn.setVisibility(View.GONE);
        } else if (resultEditText.isEnabled() && mode != 1) {
            translateBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSpeechResult(String query, String translate) {
        if (mode == 0) {
            return;
        }
        DeviceUtil.clearKeepScreenOn(getActivity());
        finishRecognition();
        StatService.onEvent(getActivity(), "voice_translate",
                "[\u8bed\u97f3]\u53d1\u8d77\u7ffb\u8bd1\u7684\u6b21\u6570 \u5206\u5404\u7ffb\u8bd1\u65b9\u5411:"
                + langStore.getVoiceFromLang() + "_" + langStore.getVoiceToLang());
        if (TextUtils.isEmpty(translate)) {
            startTranslate();
        } else {
            sourceText = query;
            transResult = new TransResult();
            transResult.setQuery(String.valueOf(resultEditText.getText()));
            transResult.setFanyi(translate);
            showResult(translate);
        }
    }

    /**
     * Does nothing for an empty box. The ripple stays disabled with a loading animation until the
     * callback arrives. A null result leaves transResult null and shows a network-unavailable
     * message in result mode, so a later restore goes back to the initial mode.
     */
    private void startTranslate() {
        if (TextUtils.isEmpty(resultEditText.getText())) {
            return;
        }
        sourceText = String.valueOf(resultEditText.getText());
        Logger.debug("start loading animation");
        rippleView.startLoadingAnimation();
        rippleView.setEnabled(false);
        TranslateRequester.translate(getActivity(), sourceText, langStore.getVoiceFromLang(), langStore.getVoiceToLang(),
                "voice", true, new TranslateRequester.TransCallback() {
                    @Override
                    public final void onTransResult(TransResult result, Dictionary dictionary) {
                        EventBus.getDefault().post(new BusEvent("recognize_finished"));
                        if (result != null) {
                            transResult = result;
                        } else {
                            rippleView.setEnabled(true);
                            transResult = null;
                            transResultText.setText(R.string.second_query_network_unavailable_hint);
                            updateResultLayout();
                            setResultMode();
                            return;
                        }
                        showResult(transResult.getFanyi());
                    }
                });
    }

    /**
     * 显示翻译结果
     * @param result 结果翻译值
     */
    private void showResult(String result) {
        Logger.debug("state = " + mode);
        transResultText.setText(result);
        updateResultLayout();
        setResultMode();
        rippleView.setEnabled(true);

        if (langStore.isAutoSpeak() && PlaybackUtil.canAutoPlay(getActivity()) && transResultPronBtn.isEnabled()) {
            // 打开了自动发音
            Logger.debug("auto speak");
            speakResult();
        }
    }

    /**
     * 给原文中的某段文字上色
     * @param fullText 全文
     * @param part 需要高亮的目标文字
     * @return 带颜色的文字
     */
    private static SpannableString highlightText(String fullText, String part) {
        SpannableString spannableString = new SpannableString(fullText);
        int index = fullText.indexOf(part);
        if (index != -1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                    index, index + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (view.getId() == R.id.plugin_conversation_result_text && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            StatService.onEvent(getActivity(), "trans_keyboard_translate",
                    "\u3010\u7ffb\u8bd1\u3011\u70b9\u51fb\u952e\u76d8\u201c\u5b8c\u6210\u201d\u8fdb\u884c\u7ffb\u8bd1");
            if (!TextUtils.isEmpty(resultEditText.getText().toString().trim())) {
                resultEditText.setSelection(resultEditText.getText().toString().trim().length());
                startTranslate();
                DeviceUtil.hideKeyboard(resultEditText);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTranslatePlayback();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mode == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            // 如果处于结果模式且按下修改编辑框
            resultEditText.setCursorVisible(true);
            // 显示翻译按钮与清空按钮
            translateBtn.setVisibility(View.VISIBLE);
            inputClearBtn.setVisibility(View.VISIBLE);
            // 隐藏翻译结果
            transResultLayout.setVisibility(View.GONE);
            // 结果界面，要隐藏翻译结果，并停止播放合成
            stopTranslatePlayback();
            StatService.onEvent(getActivity(), "voice_edit",
                    "[\u8bed\u97f3]\u70b9\u51fb\u539f\u6587\u533a\u57df\u8fdb\u884c\u7f16\u8f91\u7684\u6b21\u6570");
        }
        return false;
    }

    /**
     * Lets callers flag the screen as closing so a later cancelRecognition leaves the views
     * untouched.
     */
    public final void markClosing() {
        closing = true;
    }
}
