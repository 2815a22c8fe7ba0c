/*
 * Shows a translation result in a WebView page and handles that page's calls back into native
 * code. translate() builds request parameters for TranslateHelper. onTransResult() stores the
 * result and dictionary, passes them to the two JS bridge interceptors and loads
 * fanyi_content.html. When that page finishes loading, showTransResult() shows the view, saves
 * history and logs stats; if nothing came back it shows an offline pack, login or expiry prompt.
 * Call setContainer() before setupWebView(), and setupWebView() before setTransCallback().
 * transResult, dictionary, query and the language pair are shared fields that each new query
 * overwrites.
 */
package com.baidu.baidutranslate.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.TransResultParser;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.trans.overlay.SecondQueryBridge;
import com.baidu.baidutranslate.trans.overlay.TransInterceptor;
import com.baidu.baidutranslate.trans.overlay.TransMoreDataBuilder;
import com.baidu.baidutranslate.widget.OfflineDownloadHintDialog;
import com.baidu.baidutranslate.widget.OfflineSingleDialog;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟翻译结果页有关，接口交互的全放到这里
 */
public final class TransWebPresenter {

    /**
     * Called at the end of onBaseInitBuildSuccess(), on the main thread, after any automatic
     * speech has started.
     */
    public interface LoadDataListener {
        void onLoadDataFinished();
    }

    private QuickReturnWebView webView;
    private QuickReturnWebView.VideoChromeClient chromeClient;
    private LoadDataListener loadListener;
    private AppPreferences userSettings;
    private Activity activity;
    private ViewGroup container;
    private TranslatePlayer ttsPlayer;
    /**
     * Created in setupWebView(); it is null before that, so setTransCallback() must come after
     * setupWebView().
     */
    private SecondQueryBridge dictInterceptor;
    private TransInterceptor transInterceptor;
    /**
     * Sends native requests such as onNativeStopTTS to the page; it is null until setupWebView()
     * runs, and every sender checks for that.
     */
    private JSBridge jsBridge;
    /**
     * Created lazily and reused when later queries also come back empty; when it is dismissed, the
     * activity finishes.
     */
    private OfflineDownloadHintDialog offlineDialog;

    private TransMoreDataBuilder transCallback;
    /**
     * Written by onTransResult() and read by showTransResult() when the page finishes loading, so
     * a finished load always renders the latest stored query.
     */
    private TransResult transResult;
    private Dictionary dictionary;
    private String query;
    /**
     * Defaults until translate() sets the pair; retryOnline() and the offline checks in
     * showTransResult() reuse the stored values.
     */
    private String fromLang = "auto";
    private String toLang = "zh";
    private String pendingText;
    private String wordbookKey;

    /**
     * Only retryOnline() sets this, and nothing here clears it, so every later query also sends
     * priority=online_first.
     */
    private boolean onlineFirst;
    private boolean loading = false;
    private boolean autoSpeak = true;
    /**
     * Turned on by setAutoSpeak(); it gates speakResultIfEnabled() and lets
     * onBaseInitBuildSuccess() speak in activities other than TransAgainActivity.
     */
    private boolean autoSpeakEnabled = false;

    public TransWebPresenter(Activity activity) {
        this.activity = activity;
        // The show-ad date in these preferences drives isShownToday(), and the offline-first flag
        // drives showOfflineTip().
        userSettings = AppPreferences.getInstance(activity);
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadListener = listener;
    }

    public void setTtsPlayer(TranslatePlayer player) {
        ttsPlayer = player;
    }

    /**
     * 设置生词本key
     */
    public void setWordbookKey(String key) {
        this.wordbookKey = key;
    }

    /**
     * With clearCache(true) and LOAD_NO_CACHE, each loadUrl fetches the page again rather than
     * reusing a cached copy. JavaScript is enabled for the page scripts and the bridge, and zoom
     * is turned off.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(QuickReturnWebView quickWebView) {
        webView = quickWebView;
        quickWebView.clearCache(true);

        WebSettings webSettings = quickWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDefaultTextEncodingName("utf-8");

        quickWebView.setReturnTopView(null);
        // Page scripts can reach this object as android_translate, but only its
        // @JavascriptInterface methods, which here means onBaseInitBuildSuccess() alone.
        quickWebView.addJavascriptInterface(this, "android_translate");

        quickWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logInfo("onPageFinished");
                // Every finished load, including the one started by onTransResult(), renders
                // whatever result and dictionary are stored at that moment.
                showTransResult();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each link itself instead of handing it to
                // another app.
                return false;
            }
        });

        // Receives the container field's value as it is now, so a setContainer() call made later
        // does not reach this client.
        chromeClient = new QuickReturnWebView.VideoChromeClient(container, webView) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.logInfo(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setContentScale(webView.getScale());
        // The bridge is attached to the WebView first; then both interceptors are registered, and
        // onTransResult() later gives them the query data.
        jsBridge = new JSBridge();
        jsBridge.invoke(webView);

        transInterceptor = new TransInterceptor();
        dictInterceptor = new SecondQueryBridge(this);
        jsBridge.addJSBridgeInterceptor(transInterceptor);
        jsBridge.addJSBridgeInterceptor(dictInterceptor);
    }

    public void setTransCallback(TransMoreDataBuilder callback) {
        transCallback = callback;
        // Throws a NullPointerException if setupWebView() has not yet created dictInterceptor.
        dictInterceptor.setMoreDataBuilder(transCallback);
    }

    /**
     * 翻译
     */
    public void translate(String query, String from, String to) {
        // The query and the pair are stored so that retryOnline() can send them again and
        // showTransResult() can use the pair for history and the offline checks.
        this.query = query;
        fromLang = from;
        toLang = to;
        queryTrans(query, from, to);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void stopPlayback() {
        if (ttsPlayer != null) {
            ttsPlayer.stopPlayback();
        }
    }

    /**
     * 语音
     */
    private void speak(String text, String language) {
        // Tells the page to stop its TTS state and stops any video before speaking offline. A
        // player is created on demand when setTtsPlayer() supplied none.
        notifyStopTts();
        stopWebLoading();
        if (ttsPlayer == null) {
            ttsPlayer = new TranslatePlayer(activity);
        }
        ttsPlayer.speakOffline(text, language);
    }

    /**
     * Stops video, native playback and the page's TTS state together, in that order.
     */
    public void stopAll() {
        Logger.logInfo("stopAll");
        stopWebLoading();
        Logger.logInfo("stopTTS");
        if (ttsPlayer != null) {
            ttsPlayer.stopPlayback();
        }
        notifyStopTts();
    }

    private void stopWebLoading() {
        if (webView != null) {
            webView.stopVideo();
        }
    }

    private void notifyStopTts() {
        Logger.logInfo("html stopHtmlRepeatAnim");
        if (jsBridge != null) {
            // Sends a one-way notice with no parameters and no callback.
            jsBridge.sendRequestToJavascript("onNativeStopTTS", null, null);
        }
    }

    public void scrollToTop() {
        // onNativeSetPageScrollTop
        if (jsBridge != null) {
            try {
                JSONObject param = new JSONObject();
                // needAni is true, so the page receives a request for an animated scroll to the
                // top.
                param.put("needAni", true);
                jsBridge.sendRequestToJavascript("onNativeSetPageScrollTop", param, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 翻译查询
     */
    private void queryTrans(String query, String from, String to) {
        // Builds the request map. For example, query "hello", from "auto", to "zh" gives
        // needfixl=1, page=translate, inputMode=0, plus zhType and is_show_ad when they apply.
        this.query = query;
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("from", from);
        params.put("to", to);
        params.put("page", "translate");
        params.put("inputMode", "0");
        // needfixl is "1" only when the source is exactly "auto"; any explicit source such as "en"
        // sends "0".
        if ("auto".equals(from)) {
            params.put("needfixl", "1");
        } else {
            params.put("needfixl", "0");
        }
        // When ARouter finds no settings service, zhType is left out of the request instead of
        // being sent empty.
        ISettingConfigService service = ARouter.getInstance().navigation(ISettingConfigService.class);
        if (service != null) {
            String zhType = service.getRegion();
            params.put("zhType", zhType);
        }
        // Sends is_show_ad=0 when the stored show-ad date equals today's date string, and 1
        // otherwise.
        if (isShownToday()) {
            params.put("is_show_ad", "0");
        } else {
            params.put("is_show_ad", "1");
        }
        if (onlineFirst) {
            params.put("priority", "online_first");
        }
        // The lambda captures the query parameter rather than the field, so the wordbook fallback
        // in onTransResult() looks up the text of this request.
        TranslateHelper.translate(activity, params, (result, dic) -> onTransResult(query, result, dic));
    }

    private void onTransResult(String query, TransResult result, Dictionary dic) {
        // Falls back to the wordbook only when the result is null or its fanyi is empty, the
        // activity exists, and a wordbook key was set. A matching ProDict then replaces both the
        // result and the dictionary, with the dictionary built with "en".
        if ((result == null || TextUtils.isEmpty(result.getFanyi())) && activity != null && !TextUtils.isEmpty(wordbookKey)) {
            ProDict proDict = DictQueryHelper.findByKey(activity, wordbookKey, query);
            if (proDict != null) {
                dic = Dictionary.create(proDict.getQueryKey(), proDict.getDictJson(), "en");
                result = EntityUtil.createFromProDict(proDict);
            }
        }
        // Both interceptors receive the pair before loadUrl, so the data is in place when the
        // newly loaded page sends its requests.
        if (transInterceptor != null) {
            transInterceptor.setData(result, dic);
        }
        if (dictInterceptor != null) {
            dictInterceptor.setQueryData(result, dic);
        }
        transResult = result;
        dictionary = dic;

        String urlPrefix = "file:///android_asset/html/";
        String transPage = "fanyi_content.html";
        String url = urlPrefix + transPage;
        boolean isDebug = ClickStatUtil.isDebugEnv(activity);
        // In a debug environment the page comes from a remote http URL instead of the bundled
        // asset.
        if (isDebug) {
            url =  "http://test-server.example:8800/static/apptest/" + transPage;
        }
        // Without a WebView the result is still stored, but no page loads and showTransResult() is
        // never triggered.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 判断是否是当天显示广告
     */
    private boolean isShownToday() {
        // Compares plain yyyy-MM-dd strings for the current local date. For example, a stored
        // "2024-05-01" matches only on that calendar day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = format.format(new Date(System.currentTimeMillis()));
        return userSettings.getShowAdDate().equals(today);
    }

    private void showOfflineTip() {
        try {
            String is2g3g = "";
            // is2g3g is "1" only when offline-first is on, a network is available and its type is
            // not 1; otherwise an empty string is sent.
            if (userSettings.isOfflineTransFirst() && NetworkUtil.isNetworkAvailable(activity) && NetworkUtil.getNetworkType(activity) != 1) {
                is2g3g = "1";
                Logger.logInfo("is2g3g");
            }
            JSONObject param = new JSONObject();
            param.put("is2g3g", is2g3g);
            if (this.jsBridge != null) {
                this.jsBridge.sendRequestToJavascript("onNativeShowOfflineTip", param, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDictResult() {
        Logger.logInfo("showDictResult");
        // Shows the page, dismisses any offline dialog through showWebView(), then asks the page
        // for the offline tip.
        webView.setVisibility(View.VISIBLE);
        showWebView();
        showOfflineTip();
    }

    public void clearPendingText() {
        pendingText = "";
    }

    public void speakResultIfEnabled() {
        ISettingConfigService service = ARouter.getInstance().navigation(ISettingConfigService.class);
        // Speaks only when the voice setting is on, a network is available, the result has a
        // target language that TranslateHelper reports as offline, and setAutoSpeak(true) was
        // called.
        if (service != null ? service.isVoiceEnabled() : false) {
            if (transResult != null && NetworkUtil.isNetworkAvailable(activity) && !TextUtils.isEmpty(transResult.getTo())) {
                if (TranslateHelper.isOfflineLanguage(transResult.getTo()) && autoSpeakEnabled) {
                    autoSpeak = true;
                    speak(transResult.getFanyi(), transResult.getTo());
                }
            }
        }
    }

    /**
     * 显示结果
     */
    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    public void retryOnline() {
        // With a network, sends the stored query again with online priority, and that flag then
        // sticks. Without one, opens the wireless settings screen with request code 2314.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            onlineFirst = true;
            queryTrans(query, fromLang, toLang);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 2314);
        }
    }

    private void dismissDialog() {
        // Dismisses the dialog only if it exists and is showing, so calling this repeatedly does
        // nothing extra.
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    private void finishAfterOverdue() {
        activity.finish();
    }

    private void finishAfterLogin() {
        activity.finish();
    }

    private void onOfflineDialogDismissed(DialogInterface dialog) {
        // 离线弹框消失的时候退出当前页面
        activity.finish();
    }

    /**
     * Page scripts call this off the main thread, so it posts itself to the WebView's thread and
     * returns. The second run then finds the main looper and does the work.
     */
    @JavascriptInterface
    public void onBaseInitBuildSuccess() {
        Logger.logInfo("onBaseInitBuildSuccess");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            webView.post(() -> onBaseInitBuildSuccess());
            return;
        }
        // Automatic speech needs either TransAgainActivity or setAutoSpeak(true), plus the voice
        // setting, a network, a non-empty fanyi and target, and a target that TranslateHelper
        // reports as offline.
        if (activity instanceof TransAgainActivity || autoSpeakEnabled) {
            ISettingConfigService service = ARouter.getInstance().navigation(ISettingConfigService.class);
            if (service != null ? service.isVoiceEnabled() : false) {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Logger.logInfo("baidu:init:success:body auto speak");
                    if (transResult != null && !TextUtils.isEmpty(transResult.getFanyi()) && !TextUtils.isEmpty(transResult.getTo())) {
                        if (TranslateHelper.isOfflineLanguage(transResult.getTo())) {
                            speak(transResult.getFanyi(), transResult.getTo());
                        }
                    }
                }
            }
        }
        // The listener is called whether or not speech started.
        if (loadListener != null) {
            loadListener.onLoadDataFinished();
        }
    }

    /**
     * Forwards the mode to both interceptors, the full event to one and only the mode to the
     * other; each is skipped until setupWebView() has created it.
     */
    public void notifyJs(String mode, JSONObject data) {
        if (transInterceptor != null) {
            transInterceptor.onTtsEvent(mode, data);
        }
        if (dictInterceptor != null) {
            dictInterceptor.handleNativeAction(mode);
        }
    }

    /**
     * 处理onActivityResult回传
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            // Forwarded only to the chrome client, so request code 2314 from retryOnline() reaches
            // nothing else here.
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setAutoSpeak(boolean autoSpeakEnabled) {
        this.autoSpeakEnabled = autoSpeakEnabled;
    }

    /**
     * Runs after each page load and takes one of three paths: a result with error 0, a dictionary
     * alone, or no data at all. It returns at once if the activity is gone or finishing.
     */
    private void showTransResult() {
        Logger.logInfo("showTransResult");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (transResult != null && transResult.getError() == 0) {
            // A resultFrom of 11 takes a short path. With a dictionary it saves dictionary history
            // and shows the page with the offline tip; without one it saves result history and
            // shows the page.
            if (transResult.getResultFrom() == 11) {
                if (dictionary != null) {
                    //词典结果
                    EntityUtil.saveHistory(activity, dictionary, fromLang, toLang);
                    showDictResult();
                    return;
                }
                Logger.logInfo("showOfflineResult");
                loading = false;
                showWebView();
                EntityUtil.saveHistory(activity, transResult, dictionary);
                return;
            }
            // A status of -102 skips history, display and stats, and falls through to the return;
            // any other status does all three.
            if (transResult.getStatus() != -102) {
                EntityUtil.saveHistory(activity, transResult, dictionary);
                TransResult result = transResult;
                Dictionary dict = dictionary;
                loading = false;
                webView.setVisibility(View.VISIBLE);
                showWebView();
                // A resultFrom of 12 also asks the page for the offline tip.
                if (12 == result.getResultFrom()) {
                    showOfflineTip();
                }
                if (result != null) {
                    // Each non-empty field logs one event for the card it shows; zh→en and en→zh
                    // log the same event id with different labels.
                    if ("zh".equals(result.getFrom()) && "en".equals(result.getTo())) {
                        StatLogger.logEvent("trans_fanyiresultfinished", "[翻译]在线情况下 成功返回翻译结果的次数 中英");
                    }
                    if ("en".equals(result.getFrom()) && "zh".equals(result.getTo())) {
                        StatLogger.logEvent("trans_fanyiresultfinished", "[翻译]在线情况下 成功返回翻译结果的次数 英中");
                    }
                    if (!TextUtils.isEmpty(result.getWebDefinitions())) {
                        StatService.onEvent(activity, "trans_wordresultfinished", "[翻译]在线情况下 成功返回网络释义的次数");
                    }
                    if (!TextUtils.isEmpty(result.getVideoUrl())) {
                        StatService.onEvent(activity, "zhike_word", "[智课]出现智课单词视频的次数");
                    }
                    if (!TextUtils.isEmpty(result.getSt())) {
                        StatService.onEvent(activity, "trans_examples_appear", "[翻译]例句卡片出现的次数");
                    }
                    if (!TextUtils.isEmpty(result.getStTag())) {
                        StatService.onEvent(activity, "trans_examples_appearselect", "[翻译]例句卡片中出现筛选例句按钮的次数");
                    }
                    if (!TextUtils.isEmpty(result.getGeneralKnowledge())) {
                        StatService.onEvent(activity, "trans_wordcollection_appear", "[翻译]单词集锦卡片出现的次数");
                    }
                    // Counted only when hasChenyuOrMeans accepts the zdict data, not merely when
                    // the data is non-empty.
                    if (!TextUtils.isEmpty(result.getZdict()) && TransResultParser.hasChenyuOrMeans(result.getZdict())) {
                        StatService.onEvent(activity, "trans_zhzh_appear", "[翻译]中中释义卡片出现的次数");
                    }
                    if (!TextUtils.isEmpty(result.getEdict())) {
                        StatService.onEvent(activity, "trans_enen_appear", "[翻译]英英释义卡片出现的次数");
                    }
                    if (!TextUtils.isEmpty(result.getNetData())) {
                        StatService.onEvent(activity, "trans_netmean_appear", "[翻译]网络释义出现的次数");
                    }
                    if (!TextUtils.isEmpty(result.getKeyWords())) {
                        StatService.onEvent(activity, "trans_import_appear", "[翻译]重点单词卡片出现的次数");
                    }
                    if ("1".equals(result.getInDict())) {
                        StatService.onEvent(activity, "trans_repeat_appear", "[翻译]出现复读按钮的次数 翻译结果");
                    }
                    if (!TextUtils.isEmpty(result.getFanyiAd())) {
                        StatService.onEvent(activity, "trans_ad_hit", "[广告]翻译结果页有广告的次数");
                    }
                    if (!TextUtils.isEmpty(result.getCollinsDict())) {
                        StatService.onEvent(activity, "result_colins", "[翻译]柯林斯词典tab出现次数");
                    }
                    // Counted only when parseEntry returns non-empty text from the Oxford data.
                    if (!TextUtils.isEmpty(result.getOxfordDict())
                            && !TextUtils.isEmpty(JsonResponseParser.parseEntry(result.getOxfordDict()))) {
                        StatService.onEvent(activity, "result_Oxford", "[翻译]牛津词典tab出现次数");
                    }
                    if ("en".equals(result.getFrom()) && "zh".equals(result.getTo()) && !TextUtils.isEmpty(result.getSimworks())) {
                        StatService.onEvent(activity, "result_translator", "[翻译家]翻译结果页出现翻译家卡片的次数");
                    }
                    if (!TextUtils.isEmpty(result.getBaikeImageUrl())) {
                        // Logs the same event id with one of two labels, depending on whether the
                        // network type is 1.
                        if (NetworkUtil.getNetworkType(activity) == 1) {
                            StatService.onEvent(activity, "fanyi_photo", "[翻译]翻译结果页出现图片的次数 原图");
                        } else {
                            StatService.onEvent(activity, "fanyi_photo", "[翻译]翻译结果页出现图片的次数 默认图");
                        }
                    }
                }
                if (dict != null) {
                    StatService.onEvent(activity, "trans_repeat_appear", "[翻译]出现复读按钮的次数 query");
                    // The en→zh case returns early, so every other language pair, not only zh→en,
                    // logs the zh→en label.
                    if ("en".equals(dict.getLangFrom()) && "zh".equals(dict.getLangTo())) {
                        StatLogger.logEvent("trans_wordresultfinished", "[翻译]在线情况下 成功返回词典释义的次数: 英中");
                        return;
                    }
                    StatLogger.logEvent("trans_wordresultfinished", "[翻译]在线情况下 成功返回词典释义的次数: 中英");
                }
            }
            return;
        }
        // Reached when the result is null or has a nonzero error; a dictionary alone is still
        // saved to history and shown.
        if (dictionary != null) {
            EntityUtil.saveHistory(activity, dictionary, fromLang, toLang);
            showDictResult();
            return;
        }
        //不请求任何结果时
        if (!TranslateHelper.isExtendedLanguagePair(fromLang, toLang)) {
            ToastUtils.show(R.string.trans_no_offline, Toast.LENGTH_LONG);
        } else if (!TranslateHelper.isOfflinePackReady(activity, fromLang, toLang)) {
            // 引导去下载离线包
            if (offlineDialog == null) {
                offlineDialog = new OfflineDownloadHintDialog(activity);
            }
            // The reused dialog gets its language and dismiss listener set again on every show.
            offlineDialog.setDownloadLanguage(TranslateHelper.getOfflinePackName(fromLang, toLang));
            offlineDialog.setOnDismissListener(dialog -> onOfflineDialogDismissed(dialog));
            offlineDialog.show();
        } else if (!SapiAccountManager.getInstance().isLogin()) {
            // 未登录提示登录
            OfflineSingleDialog dialog = new OfflineSingleDialog(activity, R.string.trans_offline_login_hint, 0);
            dialog.setCancelListener(() -> finishAfterLogin());
            dialog.show();
        } else {
            // 过期弹框提示
            StatService.onEvent(activity, "Alert_unactivatedorexpired", "[提示]弹出“离线包未购买或已过期，请购买”的次数");
            OfflineSingleDialog dialog = new OfflineSingleDialog(activity, R.string.trans_offline_overdue, 0);
            dialog.setCancelListener(() -> finishAfterOverdue());
            dialog.show();
        }
        // Logged in all four branches, including the toast-only one.
        StatService.onEvent(activity, "trans_offline", "[翻译]离线情况下无任何结果的次数");
    }
}
