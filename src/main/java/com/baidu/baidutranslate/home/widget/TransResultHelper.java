/*
 * Builds translation requests and post-processes their results for a TransResultView.
 * requestTranslate() fills a parameter map from the query, the languages and this helper's flags,
 * sends it through TranslateHelper, and forwards the callback pair unchanged to the listener.
 * handleResult() is a separate step: it saves history, shows toasts or offline-pack dialogs, logs
 * statistics events, and updates the view's language bar through switchLanguage(). fromLang and
 * toLang are shared state. requestTranslate() and setLanguages() overwrite them, and
 * handleResult(), handleDictionary() and showOfflineHint() read them, so they always reflect the
 * most recent of those calls.
 */
package com.baidu.baidutranslate.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.TransResultParser;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.home.widget.langbar.TransResultView;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ScoreStateUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.OfflineDownloadHintDialog;
import com.baidu.baidutranslate.widget.OfflineLanguageDialog;
import com.baidu.baidutranslate.widget.OfflineSingleDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取翻译结果帮助类
 *
 */
public final class TransResultHelper {

    private String fromLang;
    private String toLang;
    private boolean fixLanguage;
    private boolean preferOnline;
    private Context context;
    private AppPreferences settings; // 数据缓存
    private TransResultListener listener;
    private OfflineDownloadHintDialog offlineDialog;
    /**
     * Refreshed around each history save in handleResult(), and created only when a context is
     * given.
     */
    private ScoreStateUtil historyManager;

    public TransResultHelper(Context context, TransResultListener listener) {
        this.listener = listener;
        this.context = context;
        // Without a context, settings and historyManager stay null, and requestTranslate() and
        // handleResult() return at once.
        if (this.context != null) {
            settings = AppPreferences.getInstance(this.context);
            historyManager = new ScoreStateUtil(this.context);
        }
    }

    /**
     * When true, later requests add priority=online_first; when false, the parameter is left out.
     */
    public final void setPreferOnline(boolean preferOnline) {
        this.preferOnline = preferOnline;
    }

    /**
     * The flag is inverted on the wire: true sends needfixl "0" and false sends "1".
     */
    public final void setFixLanguage(boolean fixLanguage) {
        this.fixLanguage = fixLanguage;
    }

    /**
     * 设置语言
     */
    public final void setLanguages(String from, String to) {
        // These values are only stored; they apply to handleResult() and to the offline hint until
        // the next requestTranslate() overwrites both fields.
        fromLang = from;
        toLang = to;
    }

    /**
     * 请求获取翻译结果
     */
    public final void requestTranslate(String query, String from, String to) {
        if (context == null) return;
        // Overwriting the fields here ties later history saves and language switches in
        // handleResult() to this request's pair.
        fromLang = from;
        toLang = to;
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("from", fromLang);
        params.put("to", toLang);
        params.put("page", "translate");
        params.put("lfixver", "1");

        // 是否需要展示广告
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        // A stored show-ad date that matches today's yyyy-MM-dd string in the device locale gives
        // "0"; any other stored value, such as an earlier day, gives "1".
        if (settings.getShowAdDate().equals(date)) {
            params.put("is_show_ad", "0");
        } else {
            params.put("is_show_ad", "1");
        }

        // 如果优先在线翻译，添加参数
        if (preferOnline) {
            params.put("priority", "online_first");
        }

        // 是否需要进行语种修复
        if (fixLanguage) {
            params.put("needfixl", "0");
        } else {
            params.put("needfixl", "1");
        }

        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // The settings service's region is sent as zhType only when the service is found;
        // otherwise the parameter is left out.
        ISettingConfigService configService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
        if (configService != null) {
            params.put("zhType", configService.getRegion());
        }

        // The callback only forwards to notifyResult, so the listener receives the result and
        // dictionary exactly as TranslateHelper delivers them.
        TranslateHelper.translate(context, params, (transResult, dictionary) -> notifyResult(transResult, dictionary));
    }

    private void notifyResult(TransResult transResult, Dictionary dictionary) {
        // With a null listener, the result is dropped without notice.
        if (listener != null) {
            listener.onTransResult(transResult, dictionary);
        }
    }

    /**
     * 处理翻译结果
     */
    public final void handleResult(TransResult transResult, Dictionary dictionary, TransResultView transResultView) {
        if (context == null) return;
        // Success means error 0 and non-empty fanyi text. Every other case, including a null
        // transResult, goes to the dictionary branch below and returns there.
        if (transResult != null && transResult.getError() == 0 && !TextUtils.isEmpty(transResult.getFanyi())) {
            // 如果返回历史结果
            if (transResult.getResultFrom() == 11) {
                // A history result refreshes history, saves either the dictionary or the plain
                // result, and lets a dictionary drive the language bar. It then returns before the
                // pack prompt and the statistics below.
                historyManager.refresh();
                if (dictionary != null) {
                    EntityUtil.saveHistory(context, dictionary, fromLang, toLang);
                    handleDictionary(dictionary, transResultView);
                } else {
                    // 保存到历史记录
                    EntityUtil.saveHistory(context, transResult, null);
                }
                return;
            }
            // 判断如果是不支持的翻译语言
            if (transResult.getStatus() == -102) {
                // This status shows the unsupported-direction toast using the long names of both
                // languages, then returns without saving history or logging result statistics.
                String from = transResult.getFrom();
                String to = transResult.getTo();
                String fromLangName = TranslateHelper.getLongLangName(context, from);
                String toLangName = TranslateHelper.getLongLangName(context, to);
                ToastUtils.show(context.getString(R.string.trans_unsupported_direction_error, fromLangName, toLangName));
                StatService.onEvent(context, "buzhichi", "[翻译]出现：抱歉，暂不支持 xx语和 xx语之间的翻译 的次数", 1);
                return;
            }
        } else {
            // 词典结果
            if (dictionary == null) {
                // When there is no dictionary, the user gets a generic failure toast if online; if
                // offline, the offline-pack hint is shown whatever the error code.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.get_data_failure, Toast.LENGTH_SHORT);
                } else {
                    if (transResult != null && transResult.getError() == 11) {
                        // 无结果
                        showOfflineHint();
                    } else {
                        showOfflineHint();
                    }
                }
            } else {
                // 保存到历史记录
                EntityUtil.saveHistory(context, dictionary, fromLang, toLang);
                // Dictionary results are saved under the current fromLang/toLang before they
                // update the view and refresh history.
                handleDictionary(dictionary, transResultView);
                if (historyManager != null) {
                    historyManager.refresh();
                }
            }
            // Every non-success case ends here, so code below runs only with a non-null
            // transResult that has error 0 and non-empty text.
            return;
        }
        // 统计非wifi环境提示进入离线包下载页面弹框的出现次数
        String offLinePackName = "";
        // The pack prompt applies only to extended language pairs when the network type is not 1,
        // the type that the image check further down treats as WiFi.
        if (TranslateHelper.isExtendedLanguagePair(fromLang, toLang) && NetworkUtil.getNetworkType(context) != 1) {
            offLinePackName = TranslateHelper.getOfflinePackName(fromLang, toLang);

            boolean isEnOffLinePack = "chs_eng".equals(offLinePackName);
            boolean isJpOffLinePack = "chs_jpa".equals(offLinePackName);
            boolean isKorOffLinePack = "chs_kor".equals(offLinePackName);

            int enQueryCount = settings.getNonWifiEnQueryCount();
            int jpQueryCount = settings.getNonWifiJpQueryCount();
            int korQueryCount = settings.getNonWifiKorQueryCount();
            // logStatus starts true, so a pack other than the three named ones always reaches the
            // dialog step.
            boolean logStatus = true;

            if (offLinePackName != null) {
                if (isEnOffLinePack) {
                    // 日志状态
                    logStatus = settings.isStatisticsNonWifiEnQuery();
                    // While the statistics flag is set, the first 50 queries for a pack only
                    // increase its counter and suppress the dialog. For example, a count of 49
                    // becomes 50 and nothing is shown; the next query sees 50 and shows the
                    // dialog. A false flag shows the dialog every time.
                    if (logStatus && enQueryCount < 50) {
                        settings.setNonWifiEnQueryCount(++enQueryCount);
                        logStatus = false;
                    }
                } else if (isJpOffLinePack) {
                    logStatus = settings.isStatisticsNonWifiJpQuery();
                    if (logStatus && jpQueryCount < 50) {
                        settings.setNonWifiJpQueryCount(++jpQueryCount);
                        logStatus = false;
                    }
                } else if (isKorOffLinePack) {
                    logStatus = settings.isStatisticsNonWifiKorQuery();
                    if (logStatus && korQueryCount < 50) {
                        settings.setNonWifiKorQueryCount(++korQueryCount);
                        logStatus = false;
                    }
                }
                if (logStatus) {
                    // 如果离线包是否准备好
                    if (TranslateHelper.isOfflinePackReady(context, fromLang, toLang)) {
                        StatService.onEvent(context, "Alert_NotWi-Fi_offlinepack",
                                "[弹窗]您正在使用流量查询，可以到下载离线包页设置“2G/3G/4G网络优先离线翻译”弹框的次数" + offLinePackName);
                        new OfflineLanguageDialog(context, offLinePackName, (byte) 0).show();
                    } else {
                        StatService.onEvent(context, "Alert_using data",
                                "[弹窗]您正在使用流量查询，建议下载中日/韩/英离线包 弹框的次数" + offLinePackName);
                        new OfflineLanguageDialog(context, offLinePackName).show();
                    }
                }
            }
        }

        // 翻译结果
        if (transResult != null) {
            // 中英翻译结果
            if ("zh".equals(transResult.getFrom()) && "en".equals(transResult.getTo())) {
                StatLogger.logEvent("trans_fanyiresultfinished", "[翻译]在线情况下 成功返回翻译结果的次数 中英");
            }

            // 英中翻译结果
            if ("en".equals(transResult.getFrom()) && "zh".equals(transResult.getTo())) {
                StatLogger.logEvent("trans_fanyiresultfinished", "[翻译]在线情况下 成功返回翻译结果的次数 英中");
            }

            // 返回网络释义,统计在线且网络释义有返回的次数
            if (!TextUtils.isEmpty(transResult.getWebDefinitions())) {
                StatService.onEvent(context, "trans_wordresultfinished", "[翻译]在线情况下 成功返回网络释义的次数");
            }

            // 返回智课视频,统计在线且智课视频有返回的次数
            if (!TextUtils.isEmpty(transResult.getVideoUrl())) {
                StatService.onEvent(context, "zhike_word", "[智课]出现智课单词视频的次数");
            }

            // 如果有例句
            if (!TextUtils.isEmpty(transResult.getSt())) {
                StatService.onEvent(context, "trans_examples_appear", "[翻译]例句卡片出现的次数");
            }

            // 如果例句显示有筛选按钮
            if (!TextUtils.isEmpty(transResult.getStTag())) {
                StatService.onEvent(context, "trans_examples_appearselect", "[翻译]例句卡片中出现筛选例句按钮的次数");
            }

            // 单词集锦显示
            if (!TextUtils.isEmpty(transResult.getGeneralKnowledge())) {
                StatService.onEvent(context, "trans_wordcollection_appear", "[翻译]单词集锦卡片出现的次数");
            }

            // 中中释义
            if (!TextUtils.isEmpty(transResult.getZdict())) {
                // The Chinese-Chinese card is counted only when TransResultParser.hasChenyuOrMeans
                // accepts the zdict text, not merely because it is non-empty.
                if (TransResultParser.hasChenyuOrMeans(transResult.getZdict())) {
                    StatService.onEvent(context, "trans_zhzh_appear", "[翻译]中中释义卡片出现的次数");
                }
            }

            // 英英释义
            if (!TextUtils.isEmpty(transResult.getEdict())) {
                StatService.onEvent(context, "trans_enen_appear", "[翻译]英英释义卡片出现的次数");
            }

            // 网络释义
            if (!TextUtils.isEmpty(transResult.getNetData())) {
                StatService.onEvent(context, "trans_netmean_appear", "[翻译]网络释义出现的次数");
            }

            // 重点单词
            if (!TextUtils.isEmpty(transResult.getKeyWords())) {
                StatService.onEvent(context, "trans_import_appear", "[翻译]重点单词卡片出现的次数");
            }

            // 复读按钮
            if ("1".equals(transResult.getInDict())) {
                StatService.onEvent(context, "trans_repeat_appear", "[翻译]出现复读按钮的次数 翻译结果");
            }

            // 广告
            if (!TextUtils.isEmpty(transResult.getFanyiAd())) {
                StatService.onEvent(context, "trans_ad_hit", "[广告]翻译结果页有广告的次数");
            }

            // 柯林斯词典tab
            if (!TextUtils.isEmpty(transResult.getCollinsDict())) {
                StatService.onEvent(context, "result_colins", "[翻译]柯林斯词典tab出现次数");
            }

            // 牛津词典tab
            if (!TextUtils.isEmpty(transResult.getOxfordDict())) {
                // Oxford is counted only when parseEntry returns a non-empty entry from the
                // dictionary text.
                if (!TextUtils.isEmpty(JsonResponseParser.parseEntry(transResult.getOxfordDict()))) {
                    StatService.onEvent(context, "result_Oxford", "[翻译]牛津词典tab出现次数");
                }
            }

            // 翻译家
            if ("en".equals(transResult.getFrom()) && "zh".equals(transResult.getTo())) {
                if (!TextUtils.isEmpty(transResult.getSimworks())) {
                    StatService.onEvent(context, "result_translator", "[翻译家]翻译结果页出现翻译家卡片的次数");
                }
            }

            // 图片
            if (!TextUtils.isEmpty(transResult.getBaikeImageUrl())) {
                // 如果是在wifi环境下的图片显示
                if (NetworkUtil.getNetworkType(context) == 1) {
                    StatService.onEvent(context, "fanyi_photo", "[翻译]翻译结果页出现图片的次数 原图");
                } else {
                    // Off WiFi, night mode logs the original-image label and day mode logs the
                    // default-image label; nothing is logged when the settings service is missing.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    ISettingConfigService configService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                    if (configService != null) {
                        if (configService.isNightMode()) {
                            StatService.onEvent(context, "fanyi_photo", "[翻译]翻译结果页出现图片的次数 原图");
                        } else {
                            StatService.onEvent(context, "fanyi_photo", "[翻译]翻译结果页出现图片的次数 默认图");
                        }
                    }
                }
            }
        }

        // 词典结果
        if (dictionary != null) {
            // 英中词典结果
            if ("en".equals(dictionary.getLangFrom()) && "zh".equals(dictionary.getLangTo())) {
                // Any dictionary pair other than en to zh, not only zh to en, is logged with the
                // zh-en label.
                StatLogger.logEvent("trans_wordresultfinished", "[翻译]在线情况下 成功返回词典释义的次数: 英中");
            } else {
                StatLogger.logEvent("trans_wordresultfinished", "[翻译]在线情况下 成功返回词典释义的次数: 中英");
            }
        }

        // 词典中复读
        if (dictionary != null) {
            if (transResult != null) {
                if ("en".equals(transResult.getFrom())) {
                    StatService.onEvent(context, "trans_repeat_appear", "[翻译]出现复读按钮的次数 query");
                }
            }
        }

        // AB测试
        if ("1".equals(transResult.getIsHitAB())) {
            // An AB hit sets the bar to the result's own pair and ignores fromLang. Otherwise the
            // bar switches only when the returned target differs from oldTo, and fromLang stays
            // the source.
            switchLanguage(transResult.getFrom(), transResult.getTo(), transResultView);
        } else {
            // 语种修复
            if (!TextUtils.isEmpty(transResult.getTo()) && !transResult.getTo().equals(transResult.getOldTo())) {
                switchLanguage(fromLang, transResult.getTo(), transResultView);
            }
        }

        // Result source 12 also shows the offline tip on the result web view.
        if (12 == transResult.getResultFrom()) {
            refreshWebView(transResultView);
        }
        // 保存到历史记录
        if (transResult.getFrom() != null) {
            // History is saved only when the result names a source language, but the history
            // refresh below runs either way.
            EntityUtil.saveHistory(context, transResult, dictionary);
        }
        historyManager.refresh();
        // 泰国DTAC运营商提示
        if (52018 == NetworkUtil.getOperator(context)) {
            // The long operator toast comes last, after history handling, on every successful
            // result that is not a history result.
            ToastUtils.show(R.string.thailand_dtac_toast, Toast.LENGTH_LONG);
        }
    }

    /**
     * 处理词典结果
     */
    private void handleDictionary(Dictionary dictionary, TransResultView transResultView) {
        // Callers pass only non-null dictionaries. A target that differs from toLang first sets
        // fromLang with that target; when fromLang is not "auto", the dictionary's own pair then
        // replaces it. For example, fromLang auto, toLang zh and a dictionary en to zh trigger
        // neither switch.
        if (!dictionary.getLangTo().equals(toLang)) {
            switchLanguage(fromLang, dictionary.getLangTo(), transResultView);
        }
        if (!"auto".equals(fromLang)) {
            switchLanguage(dictionary.getLangFrom(), dictionary.getLangTo(), transResultView);
        }
        refreshWebView(transResultView);

        // Each dictionary handled here is counted under the offline event, including dictionaries
        // from history results.
        StatService.onEvent(App.getAppContext(), "trans_offline", "[翻译]离线情况下出现词典结果的次数");
    }

    /**
     * 刷新翻译结果浮层
     */
    private static void refreshWebView(TransResultView transResultView) {
        // A null view or a null web view makes this a no-op.
        if (transResultView != null) {
            HomeTransResultWebView webView = transResultView.getResultWebView();
            if (webView != null) {
                webView.showOfflineTip();
            }
        }
    }

    /**
     * 展示引导下载离线包提示
     */
    private void showOfflineHint() {
        if (context == null) return;
        // 不支持的离线包语种，提示不支持此离线翻译
        if (!TranslateHelper.isExtendedLanguagePair(fromLang, toLang)) {
            // Pairs without offline support only get a long toast, with no dialog.
            ToastUtils.show(R.string.trans_no_offline, Toast.LENGTH_LONG);
        } else {
            // A ready pack that still gave no result leads to a login prompt when signed out, and
            // otherwise to the unpurchased-or-expired prompt.
            if (TranslateHelper.isOfflinePackReady(context, fromLang, toLang)) {
                // 未登录
                if (!SapiAccountManager.getInstance().isLogin()) {
                    OfflineSingleDialog loginDialog = new OfflineSingleDialog(context, R.string.trans_offline_login_hint, 0);
                    loginDialog.setCancelListener(() -> onLoginClick());
                    loginDialog.show();
                } else {
                    StatService.onEvent(context, "Alert_unactivatedorexpired", "[提示]弹出“离线包未购买或已过期，请购买”的次数");
                    OfflineSingleDialog overdueDialog = new OfflineSingleDialog(context, R.string.trans_offline_overdue, 0);
                    overdueDialog.setCancelListener(() -> onBuyClick());
                    overdueDialog.show();
                }
            } else {
                // The download dialog is created once and reused, and its pack name is refreshed
                // before each show.
                if (offlineDialog == null) {
                    offlineDialog = new OfflineDownloadHintDialog(context);
                }
                offlineDialog.setDownloadLanguage(TranslateHelper.getOfflinePackName(fromLang, toLang));
                offlineDialog.show();
            }
        }
        // This event is logged on every path after the context check, whichever hint was shown.
        StatService.onEvent(context, "trans_offline", "[翻译]离线情况下无任何结果的次数");
    }

    private static void onLoginClick() {}
    private static void onBuyClick() {}

    /**
     * 切换语言
     */
    private static void switchLanguage(String from, String to, TransResultView transResultView) {
        // A null view skips the update, so language switches are optional for callers that have no
        // result view.
        if (transResultView != null) {
            transResultView.setLanguages(from, to);
        }
    }
}
