/*
 * Handles requests that a translation-result web page sends through a JS bridge: each action
 * string routes to a branch that opens a native screen, copies text, logs a stat event, shares,
 * plays or stops speech, or builds the data the page needs to render. setData supplies the
 * translation result and dictionary entry, and derives from, to and query from them;
 * interceptRequest then caches the bridge and preferences that later callbacks and helpers read.
 * Speech requests flow from playTts or the pronunciation dialog into dispatchTtsPlayback, which
 * maps the page's language type to a player language and picks single or repeat playback. The
 * player reports back through onTtsEvent, which echoes the last request to the page over the
 * cached bridge.
 */
package com.baidu.baidutranslate.trans.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.EnlageActivity;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TextWidthCalculator;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.fragment.ExampleSentenceFragment;
import com.baidu.baidutranslate.fragment.PicPreviewFragment;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.favorite.helper.FavoriteOperations;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.humantrans.fragment.TranslatorPageLauncher;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.reading.generalreading.fragment.WordSentenceRecordActivity;
import com.baidu.baidutranslate.router.feed.FeedNavigator;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.trans.TranslateFeDb;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.baidutranslate.widget.PrivacyDialog;
import com.baidu.baidutranslate.widget.PronounceChoiceDialog;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.baidutranslate.widget.TransErrorReportDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.codec.UrlUtil;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.EncodeUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge interceptor for the result page; release and onActivityResult are empty, so the only
 * state it keeps is the fields below, which live as long as the instance.
 */
public final class TransInterceptor implements JSBridge.JsBridgeInterceptor {

    /**
     * Online translation result given to setData; may be null when only a dictionary entry exists.
     */
    private TransResult transResult;
    /**
     * Dictionary entry given to setData; when not null it marks the page as a dictionary hit for
     * several stat labels.
     */
    private Dictionary dictionary;

    /**
     * Source language, target language and query text, copied in setData from the result, or from
     * the dictionary when there is no result; read by the error report dialog, the
     * human-translation length bucket and openHumanTrans.
     */
    private String fromLang;
    private String toLang;
    private String query;
    /**
     * Cached on every interceptRequest call; notifyJsTtsStopped, updateTtsIconState, onTtsEvent
     * and resetQuickReturn all send to or inspect the page through it.
     */
    private JSBridge bridge;
    /**
     * Created lazily by the first stop or play call and then shared by every stop, single-segment
     * and repeat playback path.
     */
    private TranslatePlayer ttsPlayer;
    /**
     * Parameters of the most recent playTts request; used to detect a second tap on the same text
     * and to describe the playback in onTtsEvent.
     */
    private JSONObject lastTtsParams;

    /**
     * Loaded on the first interceptRequest; helpers such as openHumanTrans and playWordTts read
     * it, so they depend on at least one request having arrived.
     */
    private AppPreferences prefs;
    /**
     * Created on the first share request and reused afterwards.
     */
    private ShareManager shareManager;

    /**
     * Action name of the most recent request, overwritten on every call.
     */
    private String currentAction;

    /**
     * The result takes priority: when both are given, languages and query come from the result.
     * When both are null, both fields are cleared but from, to and query keep whatever values an
     * earlier call left.
     */
    public final void setData(TransResult transResult, Dictionary dictionary) {
        this.transResult = transResult;
        this.dictionary = dictionary;
        if (transResult != null) {
            this.fromLang = transResult.getFrom();
            this.toLang = transResult.getTo();
            this.query = transResult.getQuery();
        } else if (dictionary != null) {
            this.fromLang = dictionary.getLangFrom();
            this.toLang = dictionary.getLangTo();
            this.query = dictionary.getTermKey();
        }
    }

    @Override
    public final JSONObject interceptRequest(JSBridge bridge, String action, JSONObject params) {
        this.bridge = bridge;
        Context context = bridge.getContext();
        bridge.getWebView();
        // Recorded before any branch runs, so it changes even when a branch exits early on bad
        // input.
        currentAction = action;

        // Preferences are fetched once per instance; later requests reuse the same object.
        if (prefs == null) {
            prefs = AppPreferences.getInstance(context);
        }

        // The action string is matched exactly as the page sends it. With a result present the
        // whole result is shown enlarged; otherwise only the page's text is shown, in the target
        // language, and an empty text does nothing beyond the stat event.
        if ("maginifyText".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            if (transResult != null) {
                StatService.onEvent(context, "sentence_enlarge", "[翻译]点击“放大”按钮的次数 命中词典");
                EnlageActivity.startFromTransResult(context, transResult);
            } else {
                StatService.onEvent(context, "sentence_enlarge", "[翻译]点击“放大”按钮的次数 未命中词典");
                String text = params.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    EnlageActivity.startWithAutoTts(context, text, toLang, false);
                }
            }
        } else if ("copyText".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            // Nothing is copied and no toast appears when text is empty; an unknown or missing
            // copyType keeps the generic success message and logs no event.
            String text = params.optString("text");
            String copyType = params.optString("copyType");
            if (!TextUtils.isEmpty(text)) {
                ClipboardUtil.copyText(context, text);

                int hintResId = R.string.copy_success;
                if ("fanyi".equals(copyType)) {
                    hintResId = R.string.trans_copy_success;
                    StatService.onEvent(context, "sentence_copy",
                            "[翻译]未命中词典的主卡片中点击复制按钮的次数");
                } else if ("query".equals(copyType)) {
                    hintResId = R.string.copy_success_text;
                    StatService.onEvent(context, "sentence_copy",
                            "[翻译]未命中词典的主卡片中点击复制按钮的次数");
                } else if ("dict".equals(copyType)) {
                    hintResId = R.string.dict_copy_success;
                    StatService.onEvent(context, "result_copy",
                            "[翻译]命中词典的主卡片中点击复制的次数");
                }
                ToastUtils.show(hintResId, Toast.LENGTH_SHORT);
            }
        } else if ("jumpPage".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            String webType = params.optString("webtype");
            // A tap on a highlighted word: one general event is logged, then an event chosen by
            // sType, then logTranslateSubStat adds another only if sType matches one of its keys;
            // finally the word is translated again from auto-detected language into Chinese.
            if ("transResult".equals(webType)) {
                String query = params.optString("query");
                String sType = params.optString("sType");
                StatService.onEvent(context, "Relatedwordlianjie", "[翻译]点击所有飘蓝英文单词的次数");
                if ("general".equals(sType)) {
                    StatService.onEvent(context, "trans_wordcollection_click",
                            "[翻译]点击单词集锦卡中飘蓝单词的次数");
                } else if ("keyword".equals(sType)) {
                    StatService.onEvent(context, "trans_import_blue", "[翻译]点击飘蓝的重点单词的次数");
                } else if ("collins".equals(sType)) {
                    StatService.onEvent(context, "result_colins_other", "[翻译]点击飘蓝的关联释义的次数 柯林斯");
                } else if ("collinsPhvb".equals(sType)) {
                    StatService.onEvent(context, "result_colins_relate", "[柯林斯]点击柯林斯词典中相关词组的次数");
                }
                logTranslateSubStat(context, sType, "result_colins_other", "[翻译]点击飘蓝的关联释义的次数");
                TransAgainActivity.start(context, query, "auto", "zh");
            } else if ("transMore".equals(webType) && transResult != null) {
                String subType = params.optString("subType");
                if ("ztz".equals(subType)) {
                    ExampleSentenceFragment.startZdict(context, transResult.getZdict());
                    StatService.onEvent(context, "trans_chch_more", "[翻译]点击翻译结果中中释义里“查看更多”的次数");
                } else if ("ete".equals(subType)) {
                    ExampleSentenceFragment.startEdict(context, transResult.getEdict());
                    StatService.onEvent(context, "trans_enen_more", "[翻译]点击翻译结果英英释义里“查看更多”的次数");
                } else if ("sentence".equals(subType)) {
                    // The page's current example tab is passed on so the example list opens on the
                    // same tab.
                    String tab = params.optString("curTab");
                    ExampleSentenceFragment.startExample(context, transResult.getQuery(),
                            transResult.getFrom(), transResult.getTo(), tab);
                    StatService.onEvent(context, "trans_examples_more", "[翻译]点击翻译结果中“查看更多例句”的次数");
                } else if ("other".equals(subType)) {
                    StatService.onEvent(context, "trans_examples_select",
                            "[翻译]点击翻译结果中筛选例句按钮的次数 其他");
                } else if ("synonym".equals(subType)) {

                    StatService.onEvent(context, "trans_common_more",
                            "[翻译]点击常用tab下卡片里“查看更多”的次数 同义词辨析");
                    ExampleSentenceFragment.startSynonyms(context, transResult.getSynonym());
                } else if ("rootsaffixes".equals(subType)) {
                    ExampleSentenceFragment.startRoots(context, transResult.getRootsAffixes());

                    StatService.onEvent(context, "trans_common_more",
                            "[翻译]点击常用tab下卡片里“查看更多”的次数 词根词缀");
                } else if ("unbox".equals(subType)) {
                    // unboxType does double duty: it picks the section of the Oxford page to open
                    // and is the key logTranslateSubStat uses to choose its stat label.
                    String unboxType = params.optString("unboxType");
                    ExampleSentenceFragment.startOxfordDict(context,
                            transResult.getOxfordDict(), unboxType);
                    logTranslateSubStat(context, unboxType, "trans_common_more",
                            "[翻译]点击常用tab下卡片里“查看更多”的次数");
                } else if ("etym".equals(subType)) {
                    StatService.onEvent(context, "trans_common_more",
                            "[翻译]点击常用tab下卡片里“查看更多”的次数 词源");
                    ExampleSentenceFragment.startEtymology(context, transResult.getEtym());
                } else if ("sanyms".equals(subType)) {
                    StatService.onEvent(context, "trans_common_more",
                            "[翻译]点击常用tab下卡片里“查看更多”的次数 同反义词");
                    ExampleSentenceFragment.startSanyms(context, transResult.getSanyms());
                } else if ("usecase".equals(subType)) {
                    // The tab id picks both the stat label and the tab the usecase page opens on;
                    // an unknown tab logs nothing but still opens the page.
                    String tab = params.optString("curTab");
                    if ("collo-tab".equals(tab)) {
                        StatService.onEvent(context, "trans_common_more",
                                "[翻译]点击常用tab下卡片里“查看更多”的次数 词语搭配");
                    } else if ("phrasa-tab".equals(tab)) {
                        StatService.onEvent(context, "trans_common_more",
                                "[翻译]点击常用tab下卡片里“查看更多”的次数 短语动词");
                    } else if ("idiom-tab".equals(tab)) {
                        StatService.onEvent(context, "trans_common_more",
                                "[翻译]点击常用tab下卡片里“查看更多”的次数 习语");
                    }
                    ExampleSentenceFragment.startUsecase(context, transResult.getUsecase(), tab);
                } else if ("synthesize_means".equals(subType)) {
                    ExampleSentenceFragment.startSynthesizeMeans(context,
                            transResult.getSynthesizeMeans());
                }
            } else if ("humanTrans".equals(webType)) {
                // When the newer human-translation flow is switched on, only its reminder dialog
                // is shown and the rest of this branch is skipped.
                if (HumanTransConfig.getInstance().isHumanTransOpenNew()) {
                    HumanTransConfig.getInstance().showRemindDialog(context);
                    return null;
                }
                // Stores the chosen language pair as human-translation ids in preferences so
                // openHumanTrans can read it after login. Result languages are used when both are
                // non-empty; otherwise the dictionary pair is used when at least one side is
                // non-empty.
                if ( transResult != null ) {
                    String fromLanguageAbbr = transResult.getFrom();
                    String toLanguageAbbr = transResult.getTo();
                    if (!TextUtils.isEmpty(fromLanguageAbbr) && !TextUtils.isEmpty(toLanguageAbbr)) {
                        String fromLanguageId = HumanTransHelper.getLanguageIdByAbbr(context,fromLanguageAbbr);
                        String toLanguageId = HumanTransHelper.getLanguageIdByAbbr(context,toLanguageAbbr);
                        prefs.setHumanTransLangFrom(fromLanguageId);
                        prefs.setHumanTransLangTo(toLanguageId);
                        StatService.onEvent(context, "human_entran_click", "[人翻]点击翻译结果页推荐进入人工翻译的次数 " +
                                fromLanguageAbbr + "-" + toLanguageAbbr);
                    } else if (dictionary != null) {
                        String dictFromLanguageAbbr = dictionary.getLangFrom();
                        String dictToLanguageAbbr = dictionary.getLangTo();
                        if (!TextUtils.isEmpty(dictFromLanguageAbbr) || !TextUtils.isEmpty(dictToLanguageAbbr)) {
                            String fromLanguageId = HumanTransHelper.getLanguageIdByAbbr(context,dictFromLanguageAbbr);
                            String toLanguageId = HumanTransHelper.getLanguageIdByAbbr(context,dictToLanguageAbbr);
                            prefs.setHumanTransLangFrom(fromLanguageId);
                            prefs.setHumanTransLangTo(toLanguageId);
                            StatService.onEvent(context, "human_entran_click", "[人翻]点击翻译结果页推荐进入人工翻译的次数 " +
                                    dictFromLanguageAbbr + "-" + dictToLanguageAbbr);
                        }
                    }
                } else if ( dictionary != null ) {
                    String dictFromLanguageAbbr = dictionary.getLangFrom();
                    String dictToLanguageAbbr = dictionary.getLangTo();
                    if (!TextUtils.isEmpty(dictFromLanguageAbbr) || !TextUtils.isEmpty(dictToLanguageAbbr)) {
                        String fromLanguageId = HumanTransHelper.getLanguageIdByAbbr(context,dictFromLanguageAbbr);
                        String toLanguageId = HumanTransHelper.getLanguageIdByAbbr(context,dictToLanguageAbbr);
                        prefs.setHumanTransLangFrom(fromLanguageId);
                        prefs.setHumanTransLangTo(toLanguageId);
                        StatService.onEvent(context, "human_entran_click", "[人翻]点击翻译结果页推荐进入人工翻译的次数 " +
                                dictFromLanguageAbbr + "-" + dictToLanguageAbbr);
                    }
                }
                // Buckets the query for the stat label: its CJK-weighted width is compared with
                // the configured limit, and only a width strictly greater than the limit picks the
                // second label. For example, with a limit of 100, a width of 100 stays in the
                // first bucket and 101 moves to the second.
                int maxLimit = HumanTransConfig.getInstance().getLenConfForPosition();
                final String LIMIT_11_100 = "10-100字";
                final String LIMIT_100_ = "100字以上";
                String statI = LIMIT_11_100;
                int cjkTextWidth = TextWidthCalculator.getCjkTextWidth(query);
                if (cjkTextWidth > maxLimit) {
                    statI = LIMIT_100_;
                }
                StatService.onEvent(context, "human_fanyi", "[人翻]翻译结果页点击人工翻译的次数 " + statI);
                // Human translation opens straight away only once the privacy notice has been
                // accepted; otherwise the notice is shown and opening waits for consent.
                if (AppPreferences.getInstance(context).isPrivacyHumanTrans()) {
                    openHumanTrans(context);
                } else {
                    PrivacyDialog dialog = PrivacyDialog.createHumanTrans(context);
                    dialog.setCallback(new PrivacyDialog.PrivacyCallback() {
                        @Override
                        public final void onPublished() {
                            StatService.onEvent(context, "human_remind", "[人翻]出现人翻隐私浮层的点击次数  " + "同意");
                            AppPreferences.getInstance(context).markPrivacyHumanTrans();
                            openHumanTrans(context);
                        }

                        @Override
                        public final void onDisagree() {
                            StatService.onEvent(context, "human_remind", "[人翻]出现人翻隐私浮层的点击次数  " + "不同意");
                        }
                    });
                    dialog.show();
                }
            } else if ("netmean".equals(webType)) {
                // The encyclopedia page opens in the in-app web page with the page-supplied url;
                // with no network only a toast is shown.
                StatService.onEvent(context, "trans_netmean_newpage", "[翻译]跳转百科页面的次数");

                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (params != null) {
                        String url = params.optString("url");
                        Bundle bundle = new Bundle();
                        bundle.putString("jump", url);
                        IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
                    }
                } else {
                    ToastUtils.show(R.string.network_unavailable_check);
                }
            } else if ("ad".equals(webType)) {
                // Ad clicks from both "ad" and "jifengAd" share openAdPage, which logs the click
                // and opens the url.
                openAdPage(context, params);
            } else if ("translator".equals(webType)){

                // The url arrives encoded and is decoded first; a missing url shows the same
                // network toast as having no connection.
                String url = UrlUtil.decodeUrl(params.optString("url"));
                if (NetworkUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(url)) {
                    StatService.onEvent(context, "result_trans_click", "[翻译家]点击翻译家卡片跳转到购买页面的次数");
                    Bundle bundle = new Bundle();
                    bundle.putString("jump", url);
                    bundle.putString("title", context.getResources().getString(R.string.translator_detail_title));
                    IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
                } else {
                    ToastUtils.show(R.string.network_unavailable_check);
                }
            } else if ("zhikevideo".equals(webType)) {
                // 点击查看更多、名师精讲课程
                StatService.onEvent(context, "zhike_morevedio_click", "[智课]点击“查看更多名师精讲课程”的次数");
                Bundle bundle = new Bundle();
                bundle.putString("jump", "http://promotion.example/zt/s-cuxiao-wap?hmsr=22&hmpl=741&hmci=0&hmkw=0&hmmd=0");
                IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
            } else if ("common".equals(webType)) {

            } else if ("passage".equals(webType) || "activity".equals(webType)
                    || "exam".equals(webType) || "questionnaire".equals(webType)) {

                // webtype is read again to tell the activity-like types, which carry a source key,
                // from plain passages. optLong yields 0 for a missing or non-numeric id, so such
                // requests do nothing.
                String type = params.optString("webtype");
                long picksId = params.optLong("id");
                if (picksId > 0) {
                    if ("activity".equals(type) || "exam".equals(type) || "questionnaire".equals(type)) {
                        String source = params.optString("protocolKey");
                        DailyPicksDetailFragment.openActivityWithSource(context, picksId, source);
                    } else {
                        DailyPicksDetailFragment.openPicksById(context, picksId);
                    }
                }
            } else if ("topic".equals(webType)) {
                long topicId = params.optLong("id");
                if (topicId > 0) {
                    TopicDetailActivity.startFromJson(context, String.valueOf(topicId));
                }
            } else if ("topicVideo".equals(webType)) {
                // Opens the topic's video list through the player with following disabled; a
                // missing id yields 0 and opens nothing.
                long topicId = params.optLong("id");
                if (topicId > 0) {
                    VideoDataConfig basic = VideoDataConfig.createBasic(18, String.valueOf(topicId), "");
                    VideoExtraConfig extraConfig = new VideoExtraConfig("schema");
                    extraConfig.followEnabled = false;
                    VideoPlayConfig videoPlayConfig = VideoPlayConfig.create(basic, extraConfig);
                    VideoPlayActivity.startVideoPlay(context, videoPlayConfig);
                }
            } else if ("jifengAd".equals(webType)) {
                openAdPage(context, params);
            }
        } else if ("shareTransResult".equals(action)) {
            // Share stats are logged before the data check, so a share with neither result nor
            // dictionary still counts as a click.
            if (context == null) {
                return null;
            }
            if (dictionary == null) {
                StatService.onEvent(context, "transshare", "[翻译]点击“分享”按钮的次数 未命中词典");
            } else {
                StatService.onEvent(context, "transshare", "[翻译]点击“分享”按钮的次数 命中词典");
            }
            if (shareManager == null) {
                shareManager = new ShareManager(context);
            }

            ShareContent shareC = null;
            if (transResult == null && dictionary == null) {
                return null;
            }

            // The dictionary entry wins over the result when both exist. The link is built from
            // languages plus the encoded term, with every plus sign in the encoded term replaced
            // by %20; for example an encoded term of "good+morning" becomes "good%20morning".
            shareC = new ShareContent();
            shareC.type = 2;
            if (dictionary != null) {
                shareC.linkUrl = "http://fanyi.example/#" + dictionary.getLangFrom() + "/" + dictionary.getLangTo() + "/" + EncodeUtil
                        .encode(dictionary.getTermKey()).replace("+", "%20");
                shareC.title = dictionary.getTermKey() + "-" + App.getAppContext().getString(R.string.app_name);
                shareC.text = dictionary.getSimpleMean();
            } else {
                shareC.linkUrl = "http://fanyi.example/#" + transResult.getFrom() + "/" + transResult.getTo() + "/" + EncodeUtil
                        .encode(transResult.getQuery()).replace("+", "%20");
                shareC.title = BaseApplication.getInstance().getString(R.string.share_result_src, transResult.getQuery());
                shareC.text = BaseApplication.getInstance().getString(R.string.share_result_dst, transResult.getFanyi());
            }

            // The share icon is written to the image cache under a name built from the current
            // time in milliseconds, so every share writes a new file for the share sheet to read.
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.share_icon);
            String imagePath = FileUtils.getImageCachePath() + System.currentTimeMillis();
            ImageUtil.saveAsPng(bitmap, imagePath);
            shareC.imageUrl = imagePath;
            if (shareC != null) {
                shareManager.share(shareC, "trans");
            }
            return null;
        } else if ("pageHasReady".equals(action)) {
            // Supplies the data the result page renders once it reports it is ready; only the
            // "transResult" page type is answered.
            if (context == null || params == null) {
                return null;
            }
            if (!"transResult".equals(params.optString("pageType"))) {
                return null;
            }

            if (transResult == null && this.dictionary == null) {
                return null;
            }

            // Falls back to the dictionary when there is no result, the result reports an error or
            // non-zero status, or its translation is empty. If that fallback is needed but there
            // is no dictionary, neither branch below runs and null is returned.
            boolean useOffline = transResult == null || transResult.getError() != 0
                    || transResult.getStatus() != 0 || TextUtils.isEmpty(transResult.getFanyi());
            if (useOffline && this.dictionary != null) {
                // Dictionary-only render: flagged with offlinedict so the page knows no online
                // translation accompanies the dictionary data.
                Dictionary dictionary = this.dictionary;
                JSONObject pageParams = new JSONObject();
                JSBridge.put(pageParams, "type", "android");
                JSBridge.put(pageParams, "offlinedict", "1");
                JSBridge.put(pageParams, "query", dictionary.getTermKey());
                JSBridge.put(pageParams, "from", dictionary.getLangFrom());
                JSBridge.put(pageParams, "to", dictionary.getLangTo());
                JSBridge.putJson(pageParams, "dictResult", dictionary.getJsonTermValue());

                boolean favorite = FavoriteOperations.isFavorited(context, dictionary);
                JSBridge.put(pageParams, "favorite", favorite ? "1" : "0");

                String lang = TranslateHelper.getSystemLangCode();
                JSBridge.put(pageParams, "lang", lang);

                // Settings come from an ARouter-provided service; when it is not registered, the
                // TTS state and region keys are simply left out of the page data.
                com.alibaba.android.arouter.launcher.ARouter.getInstance();
                ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                if (settingConfig != null) {
                    JSBridge.put(pageParams, "ttsState", settingConfig.getConfigJson(context));
                    JSBridge.put(pageParams, "showBaikePicByData", settingConfig.isNightMode());
                    JSBridge.put(pageParams, "zhType", settingConfig.getRegion());
                }

                // Sends the saved third-party dictionary state and the tab saved by switchTab, so
                // the page reopens on the tab last chosen.
                JSBridge.put(pageParams, "toggthird", prefs.getDictionaryState());
                JSBridge.put(pageParams, "lastTab", prefs.getTransResultTab());

                String netType = NetworkUtil.getNetworkTypeName(NetworkUtil.getNetworkType(context));
                JSBridge.put(pageParams, "netType", netType);

                JSBridge.put(pageParams, "humantransInfo", HumanTransConfig.getInstance().getEntranceInfo(context, dictionary.getTermKey(),
                        dictionary.getLangFrom(), dictionary.getLangTo()));
                String generalReadType = HumanTransConfig.getInstance().isGeneralReadOpen()?"1":"0";

                JSBridge.put(pageParams, "generalReadType",generalReadType);

                // Only modes 1 and 0 map to a theme; any other value leaves the theme key out and
                // the page keeps its own default.
                int isNightMode = TranslatePrefs.getInstance(context).getVisionDayNightMode();
                if (isNightMode == 1) {
                    JSBridge.put(pageParams, "theme", "dark");
                } else if (isNightMode == 0) {
                    JSBridge.put(pageParams, "theme", "normal");
                }
                JSONObject ret = new JSONObject();
                JSBridge.put(ret, "renderType", "init");
                JSBridge.put(ret, "pageData", pageParams);
                return ret;
            }
            // A usable online result exists from here on, so transResult is not null in this
            // block.
            if (!useOffline) {
                // 11: offline translation result
                if (transResult.getResultFrom() == 11) {
                    TransResult transResult = this.transResult;
                    JSONObject pageParams = new JSONObject();
                    JSBridge.put(pageParams, "type", "android");
                    JSBridge.put(pageParams, "query", transResult.getQuery());
                    JSBridge.put(pageParams, "from", transResult.getFrom());
                    JSBridge.put(pageParams, "to", transResult.getTo());
                    JSBridge.put(pageParams, "fanyiResult", transResult.getJsonMean());

                    boolean favorite = FavoriteOperations.isFavorited(context, transResult);
                    JSBridge.put(pageParams, "favorite", favorite ? "1" : "0");

                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                    if (settingConfig != null) {
                        JSBridge.put(pageParams, "ttsState", settingConfig.getConfigJson(context));
                    }

                    String lang = TranslateHelper.getSystemLangCode();
                    JSBridge.put(pageParams, "lang", lang);

                    // Flags a mobile-data connection only when offline-first translation is
                    // enabled and a non-Wi-Fi network is available; otherwise the flag is an empty
                    // string.
                    String typeIs2g3g = "";
                    if (prefs.isOfflineTransFirst() && NetworkUtil.isNetworkAvailable(context) && NetworkUtil.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
                        typeIs2g3g = "1";
                    }

                    int isNightMode = TranslatePrefs.getInstance(context).getVisionDayNightMode();
                    if (isNightMode == 1) {
                        JSBridge.put(pageParams, "theme", "dark");
                    } else if (isNightMode == 0) {
                        JSBridge.put(pageParams, "theme", "normal");
                    }
                    JSONObject ret = new JSONObject();
                    JSBridge.put(ret, "renderType", "offline");
                    JSBridge.put(ret, "pageData", pageParams);
                    JSBridge.put(ret, "is2g3g", typeIs2g3g);

                    StatService.onEvent(context, "trans_offline", "[翻译]离线情况下出现离线翻译的次数");
                    return ret;
                }

                // Full online render: both the translation and, when present, the dictionary JSON
                // are sent, with an empty string standing in for dictionary data when there is no
                // entry.
                TransResult transResult = this.transResult;
                Dictionary dictionary = this.dictionary;
                JSONObject pageParams = new JSONObject();
                JSBridge.put(pageParams, "type", "android");
                JSBridge.put(pageParams, "query", transResult.getQuery());
                JSBridge.put(pageParams, "from", transResult.getFrom());
                JSBridge.put(pageParams, "to", transResult.getTo());
                JSBridge.putJson(pageParams, "fanyiResult", transResult.getJsonMean());
                JSBridge.putJson(pageParams, "dictResult", dictionary == null ? "" : dictionary.getJsonTermValue());

                boolean favorite = FavoriteOperations.isFavorited(context, transResult);
                JSBridge.put(pageParams, "favorite", favorite ? "1" : "0");


                com.alibaba.android.arouter.launcher.ARouter.getInstance();
                ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                if (settingConfig != null) {
                    JSBridge.put(pageParams, "ttsState", settingConfig.getConfigJson(context));
                    // Only this full render forwards the Japanese and Korean voice settings along
                    // with region and night mode.
                    JSBridge.put(pageParams, "showBaikePicByData", settingConfig.isNightMode());
                    JSBridge.put(pageParams, "jpType", settingConfig.getLanguage());
                    JSBridge.put(pageParams, "korType", settingConfig.getVoiceType());
                    JSBridge.put(pageParams, "zhType", settingConfig.getRegion());
                }

                String lang = TranslateHelper.getSystemLangCode();
                JSBridge.put(pageParams, "lang", lang);
                JSBridge.put(pageParams, "toggthird", prefs.getDictionaryState());
                JSBridge.put(pageParams, "lastTab", prefs.getTransResultTab());

                String netType = NetworkUtil.getNetworkTypeName(NetworkUtil.getNetworkType(context));
                JSBridge.put(pageParams, "netType", netType);

                JSBridge.put(pageParams, "humantransInfo", HumanTransConfig.getInstance().getEntranceInfo(context, transResult.getQuery(),
                        transResult.getFrom(), transResult.getTo()));

                String generalReadType = HumanTransConfig.getInstance().isGeneralReadOpen()?"1":"0";
                JSBridge.put(pageParams, "generalReadType",generalReadType);

                int isNightMode = TranslatePrefs.getInstance(context).getVisionDayNightMode();
                if (isNightMode == 1) {
                    JSBridge.put(pageParams, "theme", "dark");
                } else if (isNightMode == 0) {
                    JSBridge.put(pageParams, "theme", "normal");
                }
                JSONObject ret = new JSONObject();
                JSBridge.put(ret, "renderType", "init");
                JSBridge.put(ret, "pageData", pageParams);
                return ret;
            }
        } else if ("ad".equals(action)) {
            // Ad lifecycle events from the page; each sub-action only logs stats, except closeAD
            // which also stores today's date.
            if (context == null || params == null) {
                return null;
            }
            String adAction = params.optString("action");
            if ("closeAD".equals(adAction)) {
                StatService.onEvent(context, "trans_ad_close", "[广告]点击翻译结果页广告右上角×的次数");
                // The date is formatted as year-month-day in the default locale, so the stored
                // value changes once per calendar day.
                String showAdDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                prefs.setShowAdDate(showAdDate);
            } else if ("appearNow".equals(adAction)) {
                StatService.onEvent(context, "trans_ad_appearnow", "[广告]翻译结果页广告被用户看到的次数");
                ClickStatUtil.logClick("901", "0");
            } else if ("appearCnt".equals(adAction)) {
                StatService.onEvent(context, "result_appear", "[广告]翻译结果页广告展现量");
            }
        } else if ("clickSTTag".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            // Switching example tags stops any speech and tells the page before logging the
            // choice.
            stopTtsPlayback(context, true);
            String tagType = params.optString("tagType");
            if ("all".equals(tagType)) {
                StatService.onEvent(context, "trans_examples_select",
                        "[翻译]点击翻译结果中筛选例句按钮的次数 全部");
            } else if ("other".equals(tagType)) {
                StatService.onEvent(context, "trans_examples_select",
                        "[翻译]点击翻译结果中筛选例句按钮的次数 其他");
            }
        } else if ("playTTS".equals(action)) {
            playTts(context, params);
        } else if ("stopTTS".equals(action)) {
            stopTts(context, params);
        } else if ("loadBaikePic".equals(action)) {
            // The guide toast about image loading settings is shown only on the first tap, then
            // the flag is set so it never repeats.
            StatService.onEvent(context, "fanyi_photo_click", "[翻译]非WiFi环境下点击默认图查看的次数");
            if (!prefs.isBaikeImageSettingsGuide()){
                ToastUtils.show(R.string.none_wifi_result_image_settings_guide);
                prefs.markBaikeImageSettingsGuide();
            }
        } else if ("showTTSSettingModal".equals(action)) {
            showTtsSettingModal(context, params);
        } else if ("showCorrectModal".equals(action)) {
            // The tap is counted before params are checked. The dialog opens only for result-side
            // reports with text; the URL-decoded text is reported together with the query and
            // language pair stored by setData.
            StatService.onEvent(context, "trans_error", "[报错]点击报错按钮的次数");
            if (context == null || params == null) {
                return null;
            }
            String where = params.optString("where");
            String text = params.optString("text");
            if("result".equals(where) && !TextUtils.isEmpty(text)) {
                TransErrorReportDialog dialog = new TransErrorReportDialog(context);
                dialog.setData(query, UrlUtil.decodeUrl(text), fromLang, toLang);
                dialog.show();
            }
        } else if ("clearSelection".equals(action)) {
            // Only an Activity context can close a context menu; other contexts do nothing.
            if (context instanceof Activity) {
                ((Activity) context).closeContextMenu();
            }
        } else if ("playVideo".equals(action)) {
            if (context == null) {
                return null;
            }
            // With no network a toast is shown and nothing plays, including the TTS stop at the
            // end of this branch.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.network_instability);
                return null;
            }
            String type = params == null ? "" : params.optString("type");
            // Explanation videos need a data object whose id selects the video; without it the
            // request ends early. Other video types only log whether they play over Wi-Fi or
            // mobile data.
            if("queryExplainVideo".equals(type)) {
                JSONObject data = params.optJSONObject("data");
                if (data == null) {
                    return null;
                }

                VideoPlayActivity.startVideoPlay(context, VideoPlayConfig.create(VideoDataConfig.createBasic(17, data.optString("id"), ""),
                        new VideoExtraConfig("trans_result")));
            } else {
                if (ConnectivityManager.TYPE_WIFI == NetworkUtil.getNetworkType(context)){
                    StatService.onEvent(context, "zhike_vidio_word", "[智课]点击播放视频的次数 WIFI");
                }else {
                    StatService.onEvent(context, "zhike_vidio_word", "[智课]点击播放视频的次数 流量");
                }
            }

            // Any speech in progress is stopped and the page told, so audio does not overlap the
            // video.
            stopTtsPlayer(context, true);
        } else if ("abortVideo".equals(action)) {
            // do nothing
        } else if ("sendLog".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            // The page chooses both the event id and label; they are forwarded unchanged.
            StatService.onEvent(context, params.optString("id"), params.optString("label"));
        } else if ("switchTab".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            String tabID = params.optString("tabID");
            // The tab id is saved so the next pageHasReady sends it back as lastTab. The label
            // gets a suffix only for ids 0, 1 and 2, then the quick-return player is reset.
            prefs.setTransResultTab(tabID);

            StringBuilder sb = new StringBuilder();
            sb.append("[翻译]点击/滑动词典tab的次数 ");
            if ("0".equals(tabID)) {
                sb.append("常用");
            } else if ("1".equals(tabID)) {
                sb.append("牛津");
            } else if ("2".equals(tabID)) {
                sb.append("柯林斯");
            }

            StatService.onEvent(context, "trans_result", sb.toString());

            resetQuickReturn();
        } else if ("toDailyRead".equals(action)) {
            return openDailyReading(context, params);
        } else if ("sendPVStat".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            // The report is sent only when a network is available, and its response is ignored
            // through the empty callback.
            if (NetworkUtil.isNetworkAvailable(context)) {
                TranslateApi.reportPvStat(context,
                        params.optString("req"),
                        params.optString("param"), new SimpleCallback() {});
            }
        } else if ("generalRead".equals(action)) {
            if (context == null || params == null) {
                return null;
            }
            String contentType = params.optString("contentType");
            String query = params.optString("query");
            String queryCn = params.optString("queryCn");
            // A word request whose query contains a space is treated as a sentence; for example
            // "good morning" opens the sentence recorder while "good" opens the word recorder with
            // its UK and US phonetics, or empty strings when no symbols object is sent.
            if (!TextUtils.isEmpty(query)) {
                if ("query".equals(contentType)) {
                    //content_type (query为单词，liju为例句）
                    if (query.contains(" ")) {
                        WordSentenceRecordActivity.launchSentence(context, query, queryCn, "");
                    } else {
                        JSONObject symbols = params.optJSONObject("symbols");
                        String enUk = symbols==null?"":symbols.optString("ph_en");
                        String enUs = symbols==null?"":symbols.optString("ph_am");
                        WordSentenceRecordActivity.launchWord(context, query, enUs, enUk, "");
                    }
                } else if ("liju".equals(contentType)) {
                    WordSentenceRecordActivity.launchSentence(context, query, queryCn, "");
                }
            }
        } else if ("nativeStorage".equals(action)) {
            return handleNativeStorage(context, params);
        } else if ("toPhraseBook".equals(action)) {
            //跳转常用语页面
            String tag = params==null?"":params.optString("tag");
            String from = params==null?"":params.optString("from");
            String to = params==null?"":params.optString("to");
            if (context != null && !TextUtils.isEmpty(to)) {

                StatLogger.logEvent("result_phrase_click", "[文本]点击推荐常用语查看更多的次数");

                //跳转常用语加载
                String[] typeArr = tag.split("\\|");
                SentenceListFragment.openByLanguage(context, to,
                        typeArr.length>0?typeArr[0]:"", typeArr.length>=2?typeArr[1]:"");
            }
        } else if ("gotoPicPreviewPage".equals(action)) {
            //图搜结果
            String type = params==null?"":params.optString("type");
            if (!TextUtils.isEmpty(type) && context != null) {

                StatLogger.logEvent("result_photo_click", "[文本]点击图搜结果的次数");

                String url = params==null?"":params.optString("url");
                String base64 = params==null?"":params.optString("base");
                PicPreviewFragment.openPreview(context, type, url, base64);
            }
        } else if ("jifengStat".equals(action) && params != null) {
            // The ad link is decoded and opened through the feed navigator; any exception is
            // printed and swallowed, so a bad link never breaks the bridge call.
            String ad = params.optString("ad");
            if (!TextUtils.isEmpty(ad)) {
                try {
                    FeedNavigator.open(context, UrlUtil.decodeUrl(ad));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /** 读取临时存储和保存临时存储 */
    private static JSONObject handleNativeStorage(Context context, JSONObject params) {
        // Always returns an object: for "get" it maps each non-empty key to its stored value, or
        // "" when nothing is stored; for "set" and anything else it stays empty. An empty or
        // missing array returns right away.
        JSONObject result = new JSONObject();
        if (context != null && params != null) {
            try {
                TranslateFeDb feDb = TranslateFeDb.getInstance(context);
                String action = params.optString("action");
                if ("get".equals(action)) {
                    JSONArray keysJson = params.optJSONArray("keys");
                    if (CollectionUtils.isEmpty(keysJson)) {
                        return result;
                    }
                    int size = keysJson.length();
                    // 循环从数据库中取出 key 对应的 value
                    for (int i = 0; i < size; i++) {
                        String key = keysJson.optString(i);
                        if (!TextUtils.isEmpty(key)) {
                            String value = feDb.getString(key);
                            result.put(key, value==null?"":value);
                        }
                    }
                } else if ("set".equals(action)) {
                    JSONArray itemsJson = params.optJSONArray("items");
                    if (CollectionUtils.isEmpty(itemsJson)) {
                        return result;
                    }
                    int size = itemsJson.length();
                    // 循环将 key 对应的 value 写入数据库
                    for (int i = 0; i < size; i++) {
                        // A non-object entry throws and is caught below, which stops the loop;
                        // items already written before it stay stored.
                        JSONObject itemJson = itemsJson.getJSONObject(i);
                        String key = itemJson==null?"":itemJson.optString("key");
                        String value = itemJson==null?"":itemJson.optString("value");
                        if (!TextUtils.isEmpty(key)) {
                            feDb.putString(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 打开每日一读
     * @param context context
     * @param params data
     * @return hasJumped
     */
    private static JSONObject openDailyReading(Context context, JSONObject params) {
        // hasJumped starts false and becomes true only after the reading page has been asked to
        // open; a missing id is passed as 0.
        JSONObject json = new JSONObject();
        try {
            json.put("hasJumped", false);
            if (params == null || context == null) {
                return json;
            }
            long classId = params.optLong("id");
            PunchReadingActivity.openFromTransResult(context, classId);
            json.put("hasJumped", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onActivityResult(JSBridge jsBridge, int requestCode, int resultCode, Intent data) {
    }

    private void resetQuickReturn() {
        // Off the main thread, the reset is reposted to it through runResetQuickReturn, which
        // calls back into this method. Only a QuickReturnWebView has a pinned video to stop; other
        // web views are left alone.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(this::runResetQuickReturn);
            return;
        }
        // 立即重置吸顶播放器
        if (bridge != null && bridge.getWebView() != null
                && bridge.getWebView() instanceof QuickReturnWebView) {
            QuickReturnWebView webView = (QuickReturnWebView) bridge.getWebView();
            webView.stopVideo();
        }
    }

    private void runResetQuickReturn() {
        resetQuickReturn();
    }

    /*================================================  发音相关  ================================================*/

    /**
     * 显示选项
     *
     * @param context
     * @param params
     */
    private void showTtsSettingModal(Context context, JSONObject params) {
        // Hops to the main thread through showTtsSettingModalLater before showing any dialog, then
        // stops current speech and tells the page.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> showTtsSettingModalLater(context, params));
            return;
        }
        if (context == null || params == null) {
            return;
        }
        stopTtsPlayback(context, true);
        PronounceChoiceDialog dialog = new PronounceChoiceDialog(context);
        dialog.refreshTypeface();
        dialog.show();
        dialog.setListener(new PronounceChoiceDialog.OnSelectListener() {
            @Override
            public void onSingleSelected() {
                // Both choices run the same steps. The page-side icon is refreshed, the text to
                // speak is chosen by contentType, from the result when present or else the
                // dictionary, and playback is dispatched. loop is true only when the saved setting
                // is "repeat", and an unknown contentType leaves the text empty so dispatch does
                // nothing.
                try {
                    updateTtsIconState();
                    JSONObject ttsParams = new JSONObject();
                    String query = "";
                    String contentType = params.optString("contentType");
                    if (transResult != null) {
                        if ("query".equals(contentType)) {
                            query = transResult.getQuery();
                        } else if ("result".equals(contentType)) {
                            query = transResult.getFanyi();
                        }
                    } else if (dictionary != null) {
                        if ("query".equals(contentType)) {
                            query = dictionary.getTermKey();
                        } else if ("result".equals(contentType)) {
                            query = dictionary.getTermValue();
                        }
                    }
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                    if (settingConfig != null) {
                        ttsParams.put("loop", "repeat".equals(settingConfig.getConfigJson(context)));
                    }
                    ttsParams.put("query", query);
                    ttsParams.put("contentType", contentType);
                    ttsParams.put("langType", params.optString("langType"));
                    dispatchTtsPlayback(context, ttsParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRepeatSelected() {
                try {
                    updateTtsIconState();
                    JSONObject ttsParams = new JSONObject();
                    String query = "";
                    String contentType = params.optString("contentType");
                    if (transResult != null) {
                        if ("query".equals(contentType)) {
                            query = transResult.getQuery();
                        } else if ("result".equals(contentType)) {
                            query = transResult.getFanyi();
                        }
                    } else if (dictionary != null) {
                        if ("query".equals(contentType)) {
                            query = dictionary.getTermKey();
                        } else if ("result".equals(contentType)) {
                            query = dictionary.getTermValue();
                        }
                    }
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                    if (settingConfig != null) {
                        ttsParams.put("loop", "repeat".equals(settingConfig.getConfigJson(context)));
                    }
                    ttsParams.put("query", query);
                    ttsParams.put("contentType", contentType);
                    ttsParams.put("langType", params.optString("langType"));
                    dispatchTtsPlayback(context, ttsParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showTtsSettingModalLater(Context context, JSONObject params) {
        showTtsSettingModal(context, params);
    }

    private void stopTtsPlayback(Context context, boolean notifyJs) {
        // Resets the pinned video before stopping speech, so both media sources go quiet together.
        resetQuickReturn();
        stopTtsPlayer(context, notifyJs);
    }

    //停止发音
    private void stopTts(Context context, JSONObject params) {
        // Reposts itself to the main thread when needed; the stop always notifies the page and
        // counts the pause.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    stopTts(context, params);
                }
            });
            return;
        }
        if (context == null) {
            return;
        }
        stopTtsPlayer(context, true);
        StatService.onEvent(context, "trans_repeat_stop",
                "[翻译卡片]点击复读按钮暂停复读的次数 query|翻译结果");
    }


    private void stopTtsPlayer(Context context, boolean notifyJs) {
        // Creates the player if needed so a stop can run even before anything has played.
        if (ttsPlayer == null) {
            ttsPlayer = new TranslatePlayer(context);
        }
        ttsPlayer.stopPlaybackAndNotify(true);
        if (notifyJs) {
            notifyJsTtsStopped();
        }
    }

    private void notifyJsTtsStopped() {
        // Tells the page that native speech stopped so it can reset its play icons.
        bridge.sendRequestToJavascript("onNativeStopTTS", null, null);
    }

    final void openHumanTrans(Context context) {
        // Needs network and a non-empty query from setData. Logged-out users log in first and the
        // translator page opens only on success, using the language ids the humanTrans branch
        // saved; a failed login does nothing.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    TranslatorPageLauncher.startWithContent(context, query, prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());
                }

                @Override
                public void onFailure(int resultCode, String errorMsg) {
                }
            });
        } else {
            TranslatorPageLauncher.startWithContent(context, query, prefs.getHumanTransLangFrom(), prefs.getHumanTransLangTo());
        }
    }

    private static void openAdPage(Context context, JSONObject params) {
        // The click is logged even when there is no network; without one only a toast appears.
        StatService.onEvent(context, "trans_ad_click",
                "[广告]点击翻译结果页广告的次数");
        ClickStatUtil.logClick("901", "1");
        String url = params.optString("url");
        if (NetworkUtil.isNetworkAvailable(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("jump", url);
            bundle.putString("title", context.getString(R.string.daily_picks));
            bundle.putString("page", "page_from_trans_ad");
            IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
        } else {
            ToastUtils.show(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
        }
    }

    private void playTts(Context context, JSONObject params) {
        // Reposts to the main thread when needed. Parameters are stored as the latest request
        // before any check, so onTtsEvent always describes the most recent tap.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> playTtsLater(context, params));
            return;
        }
        if (context == null || params == null) {
            return;
        }
        String lastQuery = lastTtsParams == null ? "" : lastTtsParams.optString("query");
        String query = params.optString("query");
        lastTtsParams = params;
        // 正在播放，重复点击语言图标 - 停止发音
        if (TtsPlayer.getInstance(context).isPlaying() && !TextUtils.isEmpty(lastQuery)
                && lastQuery.equals(query)) {
            TtsPlayer.getInstance(context).stop();
            return;
        }
        String contentType = params.optString("contentType");
        // Example sentences go to playSentenceTts; word card query and result go to playWordTts;
        // any other contentType plays nothing.
        if ("liju".equals(contentType)) {
            // 句子发音
            playSentenceTts(context, params);
            return;
        }
        if ("query".equals(contentType) || "result".equals(contentType)) {
            // 单词详细聚合页结果卡片发音
            playWordTts(context, params);
        }
    }

    private void playTtsLater(Context context, JSONObject params) {
        playTts(context, params);
    }

    //播放例句
    private void playSentenceTts(Context context, JSONObject params) {
        // The page's langType is handed straight to the offline player as the language, and the
        // page is not notified of the stop that precedes it. sType only chooses the stat labels.
        String langType = params.optString("langType");
        String query = params.optString("query");
        String contentType = params.optString("sType");

        playTtsSegment(context, query, langType, false);

        // 例句发音分端差异化打点
        if ("collins".equals(contentType)) {
            StatService.onEvent(context, "sentence_tts", "[翻译]点击例句发音的次数 柯林斯");
        } else if ("enToEn".equals(contentType)) {
            StatService.onEvent(context, "sentence_tts", "[翻译]点击例句发音的次数 英英释义");
        } else if ("example".equals(contentType)) {
            StatService.onEvent(context, "sentence_tts", "[翻译]点击例句发音的次数 例句");
        } else if ("translator".equals(contentType)) {
            StatService.onEvent(context, "result_trans_tts", "[翻译家]点击翻译家卡片例句发音按钮的次数");
        }
        logTranslateSubStat(context, contentType, "sentence_tts", "[翻译]点击例句发音的次数");
    }

    //翻译播放
    private void playWordTts(Context context, JSONObject params) {
        // The pronunciation choice dialog appears once: its flag is cleared right after showing.
        // The chosen mode is written into params as loop before dispatch, and closing the dialog
        // refreshes the page's TTS icon.
        stopTtsPlayback(context, true);
        if (prefs.isShowPronChooseDialog()) {
            PronounceChoiceDialog dialog = new PronounceChoiceDialog(context);
            dialog.refreshTypeface();
            dialog.show();
            dialog.setListener(new PronounceChoiceDialog.OnSelectListener() {
                @Override
                public void onSingleSelected() {
                    JSBridge.put(params, "loop", false);
                    dispatchTtsPlayback(context, params);
                }

                @Override
                public void onRepeatSelected() {
                    JSBridge.put(params, "loop", true);
                    dispatchTtsPlayback(context, params);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateTtsIconState();
                }
            });
            prefs.clearShowPronChooseDialog();
        } else {
            dispatchTtsPlayback(context, params);
        }
    }


    private void dispatchTtsPlayback(Context context, JSONObject params) {
        // Maps langType to a player language: "en" gives "dict_uk", "us" gives "dict_en", and
        // "fanyi" or "other" take the result's target language for "result" or its source for
        // "query". For example "fanyi" with contentType "result" and a target of "zh" yields "zh".
        boolean loop = params.optBoolean("loop");
        String query = params.optString("query");
        String contentType = params.optString("contentType");
        String langType = params.optString("langType");

        String lang = null;
        if ("en".equals(langType)) {
            lang = "dict_uk";
        } else if ("us".equals(langType)) {
            lang = "dict_en";
        } else if (transResult != null && ("fanyi".equals(langType) || "other".equals(langType))) {
            if ("result".equals(contentType)) {
                lang = transResult.getTo();
            } else if ("query".equals(contentType)) {
                lang = transResult.getFrom();
            }
        }

        // Empty text or no resolved language stops here before any stats. A missing settings
        // service, or a setting that is neither "repeat" nor "single" with loop false, plays
        // nothing, but the stats below are still logged.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(lang)) {
            return;
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
        if (settingConfig != null) {
            if (loop || "repeat".equals(settingConfig.getConfigJson(context))) {
                playRepeatTts(context, query, lang);     //复读模式
            } else if ("single".equals(settingConfig.getConfigJson(context))) {
                playTtsSegment(context, query, lang, true);
            }
        }
        logTtsPlayStat(context, params);
    }

    public final void updateTtsIconState() {
        // Sends the current TTS setting to the page as toState so its play icon matches; without a
        // cached bridge nothing is sent.
        if (bridge == null) {
            return;
        }
        JSONObject params = new JSONObject();
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
        if (settingConfig != null) {
            JSBridge.put(params, "toState", settingConfig.getConfigJson(App.getAppContext()));
        }
        bridge.sendRequestToJavascript("onNativeUpdateTTSIconState", params, null);
    }

    private void logTtsPlayStat(Context context, JSONObject params) {
        // Logs repeat versus single per side, then a voice-specific event for "en", "us" or
        // "other", with an extra event on dictionary hits. A dictionary whose target is Chinese
        // adds a pinyin event for result playback.
        String contentType = params.optString("contentType");
        boolean loop = params.optBoolean("loop");
        String langType = params.optString("langType");
        if ("result".equals(contentType)) {
            if (loop) {
                StatService.onEvent(context, "trans_repeat",
                        "[翻译]点击复读按钮的次数 翻译结果");
            } else {
                StatService.onEvent(context, "trans_single_tts",
                        "[翻译卡片]点击发音按钮的次数 翻译结果");
            }
        } else {
            if (loop) {
                StatService.onEvent(context, "trans_repeat",
                        "[翻译]点击复读按钮的次数 query");
            } else {
                StatService.onEvent(context, "trans_single_tts",
                        "[翻译卡片]点击发音按钮的次数 query");
            }
        }

        if ("en".equals(langType)) {
            StatService.onEvent(context, "word_repeat", "[翻译]点击复读按钮的次数 英音");
            if (dictionary != null) {
                StatService.onEvent(context, "word_result_sound",
                        "[翻译]命中词典的主卡片中点击单词发音的次数 英音");
            }
        } else if ("us".equals(langType)) {
            StatService.onEvent(context, "word_repeat", "[翻译]点击复读按钮的次数 美音");
            if (dictionary != null) {
                StatService.onEvent(context, "word_result_sound",
                        "[翻译]命中词典的主卡片中点击单词发音的次数 美音");
            }
        } else if ("other".equals(langType)) {
            StatService.onEvent(context, "word_repeat", "[翻译]点击复读按钮的次数 新增");
            if (dictionary != null) {
                StatService.onEvent(context, "word_result_sound",
                        "[翻译]命中词典的主卡片中点击单词发音的次数 新增");
            }
        }

        if (dictionary == null) {
            StatService.onEvent(context, "sentence_sound", "[翻译]未命中词典点击发音按钮的次数");
        } else {
            String langTo = dictionary.getLangTo();
            if ("zh".equals(langTo) && "result".equals(contentType)) {
                StatService.onEvent(context, "pinyin_result_sound",
                        "[翻译]命中词典的主卡片中点击中文结果发音的次数");
            }
        }
    }


    /**
     * 翻译二级页统计
     *
     * @param context
     * @param key
     * @param id
     * @param prefix
     */
    static void logTranslateSubStat(Context context, String key, String id, String prefix) {

        // Adds one event with the id and the prefix plus a section suffix; an unmatched or empty
        // key logs nothing.
        if ("entry".equals(key)) {
            StatService.onEvent(context, id, prefix + " 牛津");
        } else if ("which_word".equals(key)) {
            StatService.onEvent(context, id, prefix + " 词语辨析");
        } else if ("vocab".equals(key)) {
            StatService.onEvent(context, id, prefix + " 词汇扩充");
        } else if ("synonymsCommon".equals(key)) {
            StatService.onEvent(context, id, prefix + " 同义词辨析（常用)");
        } else if ("synonymsOxford".equals(key)) {
            StatService.onEvent(context, id, prefix + " 同义词辨析（牛津)");
        } else if ("more_about".equals(key)) {
            StatService.onEvent(context, id, prefix + " 补充说明");
        } else if ("grammar".equals(key)) {
            StatService.onEvent(context, id, prefix + " 语法说明");
        } else if ("british_american".equals(key)) {
            StatService.onEvent(context, id, prefix + " 英美用法");
        } else if ("rootsaffixes".equals(key)) {
            StatService.onEvent(context, id, prefix + " 词根词缀");
        } else if ("usecaseCollo".equals(key)) {
            StatService.onEvent(context, id, prefix + " 词语搭配");
        } else if ("usecasePhrasa".equals(key)) {
            StatService.onEvent(context, id, prefix + " 短语动词");
        } else if ("usecaseIdiom".equals(key)) {
            StatService.onEvent(context, id, prefix + " 习语");
        } else if ("sanyms".equals(key)) {
            StatService.onEvent(context, id, prefix + " 同反义词");
        } else if ("etym".equals(key)) {
            StatService.onEvent(context, id, prefix + " 词源");
        }
    }

    private void playTtsSegment(Context context, String query, String langType, boolean notifyJs) {
        // Stops current speech first, optionally telling the page, then speaks the text through
        // the player's offline path.
        stopTtsPlayback(context, notifyJs);
        if (ttsPlayer == null) {
            ttsPlayer = new TranslatePlayer(context);
        }
        ttsPlayer.speakOffline(query, langType);
    }

    private void playRepeatTts(Context context, String query, String lang) {
        // Resets only the pinned video and not the current speech before asking the player to
        // speak the text with the given language.
        resetQuickReturn();
        if (ttsPlayer == null) {
            ttsPlayer = new TranslatePlayer(context);
        }
        ttsPlayer.speak(query, lang);
    }

    public final void onTtsEvent(String eventId, JSONObject extra) {
        // Only a "tts_play_start" event carrying a duration is forwarded. The page receives the
        // last request's language and content type plus the duration; loop is reported true if
        // that request looped or the saved setting is "repeat".
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if ("tts_play_start".equals(eventId) && extra != null && extra.has("duration")) {
            int duration = extra.optInt("duration");
            Logger.logInfo("duration = " + duration);
            if (lastTtsParams == null) {
                return;
            }
            String langType = lastTtsParams.optString("langType");
            String contentType = lastTtsParams.optString("contentType");
            boolean loop = lastTtsParams.optBoolean("loop");
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            ISettingConfigService settingConfig = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
            String ttsState = settingConfig != null ? settingConfig.getConfigJson(App.getAppContext()) : "";
            if (loop || "repeat".equals(ttsState)) {
                loop = true;
            }
            try {
                JSONObject result = new JSONObject();
                result.put("langType", langType);
                result.put("contentType", contentType);
                result.put("duration", duration);
                result.put("loop", loop);
                bridge.sendRequestToJavascript("onNativePlayTTS", result, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
