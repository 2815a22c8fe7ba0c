/*
 * Shows a translation result page: a web view renders the result and dictionary, with a tappable
 * input text, a language hint and a clear button above it. bindArguments reads the result,
 * dictionary, query and outer container from numbered argument slots, wires the shared-element
 * transition, then calls showResult. showResult loads the web view and, once the page finishes,
 * hands the result to the translator. Every retranslation path (hint taps, language exchange,
 * activity result, retry) calls showProgress then translate(lastQuery), and onTransResult stores
 * the new result and shows it again. Leaving through back or clear puts the query (slot 4) and,
 * for clear, the voice flag (slot 8) into results before onBack.
 */
package com.baidu.baidutranslate.home.widget.langbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.home.widget.HomeTransResultDragLayout;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.home.widget.transition.BaseTransition;
import com.baidu.baidutranslate.home.widget.shareelements.ShareElementTransitionListener;
import com.baidu.baidutranslate.trans.overlay.QueryHistoryChecker;
import com.baidu.baidutranslate.trans.overlay.TransResultOverlay;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.ClipboardEditText;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.TextUtil;

import org.json.JSONObject;

// 翻译结果页，包含原文输入框与译文展示
public final class TransResultView extends BaseHomeWidget {
    // 显示翻译结果的视图容器
    private HomeTransResultWebView resultWebView;
    // 输入框
    private TextView inputTextView;
    // 外层容器，用于查找首页输入框
    private ViewGroup containerView;
    // 识别语言设置提示
    private TextView recognizedLangHint;
    // 清空原文按钮
    private View clearButton;
    // 最近一次翻译结果
    private TransResult transResult;
    // 最近一次词典结果
    private Dictionary dictionary;
    // 运营活动浮层
    private TransResultOverlay floatTipWindow;
    // 共享元素动画监听器
    private ShareElementTransitionListener shareListener = new ShareElementTransitionListener() {
        @Override
        public void onTransitionStart(boolean showIn) {
            // Only the hide transition (showIn false) with a drag-layout root hides the bottom
            // shade; showing, or any other root type, does nothing.
            if (!showIn && rootView instanceof HomeTransResultDragLayout) {
                HomeTransResultDragLayout dragLayout = ((HomeTransResultDragLayout) rootView);
                dragLayout.hideBottomShade();
            }
        }

        // No work is needed when the transition ends, in either direction.
        @Override
        public void onTransitionEnd(boolean showIn) {
        }
    };
    
    /**
     * Passes container and transition direction to BaseHomeWidget unchanged; views are looked up
     * in initViews and data arrives through bindArguments.
     */
    TransResultView(ViewGroup container, int transitionDirection) {
        super(container, transitionDirection);
    }

    @Override
    int getLayoutId() {
        return R.layout.view_home_trans_result;
    }

    @Override
    protected void initViews() {
        resultWebView = (HomeTransResultWebView) findView(R.id.webview_home_trans_result);
        inputTextView = (TextView) findView(R.id.et_home_input_tv);
        recognizedLangHint = (TextView) findView(R.id.tv_home_recognized_lang_hint);
        clearButton = findView(R.id.iv_home_edit_clear);

        // The web view starts INVISIBLE and stays hidden until page script calls
        // onBaseInitBuildSuccess, so a half-built page is not shown; each lookup may be null, so
        // every use is guarded.
        if (resultWebView != null) {
            resultWebView.setVisibility(View.INVISIBLE);
            resultWebView.setHomeTransResultView(this);
        }
        if (inputTextView != null) {
            // Every listener is this widget, so onClick tells the taps apart by comparing view
            // identity.
            inputTextView.setOnClickListener(this);
        }
        if (recognizedLangHint != null) {
            recognizedLangHint.setOnClickListener(this);
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        if (resultWebView != null) {
            // Exposes this object's @JavascriptInterface methods to page script under the name
            // android_translate; onBaseInitBuildSuccess is reached this way.
            resultWebView.addJavascriptInterface(this, "android_translate");
        }
        // 从设置中取得语言信息
        if (langPrefs != null) {
            setLanguages(langPrefs.getTransFrom(), langPrefs.getTransTo());
        }
        // 设置原文
        if (inputTextView != null) {
            // Relies on bindArguments having assigned lastQuery, since initData is called from
            // there after the slots are read.
            inputTextView.setText(lastQuery);
        }
    }

    @Override
    public void bindArguments(SparseArray<Object> args) {
        // Slots read here: 1 transition, 2 result, 3 dictionary, 4 query (trimmed, with "" as
        // fallback), 6 outer container; a slot holding another type makes the cast throw
        // ClassCastException.
        super.bindArguments(args);
        subWidget = (BaseTransition) getArgument(1);
        transResult = (TransResult) getArgument(2);
        dictionary = (Dictionary) getArgument(3);
        lastQuery = ((String) getArgumentOr(4, "")).trim();
        containerView = (ViewGroup) getArgument(6);
        // Runs before initData, which applies the stored language pair afterwards.
        if (translator != null) {
            translator.setLanguages(fromLang, toLang);
        }
        initData();
        // The drag layout gets the same result the web view is about to render.
        if (rootView instanceof HomeTransResultDragLayout) {
            ((HomeTransResultDragLayout) rootView).setResult(transResult);
        }
        // The hint is passed as a view to hide, shareListener is registered so the exit transition
        // hides the bottom shade, then setup receives the container, the slot-6 outer container
        // and this root.
        if (subWidget != null) {
            subWidget.addHiddenViews(new View[]{recognizedLangHint});
            subWidget.addChild(shareListener);
            subWidget.setup(container, containerView, rootView);
        }
        // show result
        showResult(transResult, dictionary);
    }

    @Override
    public boolean onBack() {
        // A visible overlay takes the first back press: when hide() returns true, nothing else
        // runs and back counts as handled.
        if (floatTipWindow != null && floatTipWindow.hide()) {
            return true;
        }
        // 返回时带回当前输入
        putResult(4, lastQuery);
        // 隐藏结果区并停止播放
        if (resultWebView != null) {
            // Hides the result and stops the second modal, video and TTS so nothing keeps playing
            // once the page leaves.
            resultWebView.setVisibility(View.INVISIBLE);
            resultWebView.hideTransSecondModal();
            resultWebView.stopVideo();
            resultWebView.stopTts();
        }
        // Back is only performed and reported when a transition widget exists and is enabled;
        // otherwise media is still stopped and lastQuery still put in slot 4, but false is
        // returned.
        boolean shouldBack = subWidget != null && subWidget.isEnabled();
        if (shouldBack) {
            super.onBack();
        }
        return shouldBack;
    }

    /**
     * 显示翻译结果
     */
    private void showResult(final TransResult result, final Dictionary dict) {
        if (resultWebView != null) {
            // Rendering is asynchronous: notifyResultShown runs from the page-finished callback,
            // so the translator sees the result only after loading, while the hit log below runs
            // at once.
            resultWebView.loadResult(result, dict, new HomeTransResultWebView.PageFinishedListener() {
                @Override
                public void onPageFinished() {
                    notifyResultShown(result, dict);
                }
            });
        }
        // BI统计，语音输入词典命中次数
        logDictionaryHit(dict);
    }

    // 通知结果已展示
    private void notifyResultShown(TransResult result, Dictionary dictionary) {
        // Skipped when no translator is set; this widget is passed as the third argument.
        if (translator != null) {
            translator.handleResult(result, dictionary, this);
        }
    }

    // BI统计，语音输入词典命中次数
    private void logDictionaryHit(Dictionary dict) {
        if (dict != null) {
            String dictSource = dict.getLangFrom();
            // Counts only voice input (targetIndex 2, the same test as isVoiceInput) with a
            // non-null dictionary, appending the dictionary's source language to the event label.
            if (targetIndex == 2) {
                // 语音输入
                StatLogger.logEvent("voice_word", "[语音输入]发起翻译命中词典的次数 " + dictSource);
            }
        }
    }

    public HomeTransResultWebView getResultWebView() {
        return resultWebView;
    }

    @Override
    public void onReset() {
        super.onReset();
        StatLogger.logEvent("result_fast", "[翻译结果页]翻译结果页点击快捷翻译健吊起键盘的次数 " + (isVoiceInput() ? "语音" : "键盘"));
        // Logs the shortcut tap labelled by input mode; clearInput then empties the query and goes
        // back.
        clearInput();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the input text does not edit here: it logs two events and leaves through
        // onBack, carrying lastQuery in slot 4.
        if (v == inputTextView) {
            StatLogger.logEvent("result_textbox", "[翻译结果页]翻译结果页点击输入框吊起键盘的次数");
            StatLogger.logEvent("home_search_click", "[首页]点击输入框，包括首页和结果页");
            onBack();
        } else if (v == recognizedLangHint) {
            // 识别语言设置提示
            String hintDetectType = "";
            // The detect type comes from a view tag; anything but a non-empty String leaves the
            // tap ignored.
            Object tag = v.getTag(R.id.tag_trans_result_hint_detect_type);
            if (tag instanceof String) {
                hintDetectType = (String) tag;
            }
            if (!TextUtils.isEmpty(hintDetectType)) {
                if ("correctQuery".equals(hintDetectType)) {
                    // 点击纠正输入文字
                    String correctText = "";
                    // Only the first suggested correction is used; it is normalized, shown and
                    // retranslated. The hint is hidden even when no correction exists.
                    if (transResult != null
                            && transResult.getCorrect() != null
                            && transResult.getCorrect().size() > 0) {
                        correctText = transResult.getCorrect().get(0);
                    }
                    if (!TextUtils.isEmpty(correctText)) {
                        lastQuery = TextUtil.normalize(correctText);
                        if (inputTextView != null) {
                            inputTextView.setText(lastQuery);
                        }
                        showProgress();
                        translate(lastQuery);
                    }
                    v.setVisibility(View.GONE);
                } else if ("correctLang".equals(hintDetectType)) {
                    // 按照正确的语言进行查询
                    String correctFrom = fromLang;
                    String correctTo = toLang;
                    // Chooses the pair in order: a successful result (error 0, resultFrom 0) uses
                    // the detected language as source, and if that equals the target the old
                    // source becomes the target, e.g. a request en→zh detected as zh becomes
                    // zh→en, otherwise detected→to; else the dictionary's pair; else the result's
                    // own from/to; else the current pair.
                    if (transResult != null && transResult.getError() == 0
                            && transResult.getResultFrom() == 0) {
                        correctFrom = transResult.getDetectLang();
                        if (transResult.getTo().equals(transResult.getDetectLang())) {
                            correctTo = transResult.getOldFrom();
                        } else {
                            correctTo = transResult.getTo();
                        }
                    } else if (dictionary != null) {
                        correctFrom = dictionary.getLangFrom();
                        correctTo = dictionary.getLangTo();
                    } else if (transResult != null) {
                        correctFrom = transResult.getFrom();
                        correctTo = transResult.getTo();
                    }
                    // Retranslates only when a source language was found; an empty source changes
                    // nothing except hiding the hint.
                    if (!TextUtils.isEmpty(correctFrom)) {
                        setLanguages(correctFrom, correctTo);
                        showProgress();
                        translate(lastQuery);
                    }
                    v.setVisibility(View.GONE);
                }
            }
        } else if (v == clearButton) {
            // 清空原文按钮
            StatLogger.logEvent("result_cha", "[翻译结果页]翻译结果页点击输入框X按钮吊起键盘的次数 "
                    + (isVoiceInput() ? "语音" : "键盘"));
            clearInput();
        }
    }

    /**
     * 清空输入框
     */
    private void clearInput() {
        lastQuery = "";
        if (inputTextView != null) {
            inputTextView.setText("");
        }
        // lastQuery is emptied first so onBack puts an empty query into slot 4; slot 8 carries
        // whether voice input was active.
        putResult(8, isVoiceInput());
        onBack();
    }

    /**
     * 是否是语音输入法
     */
    private boolean isVoiceInput() {
        // targetIndex 2 is the voice case; any other value is labelled keyboard in the event logs.
        return targetIndex == 2;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Runs on every show: re-injects the video bridge and refreshes the favourite state.
        if (resultWebView != null) {
            resultWebView.injectVideoBridge();
            resultWebView.updateFavoriteState();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Same three stop calls as onBack and pause, so no modal, video or TTS outlives the
        // visible page.
        if (resultWebView != null) {
            resultWebView.hideTransSecondModal();
            resultWebView.stopVideo();
            resultWebView.stopTts();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (resultWebView != null) {
            // Releases the web view together with the widget.
            resultWebView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view sees every activity result first; request 1000 returning RESULT_OK with
        // data retranslates lastQuery, but only while isIdle() is false.
        if (resultWebView != null) {
            resultWebView.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (!isIdle()) {
                    showProgress();
                    translate(lastQuery);
                }
            }
        }
    }

    /**
     * js 返回 JS 框架初始化结果
     */
    @JavascriptInterface
    public void onBaseInitBuildSuccess() {
        if (resultWebView == null) {
            return;
        }
        // @JavascriptInterface methods run on a background thread, so the call re-posts itself to
        // the main thread and returns; the reposted call passes this check and continues.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onBaseInitBuildSuccess();
                }
            });
            return;
        }
        resultWebView.setVisibility(View.VISIBLE);
        // containerView comes from slot 6, so bindArguments must have run before the page signals
        // ready; sharing is offered on launches after the first when the home input's paste flag
        // is set.
        ClipboardEditText queryInputView = (ClipboardEditText) containerView.findViewById(R.id.et_home_input_et);
        if (langPrefs != null && langPrefs.getLaunchCount() > 1 && queryInputView.getPasteToEditText()) {
            resultWebView.showShare();
        }
        // The operations overlay is created only when lastQuery is in the query history and the
        // network is up; onBack then lets it take a back press.
        if (QueryHistoryChecker.isInQueryHistory(container.getContext(), lastQuery)
                && NetworkUtil.isNetworkAvailable(container.getContext())) {
            StatService.onEvent(App.getAppContext(), "operating_pop_appear", "[运营活动]查询指定query出现浮层的次数");
            floatTipWindow = new TransResultOverlay(container.getContext(), lastQuery);
        }
        // 从设置中读取声音开关
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // A missing settings service counts as voice off.
        ISettingConfigService settingsService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
        boolean enabledTts = settingsService != null ? settingsService.isVoiceEnabled() : false;
        if (langPrefs != null && enabledTts) {
            if (!NetworkUtil.isNetworkAvailable(rootView.getContext())) {
                // 无网不播
                return;
            }
            // Auto-play needs stored prefs, voice enabled, network and a result. A Chinese target
            // ("zh" or "cn") plays the source text in the source language, e.g. en→zh plays the
            // English query; any other target plays the translation in the target language; either
            // way text and language must be non-empty and accepted by
            // TranslateHelper.isOfflineLanguage.
            if (transResult != null) {
                if (transResult.getTo().equals("zh")
                        || transResult.getTo().equals("cn")) {
                    // 目标语种是中文，播原文
                    if (!TextUtils.isEmpty(transResult.getQuery())
                            && !TextUtils.isEmpty(transResult.getFrom())
                            && TranslateHelper.isOfflineLanguage(transResult.getFrom())) {
                        resultWebView.playTts(transResult.getQuery(), transResult.getFrom());
                    }
                } else {
                    // 目标其他语种，播译文
                    if (!TextUtils.isEmpty(transResult.getFanyi())
                            && !TextUtils.isEmpty(transResult.getTo())
                            && TranslateHelper.isOfflineLanguage(transResult.getTo())) {
                        resultWebView.playTts(transResult.getFanyi(), transResult.getTo());
                    }
                }
            }
        }
    }

    public void openSettingsOrRetry() {
        // With network, sets pendingSpeak and retranslates; without it, opens the system settings
        // screen; a null container does nothing.
        if (container != null && NetworkUtil.isNetworkAvailable(container.getContext())) {
            // 有网重试
            pendingSpeak = true;
            showProgress();
            translate(lastQuery);
        } else if (container != null && container.getContext() != null) {
            // 无网跳设置
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            container.getContext().startActivity(intent);
        }
    }

    @Override
    public void onTransResult(TransResult transResult, Dictionary dictionary) {
        // Replaces the stored result and dictionary so later hint taps and auto-play read the new
        // values, then renders it the same way bindArguments does.
        hideProgress();
        this.transResult = transResult;
        this.dictionary = dictionary;
        if (rootView instanceof HomeTransResultDragLayout) {
            ((HomeTransResultDragLayout) rootView).setResult(this.transResult);
        }
        showResult(transResult, dictionary);
    }

    @Override
    public void onJsonResult(String jsonString, JSONObject json) {
        // Parent handling runs first, then both the raw string and the parsed object go to the
        // page.
        super.onJsonResult(jsonString, json);
        if (resultWebView != null) {
            resultWebView.dispatchJsEvent(jsonString, json);
        }
    }

    @Override
    protected void pickSourceLang() {
        // The pickers defer to the parent and only add a result-page event.
        super.pickSourceLang();
        StatLogger.logEvent("result_bar", "[翻译结果页]点击语言方向次数  源语言");
    }

    @Override
    protected void pickTargetLang() {
        super.pickTargetLang();
        StatLogger.logEvent("result_bar", "[翻译结果页]点击语言方向次数  目标语言");
    }

    @Override
    protected void markExchange() {
        super.markExchange();
        StatLogger.logEvent("result_bar", "[翻译结果页]点击语言方向次数  交换按钮");
        // Unlike the pickers, exchange swaps the pair here and retranslates at once.
        setLanguages(toLang, fromLang);
        showProgress();
        translate(lastQuery);
    }

    /**
     * 重新设置布局
     */
    @Override
    public void setBounds(Rect systemWindowRect) {
        super.setBounds(systemWindowRect);
        // Only for a drag-layout root: top padding equals the window rect's top inset, or 0 when
        // the rect is null, keeping content below that inset.
        if (rootView instanceof HomeTransResultDragLayout) {
            ((HomeTransResultDragLayout) rootView).setFitSystemRect(systemWindowRect);
            rootView.setPadding(0, systemWindowRect == null ? 0 : systemWindowRect.top, 0, 0);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing stops the same three as onHide so playback does not continue while paused.
        if (resultWebView != null) {
            resultWebView.hideTransSecondModal();
            resultWebView.stopVideo();
            resultWebView.stopTts();
        }
    }
}
