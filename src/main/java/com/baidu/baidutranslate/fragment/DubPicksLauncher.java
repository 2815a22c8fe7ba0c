/*
 * Shows a picks article in a WebView with a share button and a second close button in the top bar.
 * The static open methods start the page with either a parcelled DailyPicksData under "picksData"
 * or only an id under "picksId". onCreate wires the WebView to a JSBridge and a video chrome
 * client and turns off caching. onLoadData then loads the data's URL and sends a stat log; given
 * only an id, it fetches the data, stores it back into the arguments and runs itself again. When
 * the "page" argument is "h5_wake_up", the back and share actions also set an activity result for
 * the caller.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksBannerData;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * Arguments decide the source: "picksData" is used as is, while "picksId" makes onLoadData fetch
 * the data first.
 */
@ViewOptions(enabled = true, minWidth = R.string.daily_picks, minHeight = R.string.share)
public class DubPicksLauncher extends PageFragment implements View.OnClickListener {
    /**
     * Filled only from the "picksId" argument, and only when no "picksData" argument is present.
     */
    private Long picksId;

    JSBridge jsBridge;
    DailyPicksData picksData;
    private WebView webView;
    private QuickReturnWebView.VideoChromeClient webChromeClient;
    /**
     * Copied from the "page" argument; setWakeUpResult acts only when it equals "h5_wake_up".
     */
    private String page;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_activity_detail);
        // The video_layout group fetched next is handed to the chrome client as the container for
        // video playback.
        webView = (WebView) findViewById(R.id.webview);
        ViewGroup view = (ViewGroup) getView(R.id.video_layout);
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http链接时显示关闭按钮
                if (JSBridge.isHttpUrl(url)) {
                    setTopbarSecondCloseVisibility(View.VISIBLE);
                }
                // The bridge decides whether the WebView loads the URL itself or the app handles
                // it.
                return jsBridge.shouldOverrideUrlLoading(url);
            }
        });
        // 设置WebChromeClient
        webChromeClient = new QuickReturnWebView.VideoChromeClient(view, webView);
        webView.setWebChromeClient(webChromeClient);
        // 初始化JsBridge
        jsBridge = new JSBridge();
        // Binds the bridge to this WebView; registering it as a lifecycle observer below ties it
        // to this fragment's lifecycle.
        jsBridge.invoke(webView);
        // 清除以前的缓存
        webView.clearCache(true);
        // LOAD_NO_CACHE makes every later load come from the network instead of the cleared cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        getLifecycle().addObserver(jsBridge);

    }

    @Override
    public boolean onBackPressed() {
        // Runs first, so the wake-up result is set whether back stays inside the WebView or closes
        // the page.
        setWakeUpResult();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // After going back, the close button is hidden once the WebView is on its first page,
            // because back alone can then close the page.
            if (JSBridge.isFirstPage(webView)) {
                setTopbarSecondCloseVisibility(View.GONE);
            } else {
                setTopbarSecondCloseVisibility(View.VISIBLE);
            }
            // Returning true consumes the back press, so the page stays open while WebView history
            // remains.
            return true;
        }
        return super.onBackPressed();
    }

    private void reloadData() {
        // Re-runs onLoadData with the current arguments; used as the retry action and after a
        // fetch has stored "picksData".
        this.onLoadData(getArguments());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTopbarSecondCloseClick() {
        super.onTopbarSecondCloseClick();
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // 设置toobar标题
        if ((picksData != null) && !TextUtils.isEmpty(picksData.getTagText())) {
            // picksData is assigned only in onLoadData, so the tag text shows only if that has
            // already run; otherwise the daily_picks title is used.
            setTitleText(picksData.getTagText());
        } else {
            setTitleText(R.string.daily_picks);
        }
    }

    @Override
    public void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);
        if (!NetworkUtil.isAvailable(getContext())) {
            // 无网络显示触屏刷新按钮
            setTopbarCommitVisibility(View.GONE);
            // Returns before any loading; the retry button calls reloadData, which checks the
            // network again.
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> reloadData());
            return;
        }
        hideFailedView();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("picksData")) {
            picksData = arguments.getParcelable("picksData");
        } else if (arguments != null && arguments.containsKey("picksId")) {
            // This branch loads no URL in the first pass, because picksData is still null until
            // the fetch answers.
            picksId = arguments.getLong("picksId");
            if (picksId != null) {
                ActivityJumper.recordPassage(getActivity(), String.valueOf(picksId));
                ActivityJumper.fetchPicksData(getActivity(), "activity", picksId, null, new ActivityJumper.PicksCallback() {
                    @Override
                    public void onFailure() {
                        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> reloadData());
                    }

                    @Override
                    public void onSuccess(DailyPicksData picksData) {
                        DubPicksLauncher.this.picksData = picksData;
                        // Stored under "picksData" so the reloadData pass takes the first branch
                        // and loads the URL.
                        arguments.putParcelable("picksData", picksData);
                        reloadData();
                    }
                });
            }
        }

        // Share shows only for banner data whose flag is "1" while online; any other data hides
        // it.
        if (picksData != null && picksData instanceof PicksBannerData) {
            if ("1".equals(((PicksBannerData) picksData).getIsShowShareBtn()) && NetworkUtil.isAvailable(getContext())) {
                setTopbarCommitVisibility(View.VISIBLE);
            } else {
                setTopbarCommitVisibility(View.GONE);
            }

            if (picksData.getPassageId() != null) {
                ActivityJumper.recordPassage(getActivity(), String.valueOf(picksData.getPassageId()));
            }
        } else {
            setTopbarCommitVisibility(View.GONE);
        }
        // When present, "show_share_btn" overrides the choice above, e.g. banner data flagged "1"
        // with show_share_btn false ends with share hidden.
        if (arguments != null && arguments.containsKey("show_share_btn")) {
            if (arguments.getBoolean("show_share_btn", false) && NetworkUtil.isAvailable(getContext())) {
                setTopbarCommitVisibility(View.VISIBLE);
            } else {
                setTopbarCommitVisibility(View.GONE);
            }
        }
        if (arguments != null && arguments.containsKey("page")) {
            page = arguments.getString("page");
        }
        // 加载URL
        if (picksData != null && !TextUtils.isEmpty(picksData.getUrl())) {
            Logger.logInfo("页面加载URL：" + picksData.getUrl());
            webView.loadUrl(picksData.getUrl());

            if (picksData.getPassageId() != null) {
                // Joins passage id, body and type with spaces, e.g. id 12, body "abc", type 3
                // gives "12 abc 3".
                String idStr = picksData.getPassageId() + " " + picksData.getBody() +
                        " " + picksData.getType();
                // Sends 0 when getAType() is null, otherwise getType().
                int type = picksData.getAType() == null ? 0 : picksData.getType();
                TranslateApi.sendStatLog("passageId", idStr,
                        type, picksData.getTopicId(),
                        picksData.getVideoId(), new SimpleCallback() {
                        });
            }
        }
    }

    @Override
    public void onTopbarCommitClick() {
        // Set before sharing, so an h5 wake-up caller gets its result even when the page is left
        // after sharing.
        setWakeUpResult();
        super.onTopbarCommitClick();
        if (picksData != null) {
            ShareContent content = ShareContent.fromPicks(picksData);
            // Nothing is shared while picksData is still null, e.g. while the fetch by id is
            // pending.
            jsBridge.shareWithGetJsContent(content, "article", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both helpers may have started activities, so each gets the result; the null checks cover
        // a call before onCreate has created them.
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, intent);
        }
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.share_btn:
                // The share_btn tap runs the same path as the top bar share, wake-up result
                // included.
                onTopbarCommitClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroyed after super.onDestroy, which releases the WebView's resources.
            webView.destroy();
        }
    }

    public static void open(Context context, DailyPicksData picksData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("picksData", picksData);
        IOCFragmentActivity.startPage(context, DubPicksLauncher.class, bundle);
    }

    /**
     * Tries to load the data before opening; on failure the page still opens with only the id, so
     * onLoadData retries the fetch itself.
     */
    public static void openById(final Context context, final Long id, String page) {
        ActivityJumper.loadPicksData(context, id, page, new ActivityJumper.PicksCallback() {
            @Override
            public void onFailure() {
                Bundle bundle = new Bundle();
                bundle.putLong("picksId", id);
                IOCFragmentActivity.startPage(context, DubPicksLauncher.class, bundle);
            }

            @Override
            public void onSuccess(DailyPicksData picksData) {
                open(context, picksData);
            }
        });
    }

    /**
     * The caller's bundle is reused, with "picksData" added or replaced; nothing starts when the
     * context is not an Activity.
     */
    public static void openForResult(Context context, DailyPicksData picksData, Bundle bundle, int requestCode) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("picksData", picksData);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            IOCFragmentActivity.startPageForResult(activity, DubPicksLauncher.class, bundle, requestCode);
        }
    }
    private void setWakeUpResult() {
        // Acts only for the h5 wake-up caller and while attached, setting result code 5001 with
        // is_h5_wakeup_callback false and JsAction.jumpPage as the page string.
        if (page != null && page.equals("h5_wake_up") && getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
            getActivity().setResult(5001, intent);
        }
    }

}
