/*
 * Shows a web page in a WebView, with the page address and all page settings taken from the
 * fragment's argument Bundle. The static launchers (openPicks, show, openTitledPage,
 * openSplashPage and others) build that Bundle and start the page. onCreate calls loadContent,
 * which copies the arguments into fields, attaches a JSBridge with a DailyPicksJsInterceptor to
 * the WebView and loads the "jump" URL. onViewCreated, the share button handlers and the back
 * handling then read those same fields, so they depend on loadContent having run first. For
 * "h5_wake_up" pages, an EventBus event and back or share actions set activity result 5001 to tell
 * the caller whether the exam was finished.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.daily.bridge.DailyPicksJsInterceptor;
import com.baidu.baidutranslate.data.model.ActivityAreaData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 运营活动拉起的web page
 */
@ViewOptions(enabled = true, minWidth = R.string.daily_picks, minHeight = R.string.share)
public class YunYingFragment extends IOCFragment implements DailyPicksJsInterceptor.DailyPicksCallback {

    /**
     * Title used by onViewCreated when type is not 1002; buildArguments stores "" when the data
     * has none.
     */
    private String tagText;

    // 类型，1002:exam
    private int type;

    /**
     * Decides the back and result behaviour: "page_from_splash" makes back open the main page, and
     * "h5_wake_up" turns on wakeup id reading and the 5001 result.
     */
    private String page;

    // type为1002时显示的标题
    private String bodyTagText;

    /**
     * Fallback share title; when non-empty it also stops onReceivedTitle from replacing the bar
     * title with the web page's own title.
     */
    private String title;

    /**
     * Read only for "h5_wake_up" pages; onEventMain needs both this and wakeupTaskId non-empty
     * before it reports anything.
     */
    private String wakeupActivityId;

    private String wakeupTaskId;

    /**
     * Becomes true only after reportH5Activity succeeds; it blocks repeat reports and keeps
     * setWakeupResult from overwriting the success result with false.
     */
    boolean examFinished;

    /**
     * URL loaded into the WebView and the last fallback share URL when share_url is empty.
     */
    private String jumpUrl;

    //当前的passageId
    private Long passageId;

    private String shareUrl;
    private String thumbUrl;
    private String detail;

    /**
     * Only the exact string "1" shows the share button; the "0" default stays when the argument is
     * absent.
     */
    private String showShare = "0";      //是否显示分享按钮 1：显示 0：不显示
    private String shareTitle;           //分享标题
    private String shareDetail;          //分享简介
    private String shareImage;           //分享图片

    //----------------JS API------------------
    private JSBridge jsBridge;
    /**
     * Created lazily on the first share click.
     */
    private ShareManager shareHelper;
    /**
     * Rebuilt on each loadContent call and registered with the bridge before the bridge is bound
     * to the WebView.
     */
    private DailyPicksJsInterceptor interceptor;
    //----------------views-------------------
    private WebView webView;
    /**
     * Created once and kept across retries, so every reload of the WebView reuses the same video
     * container handling.
     */
    private QuickReturnWebView.VideoChromeClient chromeClient;


    public interface YunYingListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode keeps inputs inside the web page visible above the soft keyboard.
        if (getActivity() != null && getActivity().getWindow() != null) {
            //adjustResize
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The layout must be set before loadContent, because loadContent looks up the webview and
        // video_layout views.
        setContentView(R.layout.fragment_settings_message);
        EventBus.getDefault().register(this);
        loadContent();

        // 设置不可滑动
        setSwipeBackEnable(false);

        // jsBridge is still null here when loadContent returned early (offline or no arguments),
        // so the observer is added only after a successful first setup.
        if (jsBridge != null) {
            getLifecycle().addObserver(jsBridge);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reads the arguments into fields, sets up the WebView and starts loading; retry paths call it
     * again, which recreates the bridge and the WebViewClient.
     */
    private void loadContent() {
        showProgressBar();
        Bundle bundle = getArguments();
        // Offline pages opened with "picksId" get a failed view whose retry fetches the data by id
        // again; any other page just reruns this method on retry.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            if (bundle != null && bundle.containsKey("picksId")) {
                showPicksNetworkError();
            } else {
                showNetworkError();
            }
            return;
        }
        // Clears a failed view left by an earlier offline attempt.
        hideFailedView();

        webView = getView(R.id.webview);
        ViewGroup videoContainer = getView(R.id.video_layout);
        // Without arguments nothing is loaded into the WebView.
        if (bundle == null) {
            return;
        }
        // 当前的passageId
        passageId = bundle.getLong("passageId");
        jumpUrl = bundle.getString("jump");
        //分享的URL
        shareUrl = bundle.getString("share_url");
        title = bundle.getString("title");
        detail = bundle.getString("detail");
        thumbUrl = bundle.getString("thumb_url");

        // Optional keys overwrite fields only when present, so defaults such as showShare "0"
        // survive when a launcher leaves them out.
        if (bundle.containsKey("isShowShare")) { //是否显示分享按钮 1：显示 0：不显示
            showShare = bundle.getString("isShowShare");
        }

        if (bundle.containsKey("shareTitle")) { // 分享标题
            shareTitle = bundle.getString("shareTitle");
        }
        if (bundle.containsKey("shareDetail")) { //分享简介
            shareDetail = bundle.getString("shareDetail");
        }
        if (bundle.containsKey("shareImage")) { //分享图片
            shareImage = bundle.getString("shareImage");
        }

        if (bundle.containsKey("tagText")) {
            tagText = bundle.getString("tagText");
        }
        if (bundle.containsKey("bodyTagText")) {
            bodyTagText = bundle.getString("bodyTagText");
            LogUtil.debug("bodyTagText->" + bodyTagText);
        }
        if (bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }
        if (passageId != 0) {
            ActivityJumper.recordPassage(getActivity(), String.valueOf(passageId));
        }
        // Set here directly; onViewCreated may replace it with tagText or bodyTagText.
        String titleText = bundle.getString("title_bar_text");
        if (!TextUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        }
        if (bundle.containsKey("page")) {
            page = bundle.getString("page");
        }


        // Wakeup ids are read only for "h5_wake_up" pages; otherwise they stay null and
        // onEventMain returns early.
        if ("h5_wake_up".equals(page)) {
            if (bundle.containsKey("h5_wakeup_activity_id")) {
                wakeupActivityId = bundle.getString("h5_wakeup_activity_id");
            }
            if (bundle.containsKey("h5_wakeup_task_id")) {
                wakeupTaskId = bundle.getString("h5_wakeup_task_id");
            }
        }

        // The interceptor is added before invoke ties the bridge to this WebView.
        interceptor = new DailyPicksJsInterceptor(this);
        jsBridge = new JSBridge();
        jsBridge.addJSBridgeInterceptor(interceptor);
        jsBridge.invoke(webView);
        // Cache is cleared and disabled so each load fetches the page again from the network.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed 100% text zoom keeps the page layout the same whatever the system font scale is.
        webView.getSettings().setTextZoom(100);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Any http navigation shows the second close button, so the user can leave without
                // stepping back through the whole history; the bridge decides whether the URL is
                // handled in the app.
                if (JSBridge.isHttpUrl(s)) {
                    setTopbarSecondCloseVisibility(View.VISIBLE);
                }
                return jsBridge.shouldOverrideUrlLoading(s);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner shown at the start of loadContent is hidden only when a page
                // finishes.
                hideProgressBar();
                super.onPageFinished(view, url);
            }
        });
        if (chromeClient == null) {
            chromeClient = new QuickReturnWebView.VideoChromeClient(videoContainer, webView) {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // The web page's own title is used only when no "title" argument was given or
                    // it is empty, as buildArguments stores "" for an empty body.
                    if (TextUtils.isEmpty(YunYingFragment.this.title) && !TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            };
        }
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(jumpUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the share button while offline; the retry reloads and then reruns refreshShareButton,
     * because the network may be back.
     */
    private void showNetworkError() {
        setTopbarCommitVisibility(View.GONE);
        hideProgressBar();
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
            retryLoad();
            // 设置不可滑动
            setSwipeBackEnable(false);
            refreshShareButton();
        });
    }

    private void retryLoad() {
        loadContent();
    }

    /**
     * Closes the whole page whatever WebView history is left.
     */
    @Override
    public void onTopbarSecondCloseClick() {
        super.onTopbarSecondCloseClick();
        finish();
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        refreshShareButton();
    }


    /**
     * Example: showShare "1" with shareTitle "" from buildArguments takes the first branch and
     * passes title, detail, shareUrl and thumbUrl to the bridge.
     */
    private void refreshShareButton() {
        // 根据不同条件显示分享按钮
        if (!"1".equals(showShare) || !NetUtils.isNetworkAvailable(getContext())) {
            setTopbarCommitVisibility(View.GONE);
        } else {
            setTopbarCommitVisibility(View.VISIBLE);
            //如果没有分享内容则传旧数据,否则传新数据
            if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareDetail) || TextUtils.isEmpty(shareImage)) {
                jsBridge.setShareData(title, detail, shareUrl, thumbUrl);
            } else {
                jsBridge.setShareData(shareTitle, shareDetail, shareUrl, shareImage);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title priority: type 1002 uses bodyTagText or the default string; otherwise tagText,
        // then title_bar_text, then the default. Example: openTitledPage(ctx, "Help", url) has
        // type 0 and no tagText, so "Help" is shown.
        LogUtil.debug("tagText " + tagText);
        //type=1002时显示bodyTagText,其他类型显示tagText
        if (type == 1002) {
            if (!TextUtils.isEmpty(bodyTagText)) {
                setTitleText(bodyTagText);
            } else {
                setTitleText(R.string.daily_picks);
            }
        } else if (!TextUtils.isEmpty(tagText)) {
            setTitleText(tagText);
        } else if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title_bar_text"))) {
            setTitleText(getArguments().getString("title_bar_text"));
        } else {
            setTitleText(R.string.daily_picks);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pages opened from the splash skip the WebView history, open the main page, then finish
        // with a slide animation.
        if ("page_from_splash".equals(page)) {
            IMainPageService homeService = ARouter.getInstance().navigation(IMainPageService.class);
            // If the router finds no main page service, the page only finishes.
            if (homeService != null) {
                startActivity(homeService.getMainPageIntent(getContext()));
            }
            super.finish();
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return true;
        }

        // The wakeup result is set before the history check, so it is in place whether back steps
        // the WebView back or leaves the page.
        setWakeupResult();

        if (webView != null && webView.canGoBack()) {
            webView.goBack();

            // 后退到首页时去掉关闭按钮
            if (JSBridge.isFirstPage(webView)) {
                setTopbarSecondCloseVisibility(View.GONE);
            } else {
                setTopbarSecondCloseVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy; the EventBus unregister pairs
        // with the register in onCreate.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopbarCommitClick() {
        // A share click also records the "not finished" wakeup result.
        setWakeupResult();
        if (shareHelper == null) {
            shareHelper = new ShareManager(getActivity());
        }

        // Each share value falls back to the older field when empty; for example, shareTitle ""
        // with title "Quiz" shares "Quiz", and an empty shareUrl falls back to jumpUrl.
        final String shareTitle = TextUtils.isEmpty(this.shareTitle) ? this.title : this.shareTitle;
        final String detail = TextUtils.isEmpty(this.shareDetail) ? this.detail : this.shareDetail;
        String shareUrl = TextUtils.isEmpty(this.shareUrl) ? this.jumpUrl : this.shareUrl;
        String shareImage = TextUtils.isEmpty(this.shareImage) ? this.thumbUrl : this.shareImage;

        //排除考试分享统计
        if (type != 1002) {
            StatService.onEvent(getActivity(), "luckydraw_share", "[活动]抽奖活动点击分享的次数-" + title);
        }

        // Without a bridge the share goes straight through ShareManager and the page is told
        // 'afterShared' at once, whatever the share outcome.
        if (jsBridge == null) {
            if (shareHelper == null) {
                shareHelper = new ShareManager(getActivity());
            }

            if (type == 1002) {
                shareHelper.share(ShareContent.create(shareTitle, detail, shareUrl, shareImage), "exam");
                //上报分享事件
                logShareEvent("share");
            } else {
                shareHelper.share(ShareContent.create(shareTitle, detail, shareUrl, shareImage), null);
            }
            webView.loadUrl("javascript:setJsValue('afterShared','');");
            return;
        }
        //type=1002 是考试项测试, 上报打点
        if (type == 1002) {
            logShareEvent("share");
            jsBridge.shareWithGetJsContent(ShareContent.create(shareTitle, detail, shareUrl, shareImage), "exam", this::onExamShareResult);
        } else {
            jsBridge.shareWithGetJsContent(ShareContent.create(shareTitle, detail, shareUrl, shareImage), null, this::onShareResult);
        }
    }

    /**
     * error_no 0 counts as success and is the only case that notifies the page.
     */
    private void onExamShareResult(int error_no, Bundle extras) {
        if (error_no == 0) {
            webView.loadUrl("javascript:setJsValue('afterShared','');");
        }
    }

    private void onShareResult(int error_no, Bundle extras) {
        if (error_no == 0) {
            webView.loadUrl("javascript:setJsValue('afterShared','');");
        }
    }

    //上报分享事件
    private void logShareEvent(String shareTo) {
        // Reports the passage id with the given channel; passageId 0 is sent as "0", and the empty
        // callback ignores the response.
        TranslateApi.reportPassageFlow(getActivity(), String.valueOf(passageId), shareTo, "", new AsyncCallback() {
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the bridge and the chrome client, so either one can handle requests
        // it started.
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 带picksId打开时的网络失败页
    private void showPicksNetworkError() {
        // Retry fetches the picks data by id again instead of rerunning loadContent, since the
        // arguments hold only "picksId".
        hideProgressBar();
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
            loadPicksArguments();
        });
    }

    // 失败重试逻辑
    private void loadPicksArguments() {
        // passageId is assigned only after loadContent passes its network check, so the picksId
        // argument is read instead.
        final Bundle args = getArguments();
        // Nothing happens without a "picksId" argument.
        if (args == null || !args.containsKey("picksId")) {
            return;
        }
        // If the fetch falls back, onFallback does nothing and the failed view stays visible.
        ActivityJumper.jump(getActivity(), "activity", args.getLong("picksId"), null,
                new ActivityJumper.JumpCallback() {
                    @Override
                    public void onLoaded(DailyPicksData data) {
                        // Loaded data is merged into the arguments and the page is loaded again.
                        if (data instanceof PicksActivityData) {
                            // Merging into the fragment's own argument Bundle lets loadContent
                            // read the fetched fields; "picksId" remains, so a later offline
                            // failure again uses this retry path.
                            args.putAll(buildArguments((PicksActivityData) data));
                            loadContent();
                            // Runs after loadContent, because the share fields are only filled by
                            // then.
                            refreshShareButton();
                        }
                    }

                    @Override
                    public void onFallback() {

                    }
                });
    }

    /**
     * 打开精选活动页
     */
    public static void openPicks(Context context, PicksActivityData data) {
        // The Bundle comes from buildArguments, so every share and title key is present.
        IOCFragmentActivity.startPage(context, YunYingFragment.class, buildArguments(data));
    }

    /**
     * 打开运营活动区(ActivityAreaFragment)的一项活动
     */
    public static void show(Context context, ActivityAreaData data) {
        Bundle bundle = new Bundle();
        bundle.putString("jump", data.getUrl());
        // An empty share link falls back to the page URL.
        bundle.putString("share_url", TextUtils.isEmpty(data.getShareLink()) ? data.getUrl() : data.getShareLink());
        bundle.putString("isShowShare", data.getIsShowShareBtn());
        bundle.putString("thumb_url", data.getThumbUrl());
        bundle.putString("title", data.getBody());
        bundle.putString("detail", data.getDetail());
        bundle.putString("shareTitle", data.getShareTitle());
        bundle.putString("shareDetail", data.getShareDetail());
        bundle.putString("shareImage", data.getShareImage());
        IOCFragmentActivity.startPage(context, YunYingFragment.class, bundle);
    }

    /**
     * 通过DailyPicksData进行h5界面设置请求
     *
     * @param context
     * @param data
     * @param bundleParams 携带h5唤起参数和page
     */
    public static void openPicksWithResult(Context context, DailyPicksData data, Bundle bundleParams, int requestCode) {
        // Data of any other type is ignored; bundleParams must be non-null, and only an Activity
        // context can start the page for a result, so any other context does nothing.
        if (data instanceof PicksActivityData) {
            PicksActivityData actData = (PicksActivityData) data;
            Bundle bundle = buildArguments(actData);
            if (bundleParams.containsKey("h5_wakeup_activity_id")) {
                bundle.putString("h5_wakeup_activity_id", bundleParams.getString("h5_wakeup_activity_id"));
            }
            if (bundleParams.containsKey("h5_wakeup_task_id")) {
                bundle.putString("h5_wakeup_task_id", bundleParams.getString("h5_wakeup_task_id"));
            }
            if (bundleParams.containsKey("page")) {
                bundle.putString("page", bundleParams.getString("page"));
            }

            if (context instanceof Activity) {
                IOCFragmentActivity.startPageForResult((Activity) context, YunYingFragment.class, bundle, requestCode);
            }
        }
    }

    /**
     * 按id加载精选后打开,加载失败时带picksId打开
     */
    public static void openPicksById(Context context, Long passageId, String type) {
        // On failure the page is opened with only "picksId", which lets its offline retry fetch
        // the data by that id.
        ActivityJumper.fetchPassage(context, passageId, type, new ActivityJumper.Callback() {
            @Override
            public void onSuccess(DailyPicksData data) {
                if (data instanceof PicksActivityData) {
                    openPicks(context, (PicksActivityData) data);
                }
            }

            @Override
            public void onFailure() {
                Bundle bundle = new Bundle();
                bundle.putLong("picksId", passageId);
                IOCFragmentActivity.startPage(context, YunYingFragment.class, bundle);
            }
        });
    }

    /**
     * Missing optional values are stored as "" so every key exists; the containsKey checks in
     * loadContent then set fields to "" rather than leaving them null.
     */
    public static Bundle buildArguments(PicksActivityData data) {
        Bundle bundle = new Bundle();
        bundle.putString("jump", data.getUrl());
        //无分享url时使用页面url
        if (TextUtils.isEmpty(data.getShareUrl())) {
            bundle.putString("share_url", data.getUrl());
        } else {
            bundle.putString("share_url", data.getShareUrl());
        }
        bundle.putString("isShowShare", data.getIsShowShareBtn());
        // A non-null cover URL wins over the thumbnail, even when it is an empty string.
        bundle.putString("thumb_url", data.getCoverUrl() != null ? data.getCoverUrl() : data.getThumbUrl());
        if (TextUtils.isEmpty(data.getBody())) {
            bundle.putString("title", "");
        } else {
            bundle.putString("title", data.getBody());
        }
        if (TextUtils.isEmpty(data.getDetail())) {
            bundle.putString("detail", "");
        } else {
            bundle.putString("detail", data.getDetail());
        }

        if (!TextUtils.isEmpty(data.getShareTitle())) {
            bundle.putString("shareTitle", data.getShareTitle());
        } else {
            bundle.putString("shareTitle", "");
        }
        if (!TextUtils.isEmpty(data.getShareDetail())) {
            bundle.putString("shareDetail", data.getShareDetail());
        } else {
            bundle.putString("shareDetail", "");
        }

        if (!TextUtils.isEmpty(data.getShareImage())) {
            bundle.putString("shareImage", data.getShareImage());
        } else {
            bundle.putString("shareImage", "");
        }

        if (!TextUtils.isEmpty(data.getTagText())) {
            bundle.putString("tagText", data.getTagText());
        } else {
            bundle.putString("tagText", "");
        }

        if (!TextUtils.isEmpty(data.getBodyTagText())) {
            bundle.putString("bodyTagText", data.getBodyTagText());
        } else {
            bundle.putString("bodyTagText", "");
        }

        bundle.putInt("type", data.getType());
        bundle.putLong("passageId", data.getPassageId());
        return bundle;
    }

    /**
     * Only PicksActivityData opens a page; onFallback does nothing.
     */
    public static void openPicksByPassageId(Context context, Long id) {
        ActivityJumper.jump(context, "activity", id, null,
                new ActivityJumper.JumpCallback() {
                    @Override
                    public void onLoaded(DailyPicksData data) {
                        if (data instanceof PicksActivityData) {
                            openPicks(context, (PicksActivityData) data);
                        }
                    }

                    @Override
                    public void onFallback() {

                    }
                });
    }

    /**
     * Passes only a bar title and a URL, so sharing stays hidden and passageId reads as 0.
     */
    public static void openTitledPage(Context context, String title, String jump) {
        Bundle bundle = new Bundle();
        bundle.putString("title_bar_text", title);
        bundle.putString("jump", jump);
        IOCFragmentActivity.startPage(context, YunYingFragment.class, bundle);
    }

    public static void openSplashPage(Context context, String title, String jump) {
        Bundle bundle = new Bundle();
        bundle.putString("title_bar_text", title);
        bundle.putString("jump", jump);
        // "page_from_splash" makes back open the main page instead of walking the WebView history.
        bundle.putString("page", "page_from_splash");
        IOCFragmentActivity.startPage(context, YunYingFragment.class, bundle);
        // The event is posted right after the page is started.
        EventBus.getDefault().post(new EventMessage("splash_oage_jump_success"));
    }

    public static void openJumpWithLogin(Context context) {
        // Without a login the user sees a hint and no request is sent.
        if (!SapiAccountManager.getInstance().isLogin()) {
            ToastUtil.show(R.string.login_hint);
            return;
        }
        // The progress dialog is shown only for IOCFragmentActivity contexts, and onFinish hides
        // it for the same contexts.
        if (context instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) context).showProgress();
        }
        TranslateApi.getAuthUrl(context, new AsyncCallback() {
            @Override
            protected void onSuccess(int i, Object responseObject) {
                super.onSuccess(i, (String) responseObject);
                LogUtil.debug((String) responseObject);
                // An empty parsed URL is treated like a network failure and only shows a toast.
                String jump = JsonResponseParser.parseAuthUrl((String) responseObject);
                if (!TextUtils.isEmpty(jump)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("jump", jump);
                    IOCFragmentActivity.startPage(context, YunYingFragment.class, bundle);

                } else {
                    ToastUtil.showWithDuration(R.string.network_unavailable_check, 0);
                }
            }

            @Override
            protected void onFinish() {
                if (context instanceof IOCFragmentActivity) {
                    ((IOCFragmentActivity) context).hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.showWithDuration(R.string.network_unavailable_check, 0);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(EventMessage message) {
        // Only the exam finished event is handled, and only for pages that received both wakeup
        // ids.
        if ("activity_exam_finished".equals(message.getName())) { //监听小测验完成事件
            if (TextUtils.isEmpty(wakeupActivityId) || TextUtils.isEmpty(wakeupTaskId)) {
                return;
            }

            // examFinished stays false until a report succeeds, so a failed report can be retried
            // by the next event.
            if (!examFinished) {// 反馈给发起者
                StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 小测验");
                com.baidu.baidutranslate.common.api.TranslateApi.reportH5Activity(getActivity(), wakeupActivityId, wakeupTaskId,
                        new AsyncCallback<String>() {
                            @Override
                            protected void onSuccess(int i, String object) {
                                super.onSuccess(i, object);
                                examFinished = true;
                                // The success result is set only while the fragment is visible;
                                // examFinished is set either way, so setWakeupResult no longer
                                // writes false.
                                if (YunYingFragment.this.isVisible()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("is_h5_wakeup_callback", true);
                                    intent.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
                                    if (getActivity() != null) {
                                        getActivity().setResult(5001, intent);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(Throwable t) {
                                super.onFailure(t);
                            }
                        });

            }
        }
    }

    // 将wakeup结果告诉外层
    private void setWakeupResult() {
        // Only unfinished "h5_wake_up" pages set a result; it uses the same code 5001 as the
        // success path, with the callback flag set to false.
        if ("h5_wake_up".equals(page) && !examFinished) {//设置返回结果，false: 没有完成测试
            LogUtil.debug("wakeupCallback");
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
            if (getActivity() != null) {
                getActivity().setResult(5001, intent);
            }
        }
    }

    /**
     * The remaining callback overrides give fixed answers: no extra data, no action on refresh or
     * status change, and isSupported returning false.
     */
    @Override
    public JSONObject getExtraData() {
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
