/*
 * Shows a web activity page in a WebView, set up from the fragment arguments that the static start
 * helpers build from a PicksActivityData or from a title and URL. onCreate calls loadContent,
 * which copies the arguments into fields, wires a JSBridge with a WebBridgeHandler interceptor and
 * loads the jump URL. onViewCreated picks the title from those fields, and onLoadData decides
 * whether the share button shows. Sharing resolves share text with fallbacks and routes it through
 * the bridge. On the "h5_wake_up" page, leaving or sharing sets activity result 5001 with a false
 * flag, and an "activity_exam_finished" event whose report succeeds sets it true.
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
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.daily.webbridge.WebBridgeHandler;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 活动详情界面
 */
@ViewOptions(enabled = true, minWidth = R.string.daily_picks, minHeight = R.string.share)
public class ActivityDetailFragment extends PageFragment implements WebBridgeHandler.PraiseHost {

    /**
     * jumpUrl is the address loaded into the WebView; shareUrl, title, detail and thumbUrl also
     * serve as fallback share data whenever the matching share* field is empty.
     */
    private String jumpUrl, shareUrl, title, detail, thumbUrl;

    /**
     * Boxed so it can stay null; it remains null only when loadContent returned before reading
     * arguments, which is the case fetchPicksActivity tests for, while a missing "passageId" key
     * yields 0.
     */
    private Long passageId;

    /**
     * Assigned in loadContent only after the network check passes, so it can still be null when
     * the page opened offline.
     */
    private WebView webView;

    /**
     * Created lazily on the first share click and reused for later shares.
     */
    private ShareManager shareDialog;

    /**
     * Built once and kept across retries because loadContent only creates it when null; it also
     * receives forwarded activity results.
     */
    private QuickReturnWebView.VideoChromeClient webChromeClient;

    private String showShare = "0";      //0 不显示分享按钮 1显示分享按钮

    /**
     * Stays null until loadContent gets past both the network check and the argument check;
     * onTopbarCommitClick has a separate path for that case.
     */
    private JSBridge jsBridge;

    //JSBridge拦截器
    private WebBridgeHandler jsBridgeInterceptor;

    /**
     * The share* values replace title, detail and thumbUrl when sharing; titleBarText takes
     * precedence over tagText and bodyTagText when choosing the bar title.
     */
    private String shareTitle, shareDetail, shareImage, tagText, bodyTagText, titleBarText;     //分享标题，分享详情，分享图标,tagText，bodyTagText，titleBarText

    /**
     * The value 1002 selects the exam flavor: "exam" share channel, a passage-flow report on
     * share, no lucky-draw stat event, and bodyTagText as the title source.
     */
    private int type;

    /**
     * Read only when page is "h5_wake_up"; both must be non-empty before the exam-finished report
     * is sent.
     */
    private String wakeupActivityId, wakeupTaskId;
    /**
     * "page_from_splash" makes back open the main page; "h5_wake_up" enables the wakeup result
     * handling.
     */
    private String page;

    //唤醒任务完成的回调已处理
    boolean wakeupCallbackSent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //让全屏模式的Activity中的Fragment软键盘能设置adjust模式
        if (getActivity() != null && getActivity().getWindow() != null){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The layout must contain the webview and video_layout views that loadContent looks up.
        setContentView(R.layout.fragment_settings_message);

        // Registered for ApiResponse events handled in onEventMain; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Runs here so the fields it fills are ready before onViewCreated chooses the title text.
        loadContent();

        setSwipeBackEnable(false);

        //加入生命周期管理
        if (jsBridge != null) {
            // jsBridge is only created inside loadContent, so it is null here whenever loadContent
            // returned early for lack of network or arguments.
            getLifecycle().addObserver(jsBridge);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from onCreate, from the retry button and after a successful picks refetch, so each
     * run rereads the arguments and rebuilds the bridge and WebView clients.
     */
    private void loadContent() {

    	showProgressBar();

        final Bundle arguments = getArguments();

    	//是否有网络
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // A "picksId" argument selects the picks error view, whose retry refetches the
            // activity data instead of just reloading the page.
            if(arguments != null && arguments.containsKey("picksId")){
                showPicksError();
            }else {
                showNetworkError();// 无网络
            }
            return;
        }

    	hideFailedView();

        webView = (WebView) getView(R.id.webview);
        final ViewGroup videoLayout = (ViewGroup) getView(R.id.video_layout);

        // Without arguments the views are looked up but no bridge is built and no URL is loaded.
        if (arguments == null) {
            return;
        }
        // getLong returns 0 for a missing key, as with the startWithTitle bundle, so passageId
        // becomes 0 and recordPassage below is skipped.
        passageId = arguments.getLong("passageId");
        jumpUrl = arguments.getString("jump");
        shareUrl = arguments.getString("share_url");
        title = arguments.getString("title");
        detail = arguments.getString("detail");
        thumbUrl = arguments.getString("thumb_url");

        // Each optional key only overwrites its field when present; otherwise the prior value,
        // such as showShare's default "0", is kept.
        if (arguments.containsKey("isShowShare")) {       //控制是否显示分享按钮
            showShare = arguments.getString("isShowShare");
        }
        if (arguments.containsKey("shareTitle")){
            shareTitle = arguments.getString("shareTitle");
        }
        if (arguments.containsKey("shareDetail")){
            shareDetail = arguments.getString("shareDetail");
        }
        if (arguments.containsKey("shareImage")){
            shareImage = arguments.getString("shareImage");
        }
        if (arguments.containsKey("tagText")){
            tagText = arguments.getString("tagText");
        }
        if (arguments.containsKey("bodyTagText")){
            bodyTagText = arguments.getString("bodyTagText");
            Logger.logInfo("bodyTagText->" + bodyTagText);
        }
        if (arguments.containsKey("type")) {
            type = arguments.getInt("type");
        }
        if (passageId != 0){
            ActivityJumper.recordPassage(getActivity(), String.valueOf(passageId));
        }
        // Read without a presence check, so it is null when absent and the title then comes from
        // tag text or the web page title.
        titleBarText = arguments.getString("title_bar_text");

        if (arguments.containsKey("page")){
            page = arguments.getString("page");
        }
        // The wakeup ids are honored only on the H5 wakeup page; elsewhere they stay null and the
        // exam-finished report never fires.
        if ("h5_wake_up".equals(page)){
            if (arguments.containsKey("h5_wakeup_activity_id")) {
                wakeupActivityId = arguments.getString("h5_wakeup_activity_id");
            }
            if (arguments.containsKey("h5_wakeup_task_id")) {
                wakeupTaskId = arguments.getString("h5_wakeup_task_id");
            }
        }

        //JSBridge
        jsBridgeInterceptor = new WebBridgeHandler(this);
        // The interceptor receives this fragment as its PraiseHost; the bridge is then attached to
        // the WebView and registered as a lifecycle observer.
        jsBridge = new JSBridge();
        jsBridge.addJSBridgeInterceptor(jsBridgeInterceptor);
        jsBridge.invoke(webView);
        getLifecycle().addObserver(jsBridge);

        // Clearing the cache and disabling it makes every load, including retries, fetch the page
        // fresh.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 文字缩放固定为100%
        webView.getSettings().setTextZoom(100);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once navigation reaches an http URL the second close button appears, letting the
                // user finish the page without stepping back through history; onBackPressed hides
                // it again at the first page.
                if (JSBridge.isHttpUrl(url)) {
                    setTopbarSecondCloseVisibility(View.VISIBLE);
                }
                // Following WebViewClient rules, a true result means the bridge handled the URL
                // itself and the WebView does not load it.
                return jsBridge.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar shown at the start of loadContent is hidden only here on
                // success; the error views hide it themselves.
                hideProgressBar();
                super.onPageFinished(view, url);
            }
        });

        if (webChromeClient == null) {
            webChromeClient = new QuickReturnWebView.VideoChromeClient(videoLayout, webView) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // 未指定标题栏文字时使用网页标题
                    if (TextUtils.isEmpty(titleBarText) && !TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            };
        }
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(jumpUrl);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showNetworkError() {
        // Hiding the commit button keeps share clicks from running while no page or bridge is
        // loaded.
        setTopbarCommitVisibility(View.GONE);// 网络错误时候禁止分享按钮点击
    	hideProgressBar();
    	showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> retryLoadContent());
    }

    /**
     * Reruns the load and recomputes share visibility, since the error path hid the share button.
     */
    private void retryLoadContent() {
        loadContent();
        setSwipeBackEnable(false);
        updateShareButton();
    }

    @Override
    public void onTopbarSecondCloseClick() {
        super.onTopbarSecondCloseClick();
        finish();
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        updateShareButton();
    }

    /**
     * Example: showShare "1", network available, shareTitle empty, so the bridge gets title,
     * detail, shareUrl and thumbUrl; the share* set is used only when all four are non-empty.
     */
    private void updateShareButton() {
        if ("1".equals(showShare) && NetworkUtil.isNetworkAvailable(getContext())) {
            setTopbarCommitVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl) ||
            TextUtils.isEmpty(shareDetail) || TextUtils.isEmpty(shareImage)){
                jsBridge.setShareData(title, detail, shareUrl, thumbUrl);
            }else {
                jsBridge.setShareData(shareTitle, shareDetail, shareUrl, shareImage);
            }
        } else {
            setTopbarCommitVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Precedence: titleBarText, then for type 1002 bodyTagText or the daily picks string, then
        // tagText, then the daily picks string; e.g. type 1002 with empty bodyTagText and tagText
        // "News" shows daily picks.
        super.onViewCreated(view, savedInstanceState);
        Logger.logInfo("tagText " + tagText);
        if (!TextUtils.isEmpty(titleBarText)) {
            setTitleText(titleBarText);
        } else if (type == 1002){
            if (!TextUtils.isEmpty(bodyTagText)) {
                setTitleText(bodyTagText);
            }else {
                setTitleText(R.string.daily_picks);
            }
        } else if (!TextUtils.isEmpty(tagText)) {
            setTitleText(tagText);
        } else {
            setTitleText(R.string.daily_picks);
        }
    }

    @Override
    public boolean onBackPressed() {
        // From the splash screen, back opens the main page through the ARouter service, finishes
        // with a slide transition and consumes the event without walking WebView history.
        if ("page_from_splash".equals(page)){
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IMainPageService mainPageService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
            if (mainPageService != null) {
                startActivity(mainPageService.getMainPageIntent(getContext()));
            }
            super.finish();
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return true;
        }else {
            // Every other back press first records the wakeup result, so it is set even when the
            // press only navigates back inside the WebView.
            sendWakeupCallback();
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // After stepping back, the second close button is hidden when the WebView has returned
            // to its first page.
            if (JSBridge.isFirstPage(webView)) {
                setTopbarSecondCloseVisibility(View.GONE);
            } else {
                setTopbarSecondCloseVisibility(View.VISIBLE);
            }
            return true;
        }
        // With no WebView history left, the base class handles back.
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the WebView from its parent before destroying it.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            }
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopbarCommitClick() {
        // Sharing counts as leaving for the wakeup result, just like back.
        sendWakeupCallback();
        // 分享
        if (shareDialog == null) {
            shareDialog = new ShareManager(getActivity());
        }
        // Each share value falls back separately; e.g. empty shareTitle with title "Quiz" shares
        // "Quiz", and an empty shareUrl falls back to jumpUrl.
        final String shareTitle = TextUtils.isEmpty(this.shareTitle) ? title : this.shareTitle;
        final String shareDetail = TextUtils.isEmpty(this.shareDetail) ? detail : this.shareDetail;
        final String shareUrl = TextUtils.isEmpty(this.shareUrl) ? jumpUrl : this.shareUrl;
        final String shareImage = TextUtils.isEmpty(this.shareImage) ? thumbUrl : this.shareImage;
        // The lucky-draw stat event fires for every non-exam share and carries the article title.
        if (type != 1002) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "luckydraw_share", "[活动]抽奖活动点击分享的次数-" + title);
        }
        ShareContent shareContent = ShareContent.create(shareTitle, shareDetail, shareUrl, shareImage);
        // Without a bridge the share is sent directly and the page is told "afterShared" at once,
        // without waiting for any share result.
        if (jsBridge == null) {
            if (shareDialog == null) {
                shareDialog = new ShareManager(getActivity());
            }
            if (type == 1002) {
                shareDialog.share(shareContent, "exam");
                logShareEvent("share");
            } else {
                shareDialog.share(shareContent, "article");
            }
            webView.loadUrl("javascript:setJsValue('afterShared','');");
            return;
        }
        // With a bridge the share goes through shareWithGetJsContent, and the page hears
        // "afterShared" only when the callback reports code 0.
        if(type == 1002){
            logShareEvent("share");
            jsBridge.shareWithGetJsContent(shareContent, "exam", (code, response) -> onExamShareCallback(code, response));
        }else {
            jsBridge.shareWithGetJsContent(shareContent, "article", (code, response) -> onShareCallback(code, response));
        }
    }

    /**
     * Only code 0 counts as a completed share; other codes leave the page unnotified.
     */
    private void onExamShareCallback(int code, Bundle response) {
        if (code == 0) {
            webView.loadUrl("javascript:setJsValue('afterShared','');");
        }
    }

    private void onShareCallback(int code, Bundle response) {
        if (code == 0) {
            webView.loadUrl("javascript:setJsValue('afterShared','');");
        }
    }

    // 活动分享时的接口调用
    private void logShareEvent(String type) {
        // The empty SimpleCallback ignores the outcome, so a failed report has no visible effect.
        TranslateApi.reportPassageFlow(getActivity(), String.valueOf(passageId), type, "", new SimpleCallback() {});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 将结果转交给JSBridge
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }

        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same messages as the network error, but retry refetches the picks data.
     */
    private void showPicksError() {
    	hideProgressBar();
        // 加载失败页面处理
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> fetchPicksActivity());
    }

    /**
     * Uses "picksId" only when passageId is still null, which is what loadContent leaves behind
     * when it stopped offline.
     */
    private void fetchPicksActivity() {
        final Bundle arguments = getArguments();
        if (passageId == null && arguments != null && arguments.containsKey("picksId")) {
            passageId = arguments.getLong("picksId");
        }
        if (passageId == null) {
            return;
        }
        // 重新获取活动内容
        ActivityJumper.fetchPicksData(getActivity(), "activity", passageId, null, new ActivityJumper.PicksCallback(){
            @Override
            public void onSuccess(DailyPicksData data) {
                // The arguments are replaced and the page is loaded again from them.
                setArguments(buildArguments((PicksActivityData) data));
                retryLoadContent();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public interface Listener {
    }

    /**
     * Opens the page with arguments built from the picks data.
     */
    public static void start(Context context, PicksActivityData data) {
        IOCFragmentActivity.startPage(context, ActivityDetailFragment.class, buildArguments(data));
    }

    /**
     * Silently does nothing unless data is a PicksActivityData and context is an Activity; bundle
     * must be non-null, and only its wakeup ids and page key are copied over.
     */
    public static void startForResult(Context context, DailyPicksData data, Bundle bundle, int requestCode) {
        if (data instanceof PicksActivityData) {
            Bundle args = buildArguments((PicksActivityData) data);

            if (bundle.containsKey("h5_wakeup_activity_id")){
                args.putString("h5_wakeup_activity_id", bundle.getString("h5_wakeup_activity_id"));
            }
            if (bundle.containsKey("h5_wakeup_task_id")){
                args.putString("h5_wakeup_task_id", bundle.getString("h5_wakeup_task_id"));
            }
            if (bundle.containsKey("page")){
                args.putString("page", bundle.getString("page"));
            }
            if (context instanceof Activity) {
                IOCFragmentActivity.startPageForResult((Activity) context, ActivityDetailFragment.class, args, requestCode);
            }
        }
    }

    /**
     * Every string key is written, with empty values normalized to "", so loadContent always
     * overwrites its fields from this bundle.
     */
    public static Bundle buildArguments(PicksActivityData data) {
        Bundle bundle = new Bundle();
        /** 跳转链接 */
        bundle.putString("jump", data.getUrl());
        // The share URL falls back to the page URL when the data has none.
        if (TextUtils.isEmpty(data.getShareUrl())) {
            bundle.putString("share_url", data.getUrl());
        } else {
            bundle.putString("share_url", data.getShareUrl());
        }

        /** 是否显示分享按钮 */
        bundle.putString("isShowShare", data.getIsShowShareBtn());

        /** 缩略图 */
        bundle.putString("thumb_url", data.getCoverUrl() != null ? data.getCoverUrl() : data.getThumbUrl());

        /** 标题 */
        if (TextUtils.isEmpty(data.getBody())) {
            // Empty body text becomes "", so share fallbacks later get an empty string rather than
            // null.
            bundle.putString("title", "");
        } else {
            bundle.putString("title", data.getBody());
        }
        /** 详细描述 */
        if (TextUtils.isEmpty(data.getDetail())) {
            bundle.putString("detail", "");
        } else {
            bundle.putString("detail", data.getDetail());
        }
        if (!TextUtils.isEmpty(data.getShareTitle())){
            bundle.putString("shareTitle", data.getShareTitle());
        }else {
            bundle.putString("shareTitle", "");
        }
        if (!TextUtils.isEmpty(data.getShareDetail())){
            bundle.putString("shareDetail", data.getShareDetail());
        }else {
            bundle.putString("shareDetail", "");
        }
        if (!TextUtils.isEmpty(data.getShareImage())){
            bundle.putString("shareImage", data.getShareImage());
        }else {
            bundle.putString("shareImage", "");
        }
        if (!TextUtils.isEmpty(data.getTagText())){
            bundle.putString("tagText", data.getTagText());
        }else {
            bundle.putString("tagText", "");
        }
        if (!TextUtils.isEmpty(data.getBodyTagText())){
            bundle.putString("bodyTagText", data.getBodyTagText());
        }else {
            bundle.putString("bodyTagText", "");
        }
        // type and passageId are copied as given, so a 0 passage id skips recordPassage in
        // loadContent.
        bundle.putInt("type", data.getType());
        bundle.putLong("passageId", data.getPassageId());
        return bundle;
    }

    /**
     * 以指定的标题栏文字打开页面
     *
     * @param context
     * @param title
     *            头部标题
     * @param url
     *            要加载的地址
     */
    public static void startWithTitle(Context context, String title, String url) {
        // No share or picks keys are set, so the share button stays hidden and passageId reads as
        // 0.
        Bundle bundle = new Bundle();
        bundle.putString("title_bar_text", title);
        bundle.putString("jump", url);

        IOCFragmentActivity.startPage(context, ActivityDetailFragment.class, bundle);
    }

    //从启动页跳转到活动详情页
    public static void startFromSplash(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title_bar_text", title);
        bundle.putString("jump", url);
        // This marker makes onBackPressed send the user to the main page instead of closing back
        // to the splash screen.
        bundle.putString("page", "page_from_splash");
        // After starting the page, an ApiResponse event is posted so the splash screen learns the
        // jump succeeded.
        IOCFragmentActivity.startPage(context, ActivityDetailFragment.class, bundle);
        //通知启动页跳转成功
        EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
    }

    /**
     * 跳转带有登陆信息的活动详情
     *
     * @param context
     */
    public static void openWithLogin(final Context context) {
        // 未登录用户无法打开
        if (!SapiAccountManager.getInstance().isLogin()) {
            ToastUtils.showToast(R.string.login_hint);
            return;
        }

        // The progress indicator is shown only for an IOCFragmentActivity context and is hidden in
        // both success and failure callbacks.
        if (context instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) context).showProgress();
        }

        TranslateApi.getAuthUrl(context, new SimpleCallback() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Object result) {
                if (context instanceof IOCFragmentActivity) {
                    ((IOCFragmentActivity) context).hideProgress();
                }
                String response = (String) result;
                super.onSuccess(statusCode, response);
                Logger.logInfo(response);
                // An empty parsed URL is treated like a network failure and shows the same toast.
                String url = JsonResponseParser.parseAuthUrl(response);

                if (!TextUtils.isEmpty(url)) {
                    // 直接打开活动页
                    Bundle bundle = new Bundle();
                    bundle.putString("jump", url);

                    // Only "jump" is set, so the bar title comes from the loaded page title via
                    // onReceivedTitle.
                    IOCFragmentActivity.startPage(context, ActivityDetailFragment.class, bundle);
                } else {
                    ToastUtils.showToast(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (context instanceof IOCFragmentActivity) {
                    ((IOCFragmentActivity) context).hideProgress();
                }
                ToastUtils.showToast(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void shareArticle(String eventID, String shareArticleID, String shareKey) {

    }

    @Override
    public void onCommentCountChanged(int commentCount) {

    }

    @Override
    public boolean isPraiseEnabled() {
        // Praise is disabled for this host; the other PraiseHost callbacks are no-ops and
        // getPraiseData returns null.
        return false;
    }

    @Override
    public void onPraiseArticle() {

    }

    @Override
    public JSONObject getPraiseData() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ApiResponse response) {
        // Reports completion only when both wakeup ids are present and no report has succeeded
        // yet; the flag is set only on success, so a failed report lets a later event try again.
        if ("activity_exam_finished".equals(response.getKey())){
            if (!TextUtils.isEmpty(wakeupActivityId) && !TextUtils.isEmpty(wakeupTaskId)){
                if (!wakeupCallbackSent){
                    com.baidu.mobstat.StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 小测验");
                    com.baidu.baidutranslate.common.api.TranslateApi.reportH5Activity(getActivity(), wakeupActivityId, wakeupTaskId,
                            new SimpleCallback(){
                                @Override
                                protected void onSuccess(int statusCode, Object result) {
                                    super.onSuccess(statusCode, (String) result);
                                    wakeupCallbackSent = true;
                                    // The true result is stored only while the fragment is
                                    // visible, replacing any false result set earlier by
                                    // sendWakeupCallback.
                                    if (ActivityDetailFragment.this.isVisible()){
                                        Intent intent = new Intent();
                                        intent.putExtra("is_h5_wakeup_callback", true);
                                        intent.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
                                        if (getActivity() != null){
                                            // Uses the same result code as sendWakeupCallback; the
                                            // is_h5_wakeup_callback extra tells the caller whether
                                            // the task was completed.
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
    }

    private void sendWakeupCallback(){
        // Once the exam report has succeeded this no longer runs, so it cannot overwrite the true
        // result with false.
        if ("h5_wake_up".equals(page) && !wakeupCallbackSent){
            Logger.logInfo("wakeupCallback");
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
            if (getActivity() != null){
                getActivity().setResult(5001, intent);
            }
        }
    }
}
