/*
 * Handles JavaScript bridge requests from the translation result page. Each query string leads to
 * one action: a pronunciation-notes popup, reopening the result panel online, toggling a favorite,
 * or showing or hiding a second-lookup popup. The bridge, the current TransResult and Dictionary
 * (from setResult) and the host panel are kept in fields, so setResult and setHomePanel must run
 * before the page's requests arrive for those actions to work. Each action method first checks
 * that it is on the main thread and otherwise reposts itself through HandlerUtils. Results go back
 * to the page as onNativeUpdateQueryCollectState and onNativeHideTransSecondModal requests over
 * the same bridge.
 */
package com.baidu.baidutranslate.trans.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.FavoriteResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.favorite.animation.AnimationConstants;
import com.baidu.baidutranslate.favorite.data.FavoriteConverter;
import com.baidu.baidutranslate.favorite.helper.FavoriteOperations;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.home.widget.langbar.TransResultView;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.PronunciationNotesPopup;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 翻译结果js bridge拦截处理，包括收藏词条、第二次查词、发音提示等
 */
public final class TransBridgeHandler implements JSBridge.JsBridgeInterceptor {

    /**
     * Last bridge passed to interceptRequest. It is null until the first request, so
     * hideSecondModal and updateCollectState check it before messaging the page.
     */
    private JSBridge jsBridge;
    /**
     * Created on the first second-lookup request and reused after that.
     */
    private SecondQueryPopup secondModalDialog;
    /**
     * Fetched on the first request; showPronPopup expects it to be set by then.
     */
    private AppPreferences settingsHelper;
    /**
     * Current translation. toggleFavorite uses it instead of dictionary when it has error 0 and a
     * non-empty translation.
     */
    private TransResult transResult;
    private Dictionary dictionary;
    /**
     * Target of the online-retry request; when it is null that request only logs its analytics
     * event.
     */
    private TransResultView homePanel;

    public void setHomePanel(TransResultView panel) {
        homePanel = panel;
    }

    /**
     * Must be called whenever the page shows a new result; otherwise favorite and pronunciation
     * requests act on the previously set values.
     */
    public void setResult(TransResult result, Dictionary dict) {
        transResult = result;
        dictionary = dict;
    }

    @Override
    public JSONObject interceptRequest(JSBridge bridge, String query, JSONObject params) {
        // Stored on every call, so later callbacks and popups use the bridge that sent the latest
        // request.
        this.jsBridge = bridge;
        Context context = bridge.getContext();
        WebView webView = bridge.getWebView();

        if (settingsHelper == null) {
            settingsHelper = AppPreferences.getInstance(context);
        }

        // Any request other than opening the second lookup first closes the second-lookup popup,
        // so a collectQuery tap also dismisses it.
        if (!"showTransSecondModal".equals(query)) {
            hideSecondModal();
        }

        if ("showPronPop".equals(query)) {
            // 显示发音提示弹窗
            showPronPopup(context, params);

        } else if ("getOnlineTransResult".equals(query)) {
            // 离线时点击联网查看更多
            StatService.onEvent(context, "transmore", "[翻译]离线情况下\u00a0点击联网查看更多的次数");
            refreshHomePanel(context);

        } else if ("collectQuery".equals(query)) {
            // 收藏词条
            toggleFavorite(context, params);

        } else if ("showTransSecondModal".equals(query)) {
            // 第二次查词弹窗
            showSecondModal(webView, params);

        } else if ("hideTransSecondModal".equals(query)) {
            hideSecondModal();
        }

        // Returns null for every query; unknown queries are otherwise ignored.
        return null;
    }

    @Override
    public void onActivityResult(JSBridge bridge, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    /**
     * 收藏该词条或取消在收藏夹中的收藏
     *
     * @param context 上下文
     * @param params  参数
     */
    private void toggleFavorite(Context context, final JSONObject params) {
        // Bridge calls may arrive off the main thread. In that case the call is reposted via
        // retryToggleFavorite, which runs the same check again.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(() -> retryToggleFavorite(context, params));
            return;
        }
        // 是否直接添加了收藏
        boolean isCollect = true;
        // The plain translation is toggled when it succeeded (error 0) with non-empty text; in
        // every other case the favorite is toggled on the dictionary entry.
        if (transResult != null && transResult.getError() == 0 && !TextUtils.isEmpty(transResult.getFanyi())) { // 原query正常翻译结果
            if (!FavoriteOperations.isFavorited(context, transResult)) { // 未收藏
                // Adding is asynchronous: the page's state is updated only in
                // FavoriteResultCallback on success, while removal below updates it at once.
                FavoriteUtils.addFavorite(context,
                        FavoriteConverter.result2Favorite(transResult, dictionary),
                        new FavoriteResultCallback(params));
                // Posts an AnimationConstants event on the default EventBus as soon as the add is
                // requested, before its result is known.
                org.greenrobot.eventbus.EventBus.getDefault().post(new AnimationConstants());
            } else { // 已收藏
                FavoriteOperations.removeFavorite(context, transResult);
                updateCollectState(false);
                isCollect = false;
            }
        } else { // 命中词典结果
            if (!FavoriteOperations.isFavorited(context, dictionary)) { // 未收藏
                FavoriteUtils.addFavoriteFromDictionary(context, dictionary, new FavoriteResultCallback(params));
            } else { // 已收藏
                FavoriteOperations.removeFavorite(context, dictionary);
                updateCollectState(false);
                isCollect = false;
            }
        }
        // isCollect records the direction that was attempted, not the outcome of the add; the
        // event name depends on it and on whether a dictionary entry exists.
        if (dictionary == null) {
            if (isCollect) {
                StatService.onEvent(context, "sentence_favorite", "[翻译]未命中词典点击收藏按钮的次数");
            } else {
                StatService.onEvent(context, "remove_favorite", "[翻译]点收藏按钮取消收藏的次数 未命中词典");
            }
        } else {
            if (isCollect) {
                // The event label ends with the dictionary's source and target languages joined by
                // a hyphen.
                StatService.onEvent(context, "result_favorite", "[翻译]命中词典的主卡片中点击收藏的次数 " +
                        dictionary.getLangFrom() + "-" + dictionary.getLangTo());
            } else {
                StatService.onEvent(context, "remove_favorite", "[翻译]点收藏按钮取消收藏的次数 命中词典");
            }
        }
    }

    /**
     * Target of the reposted call; runs toggleFavorite again, this time on the main thread.
     */
    private void retryToggleFavorite(Context context, final JSONObject params) {
        toggleFavorite(context, params);
    }

    private void refreshHomePanel(Context context) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(() -> retryRefreshHomePanel(context));
            return;
        }
        if (homePanel != null) {
            // Hands the online retry to the panel; the analytics event was already logged in
            // interceptRequest.
            homePanel.openSettingsOrRetry();
        }
    }

    private void retryRefreshHomePanel(Context context) {
        refreshHomePanel(context);
    }

    /**
     * 收藏接口请求回调
     */
    public final class FavoriteResultCallback implements FavoriteResultListener {

        /**
         * Request params holding the tap position x and y, used as the start of the button
         * animation.
         */
        private JSONObject object;

        FavoriteResultCallback(JSONObject obj) {
            object = obj;
        }

        @Override
        public void onFavoriteResult(int errno) {
            // A non-zero errno leaves both the page state and the button untouched.
            if (errno != 0) {
                // 收藏失败
                return;
            }

            // 收藏成功
            updateCollectState(true);

            Point targetPoint = new Point();
            if (object != null) {
                // optInt gives 0 for a missing key, and the positive check below treats 0 as no
                // position, so the animation is skipped.
                targetPoint.x = object.optInt("x");
                targetPoint.y = object.optInt("y");
            }
            // 收藏按钮移动动画
            if (targetPoint.x > 0 && targetPoint.y > 0) {
                int[] location = new int[2];
                // The animation needs the content scale and content top, which are read from
                // QuickReturnWebView.
                if (jsBridge.getWebView() instanceof QuickReturnWebView) {
                    QuickReturnWebView webView = (QuickReturnWebView) jsBridge.getWebView();

                    // 卡片主收藏按钮
                    if (favoriteButton == null) {
                        // Looked up once in the web view's parent and cached in favoriteButton for
                        // later callbacks.
                        favoriteButton = ((ViewGroup) webView.getParent())
                                .findViewById(R.id.iv_home_trans_result_fav);
                    }
                    if (favoriteButton != null) {
                        webView.getLocationOnScreen(location);
                        // Page coordinates are scaled to pixels and shifted by half the button so
                        // it centres on the tap; e.g. x 100 at scale 2 with a 40px button starts
                        // at 200-20 = 180.
                        int startX = (int) (targetPoint.x * webView.getContentScale() - favoriteButton.getWidth() / 2);
                        // Vertical start adds the web view's screen top, then subtracts its
                        // content top, half the button and the status bar; e.g. y 50, scale 2,
                        // screen top 300, content top 0, 40px button, 60px status bar gives
                        // 100+300-20-60 = 320.
                        int startY = (int) (targetPoint.y * webView.getContentScale()
                                + location[1] - webView.getContentTop()) - favoriteButton.getHeight() / 2
                                - DensityUtil.getStatusBarHeight(webView.getContext());

                        // 用于计算动画终点的根View
                        View targetView = webView.getRootView();
                        if (targetView != null) {
                            int targetHeight = targetView.getHeight();
                            // Ends at 3/10 of the root width using integer steps, less half the
                            // button, and at the root's full height; e.g. width 1080: 1080/5=216,
                            // ×3=648, /2=324, minus 20 = 304.
                            int targetX = targetView.getWidth() / 5 * 3 / 2 - favoriteButton.getWidth() / 2;
                            ViewAnimHelper.animateMove(favoriteButton, startX, startY, targetX, targetHeight);
                        }

                    }
                }
            }

        }
    }

    /**
     * Card's favorite button, cached on the first successful add and reused by every callback of
     * this handler.
     */
    private View favoriteButton;

    /**
     * 显示第二次查词窗口
     *
     * @param webView 宿主webview
     * @param params  参数
     */
    private void showSecondModal(WebView webView, final JSONObject params) {
        // Same main-thread guard as toggleFavorite.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(() -> retryShowSecondModal(webView, params));
            return;
        }

        // Stops video and speech playback in the host web view before the popup opens.
        resetTransWebView(webView);
        Context context = webView.getContext();
        // Missing x or y default to 0; params itself must not be null on this path.
        final Point targetPoint = new Point(params.optInt("x"), params.optInt("y"));

        // The popup is built once per handler; one that is already showing is dismissed before the
        // new search.
        if (secondModalDialog == null) {
            secondModalDialog = new SecondQueryPopup(webView.getContext(), "trans");
        } else if (secondModalDialog.isShowing()) {
            secondModalDialog.dismiss();
        }
        // 二次查词
        secondModalDialog.search(params.optString("query"));

        // Anchor offsets: dp coordinates are converted to pixels, shifted by the web view's top
        // and scroll, and reduced by the status bar height; e.g. y 100dp at density 3, scroll 120,
        // top 200, status bar 60 gives 300-120+200-60 = 320.
        int top = jsBridge.getWebView().getTop();
        int displayHeight = DensityUtil.getStatusBarHeight(context);
        final int dx = DensityUtil.dp2px(targetPoint.x);
        final int dy = DensityUtil.dp2px(targetPoint.y) - webView.getScrollY() + top - displayHeight;

        // When the search finishes, the popup is dismissed and shown again at the same offsets.
        secondModalDialog.setFinishListener(() -> positionSecondModal(webView, dx, dy));

        // Shows the popup right away; one already showing was dismissed above.
        if (secondModalDialog.isShowing()) {
            secondModalDialog.dismiss();
        }
        secondModalDialog.showAtAnchor(webView, dx, dy);

        // 从何处点击查词
        String sType = params.optString("sType");
        if ("transResult".equals(sType)) {
            // 点击翻译结果中单词的次数
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 翻译结果");
        } else if ("netmean".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 网络释义");
        } else if ("example".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 例句");
        } else if ("enToEn".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 英英释义");
        } else if ("keyword".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 重点词汇");
        } else if ("general".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 单词集锦");
        } else if ("collins".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 柯林斯");
        } else if ("transQuery".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 原query");
        } else if ("dict".equals(sType)) {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数 词典结果");
        }
        // 点击翻译结果中单词的次数
        TransInterceptor.logTranslateSubStat(context, sType, "trans_englishword_research", "[二次查词]点击翻译结果中单词的次数");
    }

    private void retryShowSecondModal(WebView webView, final JSONObject params) {
        showSecondModal(webView, params);
    }

    /**
     * Called from the finish listener; it relies on secondModalDialog existing, which
     * showSecondModal ensures before registering the listener.
     */
    private void positionSecondModal(WebView webView, int dx, int dy) {
        if (secondModalDialog.isShowing()) {
            secondModalDialog.dismiss();
        }
        secondModalDialog.showAtAnchor(webView, dx, dy);
    }

    /**
     * 隐藏第二次查词窗口
     */
    public void hideSecondModal() {
        // Can be called from any thread: off the main thread it reposts itself.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(this::hideSecondModal);
            return;
        }
        if (secondModalDialog != null && secondModalDialog.isShowing()) {
            secondModalDialog.dismiss();
        }
        if (jsBridge != null) {
            // Tells the page the popup is closed; this is sent even when no popup was showing.
            jsBridge.sendRequestToJavascript("onNativeHideTransSecondModal", null, null);
        }
    }

    /**
     * 显示发音注释提示
     *
     * @param context 上下文
     * @param params  参数
     */
    private void showPronPopup(Context context, final JSONObject params) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(() -> retryShowPronPopup(context, params));
            return;
        }

        // Needs a current result and the tap position; a missing x or y defaults to 0.
        if (transResult == null || params == null) {
            return;
        }

        int x = params.optInt("x");
        int y = params.optInt("y");

        // Only results whose target is jp, kor or zh and whose resultFrom is not 11 get the hint.
        if (transResult.getResultFrom() != 11 &&
                (transResult.getTo().equals("jp") || transResult.getTo().equals("kor") || transResult.getTo().equals("zh"))) {

            // The hint is shown once per target language: it must still be pending here, and
            // clearPronunciationNotesHint below uses it up after showing.
            if (!settingsHelper.isPronunciationNotesHint(transResult.getTo())) {
                return;
            }

            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            ISettingConfigService settingConfigService =
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
            // The voice type comes from the service returned by the router. Without the service an
            // empty string is used, which never equals "0".
            String korVoiceTypeCache = settingConfigService != null ?
                    settingConfigService.getVoiceType() : "";

            // A Korean target with voice type "0" shows no popup.
            if (transResult.getTo().equals("kor") && "0".equals(korVoiceTypeCache)) {
                return;
            }

            // An empty getLuomaYin value shows no popup.
            if (TextUtils.isEmpty(transResult.getLuomaYin())) {
                return;
            }

            PronunciationNotesPopup pronPopup = new PronunciationNotesPopup(context, transResult.getTo());
            // For a Chinese target, the "open" hint text appears only when the device language is
            // Chinese and the region setting is "0"; every other case gets the "close" text.
            if (transResult.getTo().equals("zh")) {
                String zhCnValue = "0";
                if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) && settingConfigService != null) {
                    zhCnValue = settingConfigService.getRegion();
                    if (zhCnValue.equals("0")) {
                        pronPopup.setHintDetail(R.string.open_phonetic_alphabet_notes_settings);
                    } else {
                        pronPopup.setHintDetail(R.string.close_phonetic_alphabet_notes_settings);
                    }
                } else {
                    pronPopup.setHintDetail(R.string.close_phonetic_alphabet_notes_settings);
                }
            }
            // Placed at the tap converted to pixels and shifted down by the web view's top.
            int offset = jsBridge.getWebView().getTop();
            pronPopup.showAt(jsBridge.getWebView(), DensityUtil.dp2px(x), offset + DensityUtil.dp2px(y));
            settingsHelper.clearPronunciationNotesHint(transResult.getTo());
            // 延迟6秒消失
            HandlerUtils.postDelayed(() -> dismissPronPopup(pronPopup), 6000L);
        }
    }

    /**
     * Target of the reposted call; runs showPronPopup again on the main thread.
     */
    private void retryShowPronPopup(Context context, final JSONObject params) {
        showPronPopup(context, params);
    }

    /**
     * Static, so the delayed task holds only the popup. It checks isShowing because the popup may
     * already be closed when the 6 seconds pass.
     */
    private static void dismissPronPopup(final PronunciationNotesPopup popup) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Only HomeTransResultWebView has playback to stop; other web views are left as they are.
     */
    private static void resetTransWebView(WebView webView) {
        if (webView instanceof HomeTransResultWebView) {
            HomeTransResultWebView transWebView = (HomeTransResultWebView) webView;
            transWebView.stopVideo();
            transWebView.stopTts();
        }
    }

    /**
     * 更新翻译页面的收藏状态
     *
     * @param isCollect 原query是否收藏
     */
    public void updateCollectState(boolean isCollect) {
        // Any failure while building or sending the message is printed and swallowed.
        try {
            // Without a bridge there is no page to update.
            if (jsBridge == null) {
                return;
            }
            String toState = isCollect ? "1" : "0";
            // {"toState": "1"}
            JSONObject params = new JSONObject("{\"toState\": \"" + toState + "\"}");
            jsBridge.sendRequestToJavascript("onNativeUpdateQueryCollectState", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
