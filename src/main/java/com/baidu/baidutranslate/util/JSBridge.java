/*
 * Connects a WebView page to native app features and carries messages both ways. invoke configures
 * the WebView, registers this object as a JavaScript interface and subscribes to network changes.
 * Two inbound paths exist: the host's URL-loading hook passes custom-scheme URLs to
 * shouldOverrideUrlLoading, which dispatches on scheme, host or prefix, and the postMessage
 * methods carry JSON requests through a chain of JsBridgeInterceptor objects. Replies go back by
 * evaluating script in the page, either as setJsValue(name, result) or as
 * bdTransJSBridge.response(envelope). invoke must run before any other call, because nearly every
 * method uses the WebView, context or security bridge it sets. The host must also forward
 * onActivityResult so that login, wake-up, recharge and column results reach the page, and
 * lifecycle events so the popup, interceptors and listeners are released.
 */
package com.baidu.baidutranslate.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.activity.VideoPlayerActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.daily.webbridge.WebBridgeHandler;
import com.baidu.baidutranslate.data.CommentPraiseDaoExtend;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.data.model.CommentPraise;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.PicPreviewFragment;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionAllColumnsFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionFragment;
import com.baidu.baidutranslate.funnyvideo.a.AttentionManager;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransNavigator;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.share.ShareResultListener;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.speech.reading.SpeechReadingLauncher;
import com.baidu.baidutranslate.util.web.NoOpJsBridgeHandler;
import com.baidu.baidutranslate.util.web.JsSecurityBridge;
import com.baidu.baidutranslate.widget.PicksDetailWebView;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.text.StringUtil;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.DeviceUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS bridge
 */
public class JSBridge implements LifecycleObserver {
    public static final String KEY_COMMENT_COUNT = "key_comment_count";

    /**
     * Taken from the WebView in invoke. It is used for toasts, statistics and starting screens;
     * several handlers cast it to Activity or IOCFragmentActivity and do nothing when the cast
     * does not apply.
     */
    private Context context;
    private WebView mWebView;
    /**
     * Set only by the two-argument invoke and stays null after the one-argument form. The audio
     * handlers check it for null, but the column and statistics calls pass it on unchecked.
     */
    private Activity mActivity;
    /**
     * Second interface object exposed to the page under its own name. loadUrl updates its URL on
     * every real page load, so it tracks the page being shown.
     */
    private JsSecurityBridge mSofireJSBridge;

    /**
     * Created lazily by loadJs(bridgeName, data, callback) and keyed by responseId. onDestroy
     * clears it, but the id counter is not reset.
     */
    private Map<String, JsResponseCallback> jsResponseCallbackMap;

    /**
     * Incremented before each use, so the first callback for bridge "foo" gets id "foo_1". Nothing
     * resets it, which keeps ids unique for the life of this bridge.
     */
    private int jsResponseId;

    /**
     * These four fields are written only by setShareData.
     */
    private String shareTitle;
    private String shareDetail;
    private String shareUrl;
    private String shareImgUrl;
    /**
     * Script name supplied by changeTitleLeft. While it is non-empty, onBackPressed consumes every
     * back press and reports it to the page under this name.
     */
    private String mBackBtnClickJs;
    /**
     * Callback name from the login URL's loginSuccess parameter. onActivityResult reads it for
     * request 1020: empty, "null" or "undefined" means reload the page; any other value means pass
     * the session info to setJsValue under this name.
     */
    private String mLoginSuccessJs;

    /**
     * Set through setPicksData. showSecondQueryPop only checks whether it has a video URL, and if
     * so adds the video height to the popup's vertical offset.
     */
    private DailyPicksData data;

    // 二次查词浮窗
    private SecondQueryPopup secondResultPop;

    /**
     * Created lazily by whichever share method runs first. onActivityResult forwards every result
     * to it once it exists.
     */
    private ShareManager shareManager;
    //评论点赞拦截器
    private WebBridgeHandler.PraiseHost mUiInterface;

    /**
     * 监听网络状态改变
     */
    private NetworkStateManager.NetworkStateListener mOnNetworkStateChangeListener = new NetworkStateManager.NetworkStateListener() {
        @Override
        public final void onNetworkStateChanged(int netWorkType) {
            // Converts the network type to its display name and calls the page's onNetworkChange
            // with it, for example onNetworkChange('wifi') if that is the name returned. invoke
            // registers this listener with the NetworkStateManager singleton and onDestroy removes
            // it.
            String networkName = NetworkUtil.getNetworkName(netWorkType);
            String js = "javascript:onNetworkChange('" + networkName + "');";
            Logger.logInfo(js);
            loadJs(js);
        }
    };

    /**
     * Extra interceptors, kept in the order they were added. handleRequest asks them only after
     * mCommonJSInterceptor, and the first non-null answer wins. onDestroy releases them and
     * empties the list.
     */
    private List<JsBridgeInterceptor> mJSBridgeInterceptors;

    /**
     * Asked first by handleRequest and onActivityResult, and released in onDestroy. No code in
     * this class assigns it again after this initialiser.
     */
    private JsBridgeInterceptor mCommonJSInterceptor = new NoOpJsBridgeHandler();

    /**
     * Runs the whole WebView setup first and stores the activity afterwards, so mActivity is still
     * null while setup runs.
     */
    public void invoke(WebView view, Activity activity) {
        invoke(view);
        mActivity = activity;
    }

    /**
     * 调用JS注入
     *
     * @param webView WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void invoke(WebView webView) {
        // Must be called before loadUrl, loadJs, shouldOverrideUrlLoading and the other instance
        // methods, because they use mWebView, context and mSofireJSBridge without checking them.
        mWebView = webView;
        context = webView.getContext();

        WebSettings webSettings = webView.getSettings();
        // Lets script open windows, enables JavaScript and DOM storage, and makes the page use a
        // wide viewport scaled to fit the screen.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Lets page media start without a user tap. The call is guarded because the setting exists
        // only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // UA
        String userAgent = webSettings.getUserAgentString();
        // Appends "<app tag>/versionName" to the system user agent, separated by a space, so pages
        // can detect the app and its version. If the system user agent is empty, the tag is used
        // on its own.
        String versionName = ActivityUtil.getVersionName();
        String extendUA = "BaiduTranslate/" + versionName;

        if (TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(extendUA);
        } else {
            webSettings.setUserAgentString(userAgent + " " + extendUA);
        }

        // On API 21 and above, compatibility mode lets an https page load some http subresources
        // instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The same object is exposed under two names, so pages using either name reach the same
        // @JavascriptInterface methods: the postMessage overloads, share, playVideo,
        // changeTitleLeft and gotoPicPreviewPage. Those methods are called on a WebView background
        // thread, which is why most of them hop to the main thread.
        webView.addJavascriptInterface(this, "bdTransNativeBridge");
        webView.addJavascriptInterface(this, "bridge");
        mSofireJSBridge = new JsSecurityBridge(context);
        webView.addJavascriptInterface(mSofireJSBridge, "Xsw");
        // Removes a system-injected interface name immediately after the bridge's own interfaces
        // are added.
        removeJavascriptInterfaceBug(webView);
        // Hands each download URL to the system as an ACTION_VIEW intent. If no app can take it,
        // or parsing fails, the exception is printed and nothing is downloaded.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only PicksDetailWebView reports scrolling. Any scroll closes the second-query popup,
        // whose position was computed from the scroll offset at the moment it was shown.
        if (webView instanceof PicksDetailWebView) {
            ((PicksDetailWebView) webView).setOnScrollChangedCallback(new PicksDetailWebView.ScrollChangedCallback() {
                @Override
                public final void onScrolled() {
                    dismissSecondPop();
                }
            });
        }

        // Registers with a process-wide singleton. The bridge stays reachable from it until
        // onDestroy removes the listener.
        NetworkStateManager.getInstance().addListener(mOnNetworkStateChangeListener);
    }

    /**
     * 移除系统注入的 searchBoxJavaBridge_ 接口
     */
    public static void removeJavascriptInterfaceBug(WebView webView) {
        // Static so it can be applied to any WebView. Removing a name that was never added has no
        // effect.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * 自定义UI拦截器
     *
     * @param host
     */
    public void setUiInterface(WebBridgeHandler.PraiseHost host) {
        // The host receives article praise, comment count and reply-comment callbacks. Those
        // handlers check for null, so without a host those URLs do nothing.
        mUiInterface = host;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Closes the second-query popup so it does not stay on screen over a paused page.
        Logger.logInfo("JSBridge onPause");
        if (secondResultPop != null && secondResultPop.isShowing()) {
            secondResultPop.dismiss();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clears the response callbacks, releases the common interceptor and then each added one
        // (skipping nulls), and empties the list. It then unregisters the network listener and
        // closes the shared VoiceRecorder encoder. The WebView itself is not destroyed here.
        if (jsResponseCallbackMap != null) {
            jsResponseCallbackMap.clear();
        }
        mCommonJSInterceptor.release();

        if (mJSBridgeInterceptors != null) {
            for (JsBridgeInterceptor interceptor : mJSBridgeInterceptors) {
                if (interceptor != null)
                    interceptor.release();
            }
            mJSBridgeInterceptors.clear();
        }

        NetworkStateManager.getInstance().removeListener(mOnNetworkStateChangeListener);
        VoiceRecorder voiceRecorder = VoiceRecorder.getInstance();
        voiceRecorder.closeEncoder();
    }

    /**
     * 加载一个URL
     *
     * @param url String
     */
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            loadJs(url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Logger.logInfo("加载URL：" + url);
            mWebView.loadUrl(url);
            mSofireJSBridge.setUrl(url);
        } else if (url.contains("://")) {
            mWebView.loadUrl(url);
            mSofireJSBridge.setUrl(url);
        } else {
            loadJs("javascript:" + url);
        }
    }

    /**
     * 加载一个URL
     *
     * @param url String
     */
    public static void loadUrl(WebView webView, String url) {
        // Same routing as the instance method, but it ignores a null WebView or empty url and does
        // not update any security bridge.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("javascript:")) {
            loadJs(webView, url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
        } else if (url.contains("://")) {
            webView.loadUrl(url);
        } else {
            loadJs(webView, "javascript:" + url);
        }
    }

    /**
     * 加载Java Script（兼容成功和失败的callback）
     *
     * @param data
     * @param callback
     */
    public void loadJs(String bridgeName, JSONObject data, JsResponseCallback callback) {
        // Builds a native-to-page message. With a callback, the callback is stored under
        // "<bridgeName>_<n>" and that id is sent as responseId. For example, the first call
        // ("foo", null, cb) evaluates
        // bdTransJSBridge.response({"bridgeName":"foo","data":{},"responseId":"foo_1"}). Without a
        // callback, no responseId key is sent. Null data is sent as an empty object.
        String responseId = null;
        if (callback != null) {
            if (jsResponseCallbackMap == null) {
                jsResponseCallbackMap = new HashMap<>();
            }
            jsResponseId++;
            responseId = bridgeName + "_" + jsResponseId;
            jsResponseCallbackMap.put(responseId, callback);
        }

        JSONObject json = new JSONObject();
        put(json, "bridgeName", bridgeName);
        put(json, "data", data == null ? new JSONObject() : data);
        if (responseId != null) {
            put(json, "responseId", responseId);
        }
        // JSONObject.toString output is valid JavaScript object-literal syntax, so the envelope is
        // embedded as the call's argument without quoting.
        String js = "javascript:bdTransJSBridge.response(" + json + ");";
        Logger.logInfo(js);

        loadJs(js);
    }

    /**
     * 加载Java Script
     *
     * @param js String
     */
    private void loadJs(final String js) {
        // WebView methods must run on the main thread, while JavaScript interface calls arrive on
        // a background thread. Off the main thread, the same call is therefore posted to the main
        // thread and this call returns.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    loadJs(js);
                }
            });
            return;
        }

        // evaluateJavascript exists from API 19. Older versions load the script as a javascript:
        // URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.loadUrl(js);
        }
    }

    /**
     * Static variant for any WebView. A null WebView or empty script is ignored. Unlike the
     * instance version, it always uses evaluateJavascript.
     */
    public static void loadJs(final WebView webView, final String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }

        if (HandlerUtils.isMainThread()) {
            webView.evaluateJavascript(js, null);
        } else {
            HandlerUtils.runOnMainThread(() -> loadJs(webView, js));
        }
    }

    /**
     * 咨询页返回键点击
     *
     * @return 是否拦截返回事件，如果找不到返回按钮点击对应js，则不拦截，默认会执行Activity的onBackPressed
     */
    public boolean onBackPressed() {
        // With mBackBtnClickJs = "goBack", a back press evaluates setJsValue('goBack','') and
        // returns true, so the activity does not handle it. Returns false when no name is set.
        if (mWebView != null && !TextUtils.isEmpty(mBackBtnClickJs)) {
            String js = "javascript:setJsValue('" + mBackBtnClickJs + "','');";
            mWebView.loadUrl(js);
            return true;
        }
        return false;
    }

    /**
     * Returns null instead of throwing when parsing fails, and the caller treats null as not
     * handled.
     */
    private static Uri toUri(String uriStr) {
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public Context getContext() {
        return context;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 重写网络请求访问
     * <p/>
     * 模式为：bdtranslate://命令?参数
     *
     * @param url String
     * @return boolean
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // Returns true when the URL has been handled here and the WebView must not load it itself.
        // Any string starting with "http", which includes https, is loaded explicitly into the
        // same WebView. Everything else is dispatched on the parsed scheme and then on raw
        // prefixes.
        Logger.logInfo("js URL:" + url);
        if (url.startsWith("http") || url.startsWith("https")) {
            mWebView.loadUrl(url);
            return true;
        }

        // An unparseable URL is left to the WebView.
        Uri uri = toUri(url);
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        if ("bdtranslate".equals(scheme)) {
            String host = uri.getHost();

            // The action's reply to the page. hasSetJsValue = true means result is a script
            // literal, for example {hasJumped:true}, and is inserted unquoted. false means result
            // is wrapped in single quotes as a string.
            String result = null;
            boolean hasSetJsValue = false;
            if ("getBduss".equals(host)) {
                result = getBduss();
            } else if ("hasDownload".equals(host)) {
                String pkg = uri.getQueryParameter("pkg");
                result = hasDownload(pkg);
            } else if ("isLogin".equals(host)) {
                result = isLogin();
            } else if ("getVersionName".equals(host)) {
                result = getVersionName();
            } else if ("getUid".equals(host)) {
                result = getUid();
            } else if ("getCuid".equals(host)) {
                result = getCuid();
            } else if ("getSignParams".equals(host)) {
                result = getSignParams();
            } else if ("login".equals(host)) {
                // With a callback name and no network, only an error toast is shown and login is
                // not started. With no usable callback name, login starts regardless of network.
                mLoginSuccessJs = uri.getQueryParameter("loginSuccess");
                if (TextUtils.isEmpty(mLoginSuccessJs) || "null".equals(mLoginSuccessJs)
                        || "undefined".equals(mLoginSuccessJs)) {
                    login();
                } else {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtils.show(R.string.net_work_error);
                    } else {
                        login();
                    }
                }
            } else if ("logout".equals(host)) {
                logout();
            } else if ("toDownload".equals(host)) {
                toDownload();
            } else if ("share".equals(host)) {
                // title falls back to word when empty. With a channel, sharing happens only when
                // the decoded channel is "shareExamScore", and any other channel shares nothing.
                // Without a channel, an article share is made.
                String jsUrl = uri.getQueryParameter("url");
                String jsTitle = uri.getQueryParameter("title");
                String jsWord = uri.getQueryParameter("word");
                String jsImg = uri.getQueryParameter("img");
                String jsChannel = uri.getQueryParameter("channel");
                if (TextUtils.isEmpty(jsTitle)) {
                    jsTitle = jsWord;
                }

                if (!TextUtils.isEmpty(jsChannel)) {
                    if ("shareExamScore".equals(StringUtil.decode(jsChannel))) {
                        shareWithShareFrom(ShareContent.create(jsTitle, jsWord, jsUrl, jsImg), "exam_share_score");
                    }
                } else {
                    share(jsTitle, jsWord, jsUrl, jsImg);
                }
                // Renames the host so the page receives setJsValue('afterShared','') rather than a
                // reply under "share".
                host = "afterShared";
            } else if ("playVideo".equals(host)) {
                String jsonUrl = uri.getQueryParameter("url");
                playVideo(jsonUrl);
            } else if ("mall".equals(host)) {
                // 积分商城
                mall();
            } else if ("praiseArticle".equals(host)) {
                //点赞文章
                onPraiseArticle();
            } else if ("initPraiseFunc".equals(host)) {
                // Announces that the page's praise code is ready and returns at once, so no
                // setJsValue reply is sent. The host is expected to answer later through
                // initPraiseView.
                EventBus.getDefault().post(new ApiResponse("daily_picks_load_success"));
                return true;
            } else if ("replyComment".equals(host)) {
                onClickReplyComment(uri);
            } else if ("praiseComment".equals(host)) {
                onClickPraiseComment(uri);
            } else if ("copy".equals(host)) {
                onClickCopyComment(uri);
            } else if ("setCommentCnt".equals(host)) {
                onReceivedCommentCount(uri);
            } else if ("fetchCPS".equals(host)) {
                onFetchCPS(uri);
            } else if ("delComment".equals(host)) {
                onClickDeleteComment(uri);
            } else if ("reportComment".equals(host)) {
                onClickReportComment(uri);
            } else if ("switchTab".equals(host)) {
                onTabSelected(uri);
            } else if ("audio".equals(host)) {
                onClickAudio(uri);
            } else if ("getSecretUid".equals(host)) {
                result = getSecretUid();
            } else if ("showToast".equals(host)) {
                String text = uri.getQueryParameter("text");
                ToastUtils.show(StringUtil.decode(text));
            } else if ("changeTitle".equals(host)) {
                changeTitle(uri);
            } else if ("finishExam".equals(host)) {//完成小测验
                onFinishExamEvent(uri);
            } else if ("redoExam".equals(host)) {
                StatService.onEvent(context, "exam_redo", "[小测验]点击结果页重做按钮的次数");
            } else if ("getNativeInfo".equals(host)) {//获取native信息
                // Builds a JSON object of device and app state. Because hasSetJsValue is set, it
                // is inserted unquoted as an object literal.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("netType", NetworkUtil.getNetworkName(NetworkUtil.getNetworkType(context)));
                    jsonObject.put("sysLang", Locale.getDefault().getLanguage());
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    // The settings service is looked up through ARouter by interface. If it
                    // resolves to null, the flowTipSwitch key is left out.
                    ISettingConfigService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
                    if (service != null) {
                        int flowTipSwitch;
                        // A font size value of 1 gives flowTipSwitch 0; any other value gives 1.
                        if (service.getFontSize() == 1) {
                            flowTipSwitch = 0;
                        } else {
                            flowTipSwitch = 1;
                        }
                        jsonObject.put("flowTipSwitch", flowTipSwitch);
                    }
                    jsonObject.put("hasClickedFlowTipPlayBtn", FreeFlowManager.getInstance().isPromptShown() ? 1 : 0);
                    int freeFlowState = FreeFlowManager.getInstance().getFreeFlowState();
                    // Only free-flow state 10 marks the user as a free-flow user (1); every other
                    // state gives 0.
                    if (freeFlowState == 10) {
                        jsonObject.put("isFreeFlowUser", 1);
                    } else {
                        jsonObject.put("isFreeFlowUser", 0);
                    }
                    // A null MAC address is sent as an empty string, so the key is always present.
                    String macAddress = DeviceUtil.getMacAddress(context);
                    if (macAddress == null) {
                        macAddress = "";
                    }
                    jsonObject.put("mac", macAddress);
                    jsonObject.put("appVersionName", ActivityUtil.getVersionName());
                    jsonObject.put("appVersionCode", ActivityUtil.getVersionCode());
                    result = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hasSetJsValue = true;
            } else if ("gct".equals(host)) {
                // Returned quoted, as a plain string, like most results.
                result = TranslateApi.getSignSecret();
            } else if ("clickFlowTipPlayBtn".equals(host)) {
                FreeFlowManager.getInstance().markPromptShown();
                StatService.onEvent(context, "video_setclick", "[视频]非WiFi网络下流量耗费提醒点击次数 继续播放");
            } else if (JsAction.toPicTrans.toString().equals(host)) {//拍照翻译
                gotoPicTrans(getWakeUpBundle(uri));
            } else if (JsAction.toMenuTrans.toString().equals(host)) {//菜单翻译
                gotoMenuTrans(getWakeUpBundle(uri));
            } else if (JsAction.toConversation.toString().equals(host)) {//对话翻译
                gotoConversationTrans(getWakeUpBundle(uri));
            } else if (JsAction.toPhraseBook.toString().equals(host)) {
                // 跳转指定页
                String type = uri.getQueryParameter("type");
                // toPhraseBook also gets no setJsValue reply.
                gotoPharseBook(type);
            } else if (JsAction.getAppToken.toString().equals(host)) {
                result = getAppToken();
            } else if (JsAction.jumpPage.toString().equals(host)) {
                jumpPage(uri);
            } else if (JsAction.closeWebView.toString().equals(host)) {
                // Posts an event telling listeners to hide the web panel. The page then receives
                // setJsValue('closeWebView','').
                EventBus.getDefault().post(new ApiResponse("trans_result_operation_gone"));
            } else if ("humantrans_charge".equals(host)) {
                // Forwards the info parameter as an event. The page then receives
                // setJsValue('humantrans_charge','').
                String info = uri.getQueryParameter("info");
                humanTransCharge(info);
            } else if ("getSecretKey".equals(host)) {
                // 线上加密需要的secret key
                result = onGetSecretKey(uri);
            } else if ("toRecharge".equals(host)) {
                // 跳往充值
                gotoRechargePage(uri);
            } else if ("fetchZhuanLanStatus".equals(host)) {
                // 获取专栏当前状态
                String zid = uri.getQueryParameter("zid");
                // Gives a literal such as {hasFollowed:true}, taken from the local attention table
                // only. The unquoted key is valid because the text is inserted into script rather
                // than parsed as JSON.
                result = "{hasFollowed:" + MineAttentionDaoExtend.isContain(mActivity, zid) + "}";
                hasSetJsValue = true;
            } else if ("followZhuanLan".equals(host)) {
                // 关注专栏
                hasSetJsValue = true;
                // Reports {hasSucceed:true} as soon as the request is sent, before the server
                // answers. Only a missing network gives false.
                result = onFollowZhuanlan(uri, host);
            } else if ("unfollowZhuanLan".equals(host)) {
                // 取消关注专栏
                hasSetJsValue = true;
                result = onUnFollowZhuanlan(uri, host);
            } else if ("toZhuanLanList".equals(host)) {
                // 本地跳转到我的关注或所有专栏页
                hasSetJsValue = true;
                // The pages opened for columns use request codes 6000 to 6002, and
                // onActivityResult answers those by asking the page to refresh column state.
                result = goToMineColumn(uri);
            } else if ("toZhuanLan".equals(host)) {
                // 本地跳转到专栏详情页
                hasSetJsValue = true;
                result = goToColumnDetail(uri);
            } else if ("toHumanTrans".equals(host)) {
                hasSetJsValue = true;
                result = goToHumanTrans(uri);
            } else if ("toDailyRead".equals(host)) {
                hasSetJsValue = true;
                result = goToDailyRead(uri);
            } else if ("toTopic".equals(host)) {
                hasSetJsValue = true;
                result = goToTopic(uri);
            } else if ("toTopicVideo".equals(host)) {
                hasSetJsValue = true;
                result = goToTopicVideo(uri);
            } else if ("startRecord".equals(host)) {
                // Recording replies through SpeechReadingLauncher, and isSetJsValue excludes this
                // host.
                startRecord(uri);
            } else if ("sendLog".equals(host)) {
                onSendLog(uri);
            } else if ("sendPVStat".equals(host)) {
                onSendPVStat(uri);
            } else if ("openUpdateModal".equals(host)) { // App升级
                onOpenUpdateModal();
            }

            // A missing result is sent as empty. For a quoted result this gives
            // setJsValue('host','').
            if (result == null) {
                result = "";
            }
            // When logged in, isLogin gives setJsValue('isLogin','1'). fetchZhuanLanStatus gives
            // setJsValue('fetchZhuanLanStatus',{hasFollowed:false}). Unknown hosts still reach
            // this point and receive an empty quoted value.
            if (isSetJsValue(host)) {
                String js = null;
                if (hasSetJsValue) {
                    js = "javascript:setJsValue('" + host + "'," + result + ");";
                    loadJs(js);
                    Logger.logInfo("setJsValue: " + host);
                } else {
                    js = "javascript:setJsValue('" + host + "','" + result + "');";
                    loadJs(js);
                    Logger.logInfo("setJsValue: " + host);
                }
            }

            // Every bdtranslate URL is consumed, including unknown hosts, so the WebView never
            // tries to load one.
            return true;

        } else if ("tel".equals(scheme) || "mailto".equals(scheme)
                || "geo".equals(scheme) || "smsto".equals(scheme)
                || "mms".equals(scheme) || "mmsto".equals(scheme)) {
            // Phone, mail, map and messaging links go to the system. If no app can take them, the
            // exception is printed but true is still returned, so the page does not navigate.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("baiduboxapp".equals(scheme) || "baiduboxlite".equals(scheme)) {
            // 应用内直接唤起
            try {
                // Hands the URL to whatever installed app takes that scheme. A failure is printed
                // and the URL is still consumed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (url.startsWith("baidu:transSecond:none")) { // 隐藏二次查词浮窗
            dismissSecondPop();
            return true;
        } else if (url.startsWith("baidu:transSecond")) { // 出现二次查词浮窗
            showSecondQueryPop(url);
            return true;
        } else if (url.startsWith("baidu:video:h5")) { // 视频事件
            // Video state reports such as "baidu:video:h5:play" are consumed after recording
            // statistics.
            onVideoEvent(url);
            return true;
        } else if (url.startsWith("baidu:audio:h5")) {
            // URLs starting with "baidu:audio:h5" go to the string overload of onClickAudio, which
            // may pause or resume app audio.
            onClickAudio(url);
            return true;
        } else if (url.startsWith("baidu:")) {
            // Any other URL with this prefix is swallowed without action, so it never reaches the
            // WebView.
            return true;
        } else if (url.startsWith("duiba_app.login()")) {
            // Matches a bare call string rather than a scheme URL, and starts the login flow.
            login();
            return true;
        }

        // Anything unmatched, including unknown schemes, is left to the WebView.
        return false;
    }

    /**
     * H5升级
     */
    private void onOpenUpdateModal() {
        // Runs the update check on the main thread. The callback may arrive on another thread, so
        // onUpdate posts the dialog back to the main thread before showing it.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(this::onOpenUpdateModal);
            return;
        }

        if (context == null) {
            return;
        }

        UpdateChecker.checkUpdate(context, new UpdateChecker.Callback() {
            @Override
            public void onUpdate(UpdateChecker.Result updateInfo) {
                if (!HandlerUtils.isMainThread()) {
                    HandlerUtils.runOnMainThread(() -> showUpdateLater(updateInfo));
                    return;
                }

                UpdateChecker.showUpdate(context, updateInfo);
            }

            // Shows the same dialog as onUpdate's main-thread path, reached after the hop.
            private void showUpdateLater(UpdateChecker.Result updateInfo) {
                UpdateChecker.showUpdate(context, updateInfo);
            }

            @Override
            public void onNoUpdate() {
                Logger.logInfo("noUpdate");
            }
        });
    }

    /**
     * H5 PV打点
     */
    private void onSendPVStat(Uri uri) {
        // Skipped when there is no network or no URI. The request's response is ignored because
        // the callback overrides nothing.
        if (uri == null || !NetworkUtil.isNetworkAvailable(App.getContext())) {
            return;
        }

        String req = uri.getQueryParameter("req");
        String param = uri.getQueryParameter("param");

        TranslateApi.reportPvStat(context, req, param, new SimpleCallback() {

        });
    }

    /**
     * 统计日志
     */
    private void onSendLog(Uri uri) {
        // The page supplies both the event id and the label, and they are passed to StatService
        // unchanged.
        if (uri == null) {
            return;
        }
        String id = uri.getQueryParameter("id");
        String label = uri.getQueryParameter("label");
        StatService.onEvent(App.getContext(), id, label);
    }

    /**
     * 本地跳往专题专辑视频详情页
     *
     * @param uri
     * @return
     */
    private String goToTopicVideo(Uri uri) {
        // Offline, it shows a toast and reports {hasJumped:false} without opening anything.
        // Otherwise it opens the video player for the given id, with following turned off, and
        // reports true. The result does not depend on the player actually starting.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.network_instability);
            return "{hasJumped:false}";
        }
        String videoId = uri.getQueryParameter("id");

        VideoDataConfig dataConfig = VideoDataConfig.createBasic(18, videoId, "");
        VideoExtraConfig extraConfig = new VideoExtraConfig("schema");
        extraConfig.followEnabled = false;

        VideoPlayConfig config = VideoPlayConfig.create(dataConfig, extraConfig);
        VideoPlayActivity.startVideoPlay(context, config);

        return "{hasJumped:true}";
    }

    /**
     * 本地跳往专题页面
     *
     * @param uri
     * @return
     */
    private String goToTopic(Uri uri) {
        // Reports {hasJumped:true} unconditionally, even when the id parameter is absent.
        String topicId = uri.getQueryParameter("id");
        TopicDetailActivity.startFromJson(context, topicId);
        return "{hasJumped:true}";
    }

    /**
     * 本地跳往晨读详情页
     *
     * @param uri
     * @return
     */
    private String goToDailyRead(Uri uri) {
        // The id must parse as a long. A missing or non-numeric id throws NumberFormatException,
        // which is caught and reported as {hasJumped:false}.
        try {
            String dailyReadId = uri.getQueryParameter("id");
            PunchReadingActivity.openFromArticle(context, Long.parseLong(dailyReadId));
            return "{hasJumped:true}";
        } catch (Exception e) {
            e.printStackTrace();
            return "{hasJumped:false}";
        }
    }

    /**
     * 本地跳往人工翻译
     */
    private String goToHumanTrans(Uri uri) {
        // Only page=home opens a screen. Any other value, or none, reports false.
        try {
            String page = uri.getQueryParameter("page");
            if ("home".equals(page)) {
                HumanTransLauncher.launchWithPageFrom(context, "page_activity");
                return "{hasJumped:true}";
            } else {
                return "{hasJumped:false}";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{hasJumped:false}";
    }

    /**
     * 本地跳往专栏详情
     */
    private String goToColumnDetail(Uri uri) {
        // Opens column details with request code 6001. Any exception while starting it is reported
        // as {hasJumped:false}.
        try {
            StatService.onEvent(mActivity, "column_detail", "[专栏]点击进入专栏详情页的次数  文章详情页");
            String zid = uri.getQueryParameter("zid");
            Bundle bundle = new Bundle();
            bundle.putString("funny_column_detail_zid", zid);
            IOCFragmentActivity.startPageForResult(mActivity, ColumnDetailsFragment.class, bundle, 6001);
        } catch (Exception e) {
            return "{hasJumped:false}";
        }

        return "{hasJumped:true}";
    }

    /**
     * 点赞文章
     */
    private void onPraiseArticle() {
        // Runs on the main thread because the host's callback touches UI. Without a host, nothing
        // happens.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(this::onPraiseArticle);
            return;
        }

        if (mUiInterface != null) {
            mUiInterface.onPraiseArticle();
        }
    }

    /**
     * 跳往我的关注或所有专栏页
     *
     * @param uri
     * @return
     */
    private String goToMineColumn(final Uri uri) {
        // 跳往我的关注或所有专栏页
        String listType = uri.getQueryParameter("listType");

        // "allList" opens all columns (request 6000) and "myList" opens followed columns (request
        // 6002). Any other listType opens nothing and reports false. Only the allList branch
        // catches a failure to start.
        if ("allList".equals(listType)) {
            try {
                // 所有专栏页面
                StatService.onEvent(mActivity, "column_all", "[专栏]点击进入全部专栏的次数  文章详情页");
                IOCFragmentActivity.startPageForResult(mActivity, MineAttentionAllColumnsFragment.class, null, 6000);
            } catch (Exception e) {
                return "{hasJumped:false}";
            }

            return "{hasJumped:true}";

        } else if ("myList".equals(listType)) {
            // 我的关注页面
            IOCFragmentActivity.startPageForResult(mActivity, MineAttentionFragment.class, null, 6002);
            return "{hasJumped:true}";
        } else {
            return "{hasJumped:false}";
        }
    }

    /**
     * 通知WebView尝试刷新专栏关注状态
     */
    private void updateZhuanlanStatus() {
        // Asks the page to re-read follow state after returning from a column screen.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:window.onZhuanLanStatusChange();");
        }
    }

    /**
     * 关注专栏
     *
     * @param uri
     * @param host
     * @return
     */
    private String onFollowZhuanlan(final Uri uri, String host) {
        // The local row is inserted only when the server replies with errno 0. A reply without
        // errno counts as -1, so nothing is stored. A request failure only runs the base class
        // handling, and the page has already been told success.
        StatService.onEvent(mActivity, "column_follow", "[专栏]点击关注专栏的次数  文章详情页");
        // 点击关注按钮时，先请求网络，再insert数据库
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.net_work_error);
            return "{hasSucceed:false}";
        } else {
            // 请求网络，关注
            String token = FunnyTokenStore.getInstance(context).getToken();
            String zid = uri.getQueryParameter("zid");
            TranslateApi.addColumn(context, zid, token, new JsonCallback() {
                @Override
                protected final void onSuccess(int code, Object result) {
                    // The callback's result is expected to be a JSONObject; anything else throws
                    // ClassCastException.
                    JSONObject json = (JSONObject) result;
                    super.onSuccess(code, json);
                    int errno = json.optInt("errno", -1);
                    if (errno == 0) {
                        // 插入到数据表
                        MineColumnData data = new MineColumnData();
                        data.setZid(zid);
                        MineAttentionDaoExtend.insertData(context, data);

                        ToastUtils.show(R.string.funny_column_detail_follow_success);
                        AttentionManager.getInstance().setEnabled(true);
                    }
                }

                @Override
                protected final void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
        return "{hasSucceed:true}";
    }

    /**
     * 取消关注专栏
     *
     * @param uri
     * @param host
     * @return
     */
    private String onUnFollowZhuanlan(final Uri uri, String host) {
        // The request is sent without waiting for its answer. The local row is deleted and the
        // success toast shown at once, so a failed request still leaves the column unfollowed
        // locally.
        StatService.onEvent(mActivity, "column_cancel", "[专栏]取消关注专栏的次数   文章详情页");
        // 点击取消关注按钮时,先要请求网络，然后删除数据库
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.net_work_error);
            return "{hasSucceed:false}";
        } else {
            //　请求网络，取关
            String token = FunnyTokenStore.getInstance(context).getToken();
            final String zid = uri.getQueryParameter("zid");
            TranslateApi.deleteColumn(context, zid, token, new JsonCallback() {
                @Override
                protected final void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });

            // 从数据表删除
            MineAttentionDaoExtend.deleteData(mActivity, zid);

            ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);
            AttentionManager.getInstance().setEnabled(true);
        }

        return "{hasSucceed:true}";
    }

    /**
     * 监听JS消息
     *
     * @param json
     */
    @JavascriptInterface
    public void postMessage(String json) {
        // Dispatches on which id the message carries. A callbackId marks a request that wants a
        // reply. A responseId answers a message native sent earlier. A bridgeName alone is a
        // one-way request: its callbackId is empty, so no reply is sent. Malformed JSON is
        // ignored.
        try {
            Logger.logInfo(json);

            JSONObject message = new JSONObject(json);
            String callbackId = message.optString("callbackId");
            String responseId = message.optString("responseId");
            JSONObject data = message.optJSONObject("data");
            if (!TextUtils.isEmpty(callbackId)) {
                String bridgeName = message.optString("bridgeName");
                handleRequest(bridgeName, data, callbackId);
            } else if (!TextUtils.isEmpty(responseId)) {
                handleResponse(responseId, data);
            } else {
                String bridgeName = message.optString("bridgeName");
                if (!TextUtils.isEmpty(bridgeName)) {
                    handleRequest(bridgeName, data, callbackId);
                }
            }
        } catch (Exception e) {
            Logger.noop();
        }
    }

    /**
     * 监听JS消息（有回调）
     *
     * @param bridgeName
     * @param data
     * @param callbackId
     */
    @JavascriptInterface
    public void postMessage(String bridgeName, String data, String callbackId) {
        // Data that does not parse as JSON reaches the interceptors as null.
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            Logger.noop();
        }
        handleRequest(bridgeName, json, callbackId);
    }

    /**
     * 监听JS消息（无回调）
     *
     * @param bridgeName
     * @param data
     */
    @JavascriptInterface
    public void postMessage(String bridgeName, String data) {
        // Never replies, because no callbackId is passed on.
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            Logger.noop();
        }
        handleRequest(bridgeName, json, null);
    }

    /**
     * Interceptors are asked in the order added, after the common one, so adding order sets
     * priority.
     */
    public void addJSBridgeInterceptor(JsBridgeInterceptor jsBridgeInterceptor) {
        if (mJSBridgeInterceptors == null) {
            mJSBridgeInterceptors = new ArrayList<>();
        }
        mJSBridgeInterceptors.add(jsBridgeInterceptor);
    }

    /**
     * js请求
     *
     * @param bridgeName
     * @param data
     * @param callbackId
     */
    private void handleRequest(String bridgeName, JSONObject data, String callbackId) {
        // Any immediate reply is sent only when a callbackId exists and some interceptor returned
        // a result. Slow actions answer later instead, using the callbackId that
        // addExtraParamsInfo placed into data.
        addExtraParamsInfo(bridgeName, data, callbackId);
        JSONObject result = handleRequest(bridgeName, data);
        if (!TextUtils.isEmpty(callbackId) && result != null) {
            sendRequestToJavascript(null, result, callbackId);
        }
    }

    /**
     * js通过callback回调native, 耗时操作需要异步方式, e.g. 登录, 视频录制 等
     */
    private void addExtraParamsInfo(String actionName, JSONObject data, String callbackId) {
        // Adds the callbackId to data only for the slow actions listed in needDelayCallback. It
        // leaves an existing callbackId alone, skips null data, and adds nothing when callbackId
        // is null, because put ignores null values.
        if (needDelayCallback(actionName)) {
            if (data != null && !data.has("callbackId")) {
                // js回调callback的唯一标识
                put(data, "callbackId", callbackId);
            }
        }
    }

    private boolean needDelayCallback(String actionName) {
        // The actions whose result is known only after another screen or a recording finishes, so
        // their reply must come later than the request.
        return "login".equals(actionName)
                || "toPicTrans".equals(actionName)
                || "toMenuTrans".equals(actionName)
                || "toRecognizeTrans".equals(actionName)
                || "toConversation".equals(actionName)
                || "jumpPage".equals(actionName)
                || "toDailyRead".equals(actionName)
                || "toTopicVideo".equals(actionName)
                || "startVideoRecord".equals(actionName);
    }

    /**
     * 拦截对方发来的消息
     *
     * @param bridgeName
     */
    private JSONObject handleRequest(String bridgeName, JSONObject data) {
        // Returns the first non-null answer, trying the common interceptor before the added ones.
        // It returns null when no interceptor claims the bridge name.
        JSONObject json = mCommonJSInterceptor.interceptRequest(this, bridgeName, data);
        if (json != null) {
            return json;
        }
        if (mJSBridgeInterceptors != null) {
            for (JsBridgeInterceptor jsBridgeInterceptor : mJSBridgeInterceptors) {
                json = jsBridgeInterceptor.interceptRequest(this, bridgeName, data);
                if (json != null) {
                    return json;
                }
            }
        }
        return json;
    }

    /**
     * 处理JS的返回数据
     *
     * @param responseId
     * @param data
     */
    private void handleResponse(String responseId, JSONObject data) {
        if (!TextUtils.isEmpty(responseId) && jsResponseCallbackMap != null) {
            jsResponseCallbackMap.get(responseId);
        }
    }

    /**
     * 发送JS的Request
     *
     * @param data
     * @param callbackId
     */
    public void sendRequestToJavascript(String bridgeName, JSONObject data, String callbackId) {
        // Public, so a result for a slow action can be delivered later with the callbackId taken
        // from its data.
        String js = getRequestJs(bridgeName, data, callbackId);
        loadJs(js);
    }

    /**
     * Js请求
     *
     * @param bridgeName
     * @param data
     * @param callbackId
     * @return
     */
    public static String getRequestJs(String bridgeName, JSONObject data, String callbackId) {
        // getRequestJs(null, {"ok":1}, "cb_3") gives
        // javascript:bdTransJSBridge.response({"data":{"ok":1},"callbackId":"cb_3"}). Null data
        // becomes an empty object, and a null bridgeName or callbackId is left out.
        JSONObject json = new JSONObject();
        put(json, "data", data);
        if (bridgeName != null) {
            put(json, "bridgeName", bridgeName);
        }
        if (callbackId != null) {
            put(json, "callbackId", callbackId);
        }
        return "javascript:bdTransJSBridge.response(" + json + ");";
    }

    /**
     * 获取putJson某个json对象
     *
     * @param json
     * @param key
     * @param value
     */
    public static void putJson(JSONObject json, String key, String value) {
        // Stores value as a nested JSON object, or as "" when value is empty. If value is not
        // valid JSON, the exception is printed and the key is not set.
        if (json == null || key == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(value)) {
                json.put(key, "");
            } else {
                json.put(key, new JSONObject(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入json
     *
     * @param json
     * @param key
     * @param value
     */
    public static void put(JSONObject json, String key, String value) {
        // A null value leaves the key absent rather than storing a JSON null.
        if (json == null || key == null || value == null) {
            return;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value is stored as an empty object, so the key is always present.
     */
    public static void put(JSONObject json, String key, JSONObject value) {
        if (json == null || key == null) {
            return;
        }
        try {
            if (value == null) {
                json.put(key, new JSONObject());
            } else {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null object or key. Any JSONException from put is printed, not thrown.
     */
    public static void put(JSONObject json, String key, int value) {
        if (json == null || key == null) {
            return;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null checks and error handling as the int overload.
     */
    public static void put(JSONObject json, String key, boolean value) {
        if (json == null || key == null) {
            return;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳往充值
     *
     * @param uri
     */
    private void gotoRechargePage(Uri uri) {
        // Starts recharge only when the context is an Activity; the URI is not read. The page's
        // reply comes later, from onActivityResult for request 28291.
        if (context instanceof Activity) {
            HumanTransNavigator.start((Activity) context);
        }
    }

    /**
     * 线上加密需要的secret key
     *
     * @param uri
     */
    private String onGetSecretKey(Uri uri) {
        // A missing or empty timestamp gives an empty key.
        String timestamp = uri.getQueryParameter("timestamp");
        if (!TextUtils.isEmpty(timestamp)) {
            return TranslateApi.getSecretKey(timestamp);
        }
        return "";
    }

    /**
     * 是否需要调用JS的setJsValue
     *
     * @param host
     * @return
     */
    private boolean isSetJsValue(String host) {
        // Lists the hosts that get no immediate setJsValue. fetchCPS answers inside onFetchCPS.
        // toRecharge answers on request 28291. toConversation and jumpPage answer on request 5000.
        // The other hosts in this list get no setJsValue from this class.
        return !JsAction.toConversation.toString().equals(host) &&
                !JsAction.jumpPage.toString().equals(host) &&
                !JsAction.toMenuTrans.toString().equals(host) &&
                !JsAction.toPicTrans.toString().equals(host) &&
                !JsAction.toPhraseBook.toString().equals(host) &&
                !"fetchCPS".equals(host) &&
                !"toRecharge".equals(host) &&
                !"startRecord".equals(host) &&
                !"replyComment".equals(host);
    }

    /**
     * H5完成小测验回调
     *
     * @param uri
     */
    private void onFinishExamEvent(Uri uri) {
        // The event is posted for any result. The statistic is sent only for codes 0 to 5; for
        // example result "2" is labelled "80-89", and an unknown code sends no statistic.
        EventBus.getDefault().post(new ApiResponse("activity_exam_finished"));
        String result = uri.getQueryParameter("result");
        String score = "";
        switch (result == null ? "" : result) {
            case "0":
                score = "100";
                break;
            case "1":
                score = "90-99";
                break;
            case "2":
                score = "80-89";
                break;
            case "3":
                score = "70-79";
                break;
            case "4":
                score = "60-69";
                break;
            case "5":
                score = "60分以下";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(score)) {
            StatService.onEvent(context, "exam_finish", "[小测验]成功参与完成小测验的次数 " + score);
        }
    }

    /**
     * 修改标题
     *
     * @param uri
     */
    private void changeTitle(Uri uri) {
        // Titles can be changed only on an IOCFragmentActivity. The text is decoded before it is
        // shown.
        String jsonText = uri.getQueryParameter("text");
        if (!(context instanceof IOCFragmentActivity)) {
            return;
        }
        ((IOCFragmentActivity) context).setTitle(StringUtil.decode(jsonText));
    }

    /**
     * 展示二次查词浮窗
     *
     * @param url String
     */
    private void showSecondQueryPop(String url) {
        // Expects "baidu:transSecond:x,y:word". The first 18 characters are the prefix, so
        // "baidu:transSecond:120,340:hello" yields point (120,340) and the word "hello". Without a
        // word part, or with an unparseable point, nothing is shown.
        try {
            StatService.onEvent(context, "trans_englishword_research", "[二次查词]二次查词的小浮窗出现次数 运营文章");
            String substring = url.substring(18);
            String[] split = substring.split(":");
            if (split == null || split.length <= 1) {
                return;
            }

            Point point = parsePoint(split[0]);
            if (point == null) {
                return;
            }

            // One popup is created lazily and reused for every later query.
            if (secondResultPop == null) {
                secondResultPop = new SecondQueryPopup(context, "article");
            }
            if (secondResultPop.isShowing()) {
                secondResultPop.dismiss();
            }
            int headerHeight = context.getResources().getDimensionPixelSize(R.dimen.top_bar_height);
            int videoHeight = 0;
            if (data != null && !TextUtils.isEmpty(data.getVideoUrl())) {
                videoHeight = (int) context.getResources().getDimension(R.dimen.daily_picks_video_height);
            }
            Logger.logInfo("height = " + (DensityUtil.pxToDp(point.y) - mWebView.getScrollY()));
            // Page y converted by pxToDp, minus the current scroll, plus the top-bar height and,
            // for pages with a video, the video height. For example pxToDp(340) - 100 + header + 0
            // when there is no video.
            final int yPos = DensityUtil.pxToDp(point.y) - mWebView.getScrollY() + headerHeight + videoHeight;

            // The popup is shown straight away and again at the same anchor when the search result
            // arrives, through the finish listener. Page audio and video are then stopped.
            secondResultPop.search(split[1]);

            secondResultPop.setFinishListener(new SecondQueryPopup.FinishListener() {
                @Override
                public final void onFinished() {
                    if (secondResultPop.isShowing()) {
                        secondResultPop.dismiss();
                    }
                    Logger.logInfo("showForResult second pop");
                    secondResultPop.showAtAnchor(mWebView, DensityUtil.pxToDp(point.x), yPos);
                }
            });
            secondResultPop.setDismissListener(new SecondQueryPopup.DismissListener() {
                @Override
                public final void onDismissPop() {
                    dismissSecondPop();
                }
            });
            if (secondResultPop.isShowing()) {
                secondResultPop.dismiss();
            }
            secondResultPop.showAtAnchor(mWebView, DensityUtil.pxToDp(point.x), yPos);
            Logger.logInfo("showForResult second pop");
            stopAudio();
            stopVideo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频事件
     *
     * @param url String
     */
    private void onVideoEvent(String url) {
        // "baidu:video:h5:play" splits so that the state is the fourth part. play closes the popup
        // and records a statistic; error shows a toast; any other state is ignored.
        Logger.logInfo("url->" + url);
        String[] split = url.split(":");
        String state = null;
        if (split.length >= 4) {
            state = split[3];

            if ("play".equals(state)) {
                StatService.onEvent(context, "article_zhike_play", "[智课]点击运营文章中智课视频播放按钮的次数");
                dismissSecondPop();

            } else if ("error".equals(state)) {
                ToastUtils.show(R.string.video_play_failed_from_fe);
            }
        }

    }

    /**
     * H5通知Native停止/继续播放中断的音乐
     */
    private void onClickAudio(Uri uri) {
        // Does nothing when offline. For the comment-list and top-player channels, play resumes
        // app audio and pause, end or error pause it. The app audio calls need mActivity.
        String action = uri.getQueryParameter("action");
        String channel = uri.getQueryParameter("channel");
        // 无网络时不处理
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        if ("iaArticleComment".equals(channel)) {
            if ("play".equals(action)) {
                EventBus.getDefault().post(new ApiResponse("start_web_audio"));
                StatService.onEvent(context, "voice_comment_rank", "[语音投稿]点击排行榜中语音开始读音的次数");
                if (mActivity != null) {
                    DensityUtil.resumeAudio(mActivity);
                }
            } else if ("pause".equals(action) || "error".equals(action) || "end".equals(action)) {
                Logger.logInfo("pause || error || end");
                if (mActivity != null) {
                    DensityUtil.pauseAudio(mActivity);
                }
            }
        } else if ("iaArticleTop".equals(channel)) {
            if ("play".equals(action)) {
                StatService.onEvent(context, "voice_comment_audio", "[语音投稿]点击音频控件按钮的次数 播放");
                EventBus.getDefault().post(new ApiResponse("start_web_audio"));
                if (mActivity != null) {
                    DensityUtil.resumeAudio(mActivity);
                }
            } else if ("pause".equals(action)) {
                StatService.onEvent(context, "voice_comment_audio", "[语音投稿]点击音频控件按钮的次数 暂停");
                if (mActivity != null) {
                    DensityUtil.pauseAudio(mActivity);
                }
            } else if ("loop".equals(action)) {
                StatService.onEvent(context, "voice_comment_audio", "[语音投稿]点击音频控件按钮的次数 复读");
            } else if ("end".equals(action) || "error".equals(action)) {
                Logger.logInfo("end || error");
                if (mActivity != null) {
                    DensityUtil.pauseAudio(mActivity);
                }
            }
        }
    }

    /**
     * tab切换
     */
    private void onTabSelected(Uri uri) {
        // Records tab statistics only; nothing changes in the page or app.
        String tab = uri.getQueryParameter("tab");
        String channel = uri.getQueryParameter("channel");
        if ("iaArticle".equals(channel)) {
            if ("0".equals(tab)) {
                StatService.onEvent(context, "voice_comment_detail", "[语音投稿]点击互动详情tab的次数");
            } else if ("1".equals(tab)) {
                StatService.onEvent(context, "voice_comment_pick", "[语音投稿]点击小编精选tab的次数");
            }
        }
    }

    /**
     * H5点击音乐播放/暂停按钮
     */
    private void onClickAudio(String url) {
        // The fourth part decides resume or pause. For "baidu:audio:h5:play" it is "play". For the
        // floating-button URLs such as "baidu:audio:h5:fixed:click:play" it is "fixed", so only
        // the statistic below is recorded.
        String[] split = url.split(":");
        if (split.length >= 4) {
            if ("play".equals(split[3])) {
                if (mActivity != null) {
                    DensityUtil.resumeAudio(mActivity);
                }
            } else if ("pause".equals(split[3]) || "end".equals(split[3]) || "error".equals(split[3])) {
                if (mActivity != null) {
                    DensityUtil.pauseAudio(mActivity);
                }
            }
        }

        if (url.startsWith("baidu:audio:h5:fixed:show")) {
            StatService.onEvent(context, "article_voice_appear", "[音频]悬浮按钮出现的次数");
            return;
        }

        if (url.startsWith("baidu:audio:h5:fixed:click:play")) {
            StatService.onEvent(context, "article_voice_click", "[音频]悬浮按钮点击的次数 播放");
            return;
        }

        if (url.startsWith("baidu:audio:h5:fixed:click:pause")) {
            StatService.onEvent(context, "article_voice_click", "[音频]悬浮按钮点击的次数 暂停");
            return;
        }
    }

    /**
     * 举报评论回调
     */
    private void onClickReportComment(Uri uri) {
        // errno 0 means reported, 3112 means already reported, and 3199 shows a network error. Any
        // other value shows nothing.
        String errno = uri.getQueryParameter("errno");
        if ("0".equals(errno)) {
            StatService.onEvent(context, "article_tipoff", "[文章]点击举报按钮成功举报的次数");
            ToastUtils.show(R.string.comment_report_success);
        } else if ("3112".equals(errno)) {//已经举报
            ToastUtils.show(R.string.comment_report_already);
        } else if ("3199".equals(errno)) {//举报失败
            ToastUtils.show(R.string.net_work_error);
        }
    }

    /**
     * 删除评论回调
     */
    private void onClickDeleteComment(Uri uri) {
        // The statistic is recorded before errno is checked, so failed deletions are counted too.
        StatService.onEvent(context, "article_comment_delete", "[文章]点击文字评论删除按钮并确认删除的次数 评论展示区");

        String errno = uri.getQueryParameter("errno");
        if ("0".equals(errno)) {
            ToastUtils.show(R.string.delete_success);
        } else if ("3199".equals(errno)) {
            ToastUtils.show(R.string.delete_failed);
        }
    }

    /**
     * JS详情获取CPS
     */
    private void onFetchCPS(Uri uri) {
        // Answers the page directly. pid must parse as a long, otherwise an empty quoted value is
        // sent. A non-empty stored string is inserted unquoted, so it must be valid script.
        String pid = uri.getQueryParameter("pid");
        try {
            String jsRet = CommentPraiseDaoExtend.getCPSString(context, Long.parseLong(pid));
            if (TextUtils.isEmpty(jsRet)) {
                loadUrl("javascript:setJsValue('fetchCPS','');");
            } else {
                loadUrl("javascript:setJsValue('fetchCPS'," + jsRet + ");");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadUrl("javascript:setJsValue('fetchCPS','');");
        }
    }


    /**
     * 收到评论回调
     */
    private void onReceivedCommentCount(final Uri uri) {
        // Hops to the main thread before calling the host. A negative count is ignored, and a
        // missing or non-numeric count is caught and ignored.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> onReceivedCommentCount(uri));
            return;
        }

        try {
            String cntStr = uri.getQueryParameter("cnt");
            Logger.logInfo("cnt=>" + cntStr);
            int cnt = Integer.parseInt(cntStr);
            if (cnt < 0) {
                return;
            }
            if (mUiInterface != null) {
                mUiInterface.onCommentCountChanged(cnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制评论
     */
    private void onClickCopyComment(Uri uri) {
        // The page's text is decoded before it is copied.
        StatService.onEvent(context, "article_comment_copy", "[文章]点击文字评论复制按钮的次数");

        Logger.logInfo("uri=>" + uri.toString());
        String text = uri.getQueryParameter("text");
        ClipboardUtil.copyText(context, StringUtil.decode(text));
        ToastUtils.show(R.string.copy_success);
    }

    /**
     * 点击评论
     */
    private void onClickReplyComment(final Uri uri) {
        // Passes the comment id, user name and type to the host's shareArticle on the main thread;
        // without a host, nothing happens.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> onClickReplyComment(uri));
            return;
        }

        String cid = uri.getQueryParameter("cid");
        String userName = uri.getQueryParameter("userName");
        String type = uri.getQueryParameter("type");
        if (mUiInterface != null) {
            mUiInterface.shareArticle(cid, userName, type);
        }

    }

    /**
     * 点击点赞评论
     */
    private void onClickPraiseComment(Uri uri) {
        // Records a local praise for the pair of pid and cid only once; a second praise for the
        // same pair shows an "already praised" toast. A non-numeric pid is caught and nothing is
        // stored.
        String cid = uri.getQueryParameter("cid");
        String pid = uri.getQueryParameter("pid");
        String channel = uri.getQueryParameter("channel");

        if ("1".equals(channel)) {
            StatService.onEvent(context, "article_comment_like", "[文章]点击点赞按钮的次数 文字评论");
        } else if ("2".equals(channel)) {
            StatService.onEvent(context, "article_comment_like", "[文章]点击点赞按钮的次数 语音投稿");

        }
        try {
            Long newId = Long.valueOf(uri.getQueryParameter("pid"));
            CommentPraise comment = CommentPraiseDaoExtend.getComment(context, newId, cid);
            if (comment == null) {
                comment = new CommentPraise();
                comment.setCommentId(cid);
                comment.setPassageId(newId);
                comment.setCommentType(1);
                comment.setTimeStamp(System.currentTimeMillis());
                CommentPraiseDaoExtend.insertComment(context, comment);
            } else {
                ToastUtils.show(R.string.already_had_praised);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏二次查词浮窗
     */
    public void dismissSecondPop() {
        // 隐藏浮窗
        if (secondResultPop != null && secondResultPop.isShowing()) {
            // The page's highlight is cleared even when no popup was showing, whenever the WebView
            // exists.
            secondResultPop.dismiss();
        }

        if (mWebView != null) {
            mWebView.loadUrl("javascript:Base.clearSecondColor();");
        }
    }

    /**
     * 设置每日精选信息
     *
     * @param data DailyPicksData
     */
    public void setPicksData(DailyPicksData data) {
        // Only its video URL is read, by showSecondQueryPop.
        this.data = data;
    }

    /**
     * Marker type. Instances are stored in jsResponseCallbackMap under their responseId.
     */
    public interface JsResponseCallback {

    }

    /**
     * Returning a non-null result from interceptRequest claims the request and stops the search.
     * release is called from onDestroy. onActivityResult sees every result before the bridge's own
     * request-code handling.
     */
    public interface JsBridgeInterceptor {

        /**
         * Retrieve JSONObject information
         *
         * @param bridgeName name
         * @param data       JSONObject
         * @return JSONObject
         */
        JSONObject interceptRequest(JSBridge jsBridge, String bridgeName, JSONObject data);

        /**
         * Release resource
         */
        void release();

        /**
         * Intercept onActivityResult
         */
        void onActivityResult(JSBridge jsBridge, int requestCode, int resultCode, Intent data);
    }

    /**
     * 停止播放视频
     */
    public void stopVideo() {
        // Calls WebView.loadUrl directly, so it must be called on the main thread.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:stopVideo();");
        }
    }

    /**
     * 发送停止播放
     */
    public void stopAudio() {
        // Same main-thread requirement as stopVideo.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:stopAudio();");
        }
    }

    public void stopCommentAudio() {
        // Same main-thread requirement as stopVideo.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:stopCommentAudio();");
        }
    }

    /**
     * 解析坐标
     *
     * @param pointStr x,y
     * @return Point
     */
    private Point parsePoint(String pointStr) {
        // "120,340" gives (120,340), and any string without exactly two comma parts gives null. If
        // a number does not parse, the point is still returned with 0 for the coordinates that
        // were not set; for example "a,340" gives (0,0).
        if (pointStr == null) {
            return null;
        }

        Logger.logInfo("point = " + pointStr);

        String[] split = pointStr.split(",");
        if (split.length != 2) {
            return null;
        }

        Point point = new Point();
        try {
            point.x = Integer.parseInt(split[0]);
            point.y = Integer.parseInt(split[1]);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return point;

    }

    /**
     * 获取每日精选滚动的位置
     *
     * @param context  Context
     * @param picksId  Long
     */
    public void getDailyPicksPos(final Context context, final long picksId) {
        // Runs only above API 19. The page's answer is stored as the raw string evaluateJavascript
        // delivers. goDailyPicksPos later reads it as an int, so a value that is not a plain
        // integer makes restoring skip.
        if (mWebView == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }

        mWebView.evaluateJavascript("javascript:Base.getPos();", new ValueCallback<String>() {
            @Override
            public final void onReceiveValue(String value) {
                Logger.logInfo(picksId + "--getDailyPicksPos--" + value);
                AppPreferences.getInstance(context).setPicksPosition(picksId, value);
            }

        });
    }

    /**
     * 还原DailyPicks的位置
     *
     * @param picksId Long
     */
    public void goDailyPicksPos(Context context, long picksId) {
        if (mWebView == null) {
            return;
        }

        // Restores only a stored value that parses as an int, for example "1520", by calling
        // Base.goPos(1520). Missing or unparseable values leave the page where it is.
        String pos = AppPreferences.getInstance(context).getPicksPosition(picksId);
        if (TextUtils.isEmpty(pos)) {
            return;
        }

        try {
            int position = Integer.parseInt(pos);
            mWebView.loadUrl("javascript:Base.goPos(" + position + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化点赞
     */
    public void initPraiseView(boolean flag, int cnt) {
        if (mWebView == null) {
            return;
        }

        // flag true with cnt 5 sends setJsValue('initPraiseFunc',{flag:true,cnt:5}). It must be
        // called on the main thread because it uses loadUrl directly.
        mWebView.loadUrl("javascript:setJsValue('initPraiseFunc',{flag:" + flag + ",cnt:" + cnt + "});");
        Logger.logInfo("javascript:setJsValue('initPraiseFunc',{flag:" + flag + ",cnt:" + cnt + "});");
    }

    /**
     * 分享数据
     *
     * @param title     String
     * @param detail    String
     * @param url       String
     * @param imgUrl    String
     */
    public void setShareData(String title, String detail, String url, String imgUrl) {
        // Stores the values in fields; nothing is shared yet.
        shareTitle = title;
        shareDetail = detail;
        shareUrl = url;
        shareImgUrl = imgUrl;
    }

    /**
     * 获取登录信息<br />
     * 刷新状态的JS如下<br />
     * Base.setLoginInfo({bduss:'',sUid:''});
     */
    public void refreshLoginStatus() {
        // Pushes the current session token and encoded uid into the page. Any failure while
        // building the data reloads the page instead.
        if (mWebView != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("bduss", SapiAccountManager.getInstance().getSession("bduss"));
                json.put("sUid", getSecretUid());
                String js = "Base.setLoginInfo(" + json.toString() + ");";
                Logger.logInfo("js=>Base.setLoginInfo");
                ViewUtils.evaluate(mWebView, js);
            } catch (Exception e) {
                e.printStackTrace();
                mWebView.reload();
            }
        }
    }

    /**
     * 从前端获取分享信息
     */
    public void shareWithGetJsContent(ShareContent content, String shareFrom, ShareResultListener listener) {
        // Shares with the default platform list.
        shareWithGetJsContent(content, null, shareFrom, listener);
    }

    public void shareWithGetJsContent(final ShareContent content, final List<SharePlatform> list, final String shareFrom, final ShareResultListener listener) {
        // The share callback is set before sharing. Without a WebView, the given content is shared
        // directly. Otherwise the page is first asked through getFanyiShareInfo(), and its answer
        // is used if any of the decoded title, content, url or icon is non-empty. Otherwise, or on
        // a parse error, the given content is shared.
        if (shareManager == null) {
            shareManager = new ShareManager(context);
        }
        shareManager.setCallback(listener);
        if(mWebView == null){
            shareManager.share(content, list, shareFrom);
            return;
        }
        mWebView.evaluateJavascript("javascript:getFanyiShareInfo();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript delivers "null" when the page function returns nothing or
                // null.
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        String title = StringUtil.decode(jsonObject.optString("title"));
                        String desc = StringUtil.decode(jsonObject.optString("content"));
                        String url = StringUtil.decode(jsonObject.optString("url"));
                        String icon = StringUtil.decode(jsonObject.optString("icon"));

                        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc) || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(icon)) {
                            ShareContent shareContent = ShareContent.create(title, desc, url, icon);
                            shareManager.share(shareContent, list, shareFrom);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                shareManager.share(content, list, shareFrom);
            }
        });
    }

    /**
     * 分享框点击监听监听
     */
    public void setCustomPlatClickListener(ShareManager.SharePlatClickListener listener) {
        // Creates the manager if needed so the listener is in place before the first share.
        if (shareManager == null) {
            shareManager = new ShareManager(context);
        }
        shareManager.setSharePlatClickListener(listener);
    }

    /**
     * 指定分享业务线
     */
    public void shareWithShareFrom(final ShareContent content, final String shareFrom) {
        // On the main thread, it shares directly. Otherwise it posts itself to the WebView's
        // handler and runs again there.
        if(HandlerUtils.isMainThread()){
            if (shareManager == null) {
                shareManager = new ShareManager(context);
            }
            shareManager.share(content, shareFrom);
            return;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                shareWithShareFrom(content, shareFrom);
            }
        });
    }

    /**
     * 唤起分享框
     */
    @JavascriptInterface
    public void share(String title, String detail, String url, String imgUrl) {
        // Callable from page script. It always shares with shareFrom "article", and
        // shareWithShareFrom handles the thread hop.
        ShareContent content = ShareContent.create(title, detail, url, imgUrl);
        shareWithShareFrom(content, "article");
    }

    /**
     * @return App版本名称
     */
    public String getVersionName() {
        // Returned quoted to the page by the getVersionName host.
        return ActivityUtil.getVersionName();
    }

    /**
     * 包是否安装
     */
    public String hasDownload(String pkg) {
        boolean installed;

        // "any" is true if at least one of three language packs is installed. Returns "1" or "0"
        // because results are sent to the page as strings.
        if ("any".equals(pkg)) {
            installed = TranslateHelper.isPackInstalled(context, "chs_eng")
                    || TranslateHelper.isPackInstalled(context, "chs_jpa")
                    || TranslateHelper.isPackInstalled(context, "chs_kor");
        } else {
            installed = TranslateHelper.isPackInstalled(context, pkg);
        }

        return installed ? "1" : "0";
    }

    /**
     * @return 获取用户ID
     */
    public String getUid() {
        // Raw session uid, returned quoted by the getUid host.
        return SapiAccountManager.getInstance().getSession("uid");
    }

    /**
     * @return 获取用户cuid
     */
    public String getCuid() {
        // Device id from the DeviceId utility, returned by the getCuid host.
        return com.baidu.android.common.util.DeviceId.getCUID(context);
    }

    /**
     * @return 返回公共参数（不包括AppId,不进行URL Encode）
     */
    public String getSignParams() {
        // The signature is appended to an empty string, so only the parameters remain. One leading
        // "?" or "&" is removed, so "?a=1&b=2" becomes "a=1&b=2".
        String sign = TranslateApi.appendSignature("");
        if (sign.startsWith("?") || sign.startsWith("&")) {
            if (!TextUtils.isEmpty(sign)) {
                sign = sign.substring(1);
            }
        }
        Logger.logInfo("sign:" + sign);
        return sign;
    }

    /**
     * @return 返回公共参数（不包括AppId）
     * 调接口需要
     */
    public String getAppToken() {
        // Same stripping as getSignParams, but uses the cuid variant of the signature.
        String sign = TranslateApi.appendSignatureWithCuid("");
        if (sign.startsWith("?") || sign.startsWith("&")) {
            if (!TextUtils.isEmpty(sign)) {
                sign = sign.substring(1);
            }
        }
        Logger.logInfo("sign:" + sign);
        return sign;
    }

    /**
     * @return 返回公共参数
     */
    public String getToken() {
        // Same computation as getAppToken.
        String sign = TranslateApi.appendSignatureWithCuid("");
        if (sign.startsWith("?") || sign.startsWith("&")) {
            if (!TextUtils.isEmpty(sign)) {
                sign = sign.substring(1);
            }
        }
        Logger.logInfo("sign:" + sign);
        return sign;
    }

    /**
     * @return 登录状态
     */
    public String isLogin() {
        // Returns "1" or "0", matching the string form of the other results.
        return SapiAccountManager.getInstance().isLogin() ? "1" : "0";
    }

    /**
     * @return 获取BDUSS信息
     */
    public String getBduss() {
        return SapiAccountManager.getInstance().getSession("bduss");
    }

    /**
     * 获取混淆过的用户ID
     */
    public String getSecretUid() {
        // Returns "" when logged out, or when the uid is zero or not a number. Otherwise groups of
        // bits of the uid are masked, shifted to new positions and summed, and the sum is XORed
        // with ID_MASK. For uid 1, only the (id & 0xff) << 8 term is non-zero, giving 256 before
        // the XOR.
        if (SapiAccountManager.getInstance().isLogin()) {
            String uid = getUid();
            try {
                final long ID_MASK = 0x44edfL;
                long id = Long.parseLong(uid);
                if (id != 0L) {
                    return String.valueOf(ID_MASK ^ (((id & 0xff00L) << 16) + ((id & 0xff000000L) >> 8)
                            + ((id & 0xffL) << 8) + ((id & 0xff0000L) >> 16)
                            + ((id & 0x7fff000000000000L) >> 16)
                            + ((id & 0x7fff00000000L) << 16) + (id & 0x8000800000000000L)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 登录
     */
    public void login() {
        // Always ends the current session before opening the login screen, and needs context to be
        // an Activity. Off the main thread, it posts itself to the WebView. onActivityResult
        // treats request code 1020 as the login result.
        if (HandlerUtils.isMainThread()) {
            SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
            sapiAccountManager.logout();
            LoginFragment.launch((Activity) context);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public final void run() {
                    login();
                }
            });
        }
    }

    /**
     * 退出
     */
    public void logout() {
        // Ends the session only; the page is not notified here.
        SapiAccountManager.getInstance().logout();
    }

    /**
     * 跳转下载页
     */
    public void toDownload() {
        // Opens the offline download screen on the main thread, posting itself there when needed.
        if (HandlerUtils.isMainThread()) {
            DownloadOfflineFragment.launch(context);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public final void run() {
                    toDownload();
                }
            });
        }
    }

    /**
     * 积分商城
     */
    public void mall() {
        // A logged-out user gets a hint toast and the login flow instead of the mall page.
        if (HandlerUtils.isMainThread()) {
            if (!SapiAccountManager.getInstance().isLogin()) {
                ToastUtils.show(R.string.login_hint);
                login();
                return;
            }
            ActivityDetailFragment.openWithLogin(context);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public final void run() {
                    mall();
                }
            });
        }
    }

    /**
     * 播放视频
     *
     * @param path videoPath
     */
    @JavascriptInterface
    public void playVideo(final String path) {
        // Callable from script. The path is passed to the player as the "path" extra, after a hop
        // to the main thread.
        if (HandlerUtils.isMainThread()) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("path", path);
            context.startActivity(intent);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public final void run() {
                    playVideo(path);
                }
            });
        }
    }

    /**
     * 修改标题
     *
     * @return 是否修改成功
     */
    @JavascriptInterface
    public int changeTitleLeft(final String title, final String backJs) {
        // Returns 0 only when the context is not an IOCFragmentActivity; in that case
        // mBackBtnClickJs is not updated. Otherwise it stores the back script name and returns 1
        // immediately, even when the title change is only posted. An empty title restores the
        // default back text.
        if (!(context instanceof IOCFragmentActivity)) {
            return 0;
        }
        mBackBtnClickJs = backJs;
        if (HandlerUtils.isMainThread()) {
            Logger.logInfo("Text:" + title);
            if (TextUtils.isEmpty(title)) {
                ((IOCFragmentActivity) context).setBackTextResource(R.string.back);
            } else {
                ((IOCFragmentActivity) context).setBackText(title);
            }
        } else {
            mWebView.post(new Runnable() {
                @Override
                public final void run() {
                    changeTitleLeft(title, backJs);
                }
            });
        }
        return 1;
    }

    /**
     * 去拍照翻译
     */
    public void gotoPicTrans(Bundle bundle) {
        // Records a statistic and opens the camera translation screen with the wake-up Bundle.
        StatService.onEvent(context, "operating_api_link", "[运营活动]吊起APP内部功能的次数 拍照翻译");
        OcrCameraActivity.startFromH5(context, bundle);
    }

    /**
     * 去菜单翻译
     */
    public void gotoMenuTrans(Bundle bundle) {
        StatService.onEvent(context, "operating_api_link", "[运营活动]吊起APP内部功能的次数 菜单翻译");
        PictureTransActivity.startFromH5(context, bundle);
    }

    /**
     * 去对话翻译
     */
    public void gotoConversationTrans(Bundle bundle) {
        StatService.onEvent(context, "operating_api_link", "[运营活动]吊起APP内部功能的次数 对话翻译");
        // Opens the conversation page only from an Activity, using request code 5000, so its
        // result reaches the page through onActivityResult.
        if (context instanceof Activity) {
            IOCFragmentActivity.startPageForResult((Activity) context, ConversationFragment.class, bundle, 5000);
        }
    }

    @JavascriptInterface
    public void gotoPicPreviewPage(final String imageUrl, final String imageTitle, final String imageBody) {
        // Posts itself to the main thread when called from script. An empty imageUrl selects
        // "base64" mode, otherwise "url". imageTitle is not passed on.
        if (!HandlerUtils.isMainThread()) {
            mWebView.post(new Runnable() {
                @Override
                public final void run() {
                    gotoPicPreviewPage(imageUrl, imageTitle, imageBody);
                }
            });
            return;
        }

        PicPreviewFragment.openPreview(context, TextUtils.isEmpty(imageUrl) ? "base64" : "url", imageUrl, imageBody);
    }

    /**
     * 人工翻译关于充值的JS
     */
    private void humanTransCharge(String info) {
        // A null info gives an empty JSON object in the event.
        Map<String, String> map = new HashMap<>();
        if(info!=null){
            map.put("info",info);
        }
        EventBus.getDefault().post(new ApiResponse("human_trans_charge", new JSONObject(map)));
    }

    /**
     * 得到唤醒的activityId和taskId
     */
    private Bundle getWakeUpBundle(Uri uri) {
        // Returns null for a null URI. Missing activityId or taskId parameters are stored as null
        // strings in the Bundle.
        Bundle bundle = new Bundle();
        if (uri == null) {
            return null;
        }
        String activityId = uri.getQueryParameter("activityId");
        String taskId = uri.getQueryParameter("taskId");
        bundle.putString("page", "h5_wake_up");
        bundle.putString("h5_wakeup_activity_id", activityId);
        bundle.putString("h5_wakeup_task_id", taskId);
        return bundle;
    }

    /**
     * 实用句子
     */
    public void gotoPharseBook(String type) {
        // type "1" selects jp, "2" selects kor, and anything else selects en. The choice is saved
        // before the list opens so the list reads it.
        StatService.onEvent(context, "operating_api_link", "[运营活动]吊起APP内部功能的次数 实用口语");
        // 翻译语言
        String sentenceLanguage = "en";
        if ("1".equals(type)) {
            sentenceLanguage = "jp";
        } else if ("2".equals(type)) {
            sentenceLanguage = "kor";
        }
        AppPreferences.getInstance(context).setSentenceLanguage(sentenceLanguage);

        IOCFragmentActivity.startPage(context, SentenceListFragment.class, null);
    }


    /**
     * 跳转页面
     */
    private void jumpPage(Uri uri) {
        //查词结果页需要消失的时候 使用的event
        EventBus.getDefault().post(new ApiResponse("trans_result_operation_gone"));

        // A web type and passage id together open the article screen with request 5000. Otherwise
        // a non-empty url opens a web page with an optional title. With neither, nothing opens,
        // but the event above and the channel statistic still happen.
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("webtitle");
        String type = uri.getQueryParameter("webtype");
        String pid = uri.getQueryParameter("passageid");
        String activityId = uri.getQueryParameter("activityId");
        String taskId = uri.getQueryParameter("taskId");
        String channel = uri.getQueryParameter("channel");

        //如果webtype和passageId 都不为空就按文章类型跳转
        if (!(TextUtils.isEmpty(type)) && !(TextUtils.isEmpty(pid))) {
            // A non-numeric passage id is caught and nothing is opened.
            long passageId;
            try {
                passageId = Long.valueOf(pid);
                Bundle bundle = new Bundle();
                bundle.putString("page", "h5_wake_up");
                bundle.putString("h5_wakeup_activity_id", activityId);
                bundle.putString("h5_wakeup_task_id", taskId);
                ActivityJumper.jump(context, passageId, type, 5000, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(TextUtils.isEmpty(url))) {
            Bundle bundle = new Bundle();
            bundle.putString("page", "h5_wake_up");
            bundle.putString("jump", url);
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            Logger.logInfo("SettingMessageFragment");
            CommonWebFragment.startWithBundle(context, bundle);
        }
        statByChannel(channel);
    }

    /**
     * Only the "freeFlow" channel is counted; other channels are ignored.
     */
    private void statByChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if (channel.equals("freeFlow")) {
            StatService.onEvent(context, "video_setclick", "[视频]非WiFi网络下流量耗费提醒点击次数 免流量播放");
        }
    }

    /**
     * onActivityResult回调接口
     * <p/>
     * Called parent Activity or Fragment onActivityResult
     *
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Interceptors see every result first, then the bridge handles its own request codes, and
        // the share manager receives every result last.
        mCommonJSInterceptor.onActivityResult(this, requestCode, resultCode, data);

        if (mJSBridgeInterceptors != null) {
            for (JsBridgeInterceptor jsBridgeInterceptor : mJSBridgeInterceptors) {
                if (jsBridgeInterceptor != null)
                    jsBridgeInterceptor.onActivityResult(this, requestCode, resultCode, data);
            }
        }

        // On a successful login with callback name "onLogin", it evaluates setJsValue("onLogin",
        // {"bduss":…,"sUid":…}). With no usable name, or if building the JSON fails, the page
        // reloads.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                if (TextUtils.isEmpty(mLoginSuccessJs) || "null".equals(mLoginSuccessJs)
                        || "undefined".equals(mLoginSuccessJs)) {
                    Logger.logInfo("mWebView.reload();");
                    mWebView.reload();
                } else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("bduss", SapiAccountManager.getInstance().getSession("bduss"));
                        json.put("sUid", getSecretUid());
                        String js = "javascript:setJsValue(\"" + mLoginSuccessJs + "\", " + json.toString() + ");";
                        Logger.logInfo("js=>setJsValue " + mLoginSuccessJs);
                        ViewUtils.evaluate(mWebView, js);
                    } catch (JSONException e) {
                        mWebView.reload();
                    }
                }
            }
        } else if (requestCode == 5000) {// 来自跳转页面的回调，tell h5 the back keyword
            // A returned page name "p" with the callback flag set sends setJsValue('p','1'), and
            // '0' when the flag is unset. No intent or an empty page name sends nothing.
            if (data != null) {
                String h5_wakeup_page = data.getStringExtra("h5_wakeup_page");
                boolean is_h5_wakeup_callback = data.getBooleanExtra("is_h5_wakeup_callback", false);
                if (!TextUtils.isEmpty(h5_wakeup_page)) {
                    String js = "javascript:setJsValue('" + h5_wakeup_page + "','" + (is_h5_wakeup_callback ? "1" : "0") + "');";
                    Logger.logInfo("on activity js = " + js);
                    mWebView.loadUrl(js);
                }
            }
        } else if (requestCode == 28291) {
            // Answers the toRecharge host that isSetJsValue held back.
            mWebView.loadUrl("javascript:setJsValue('toRecharge','');");
        } else if (requestCode == 6000 || requestCode == 6002
                || requestCode == 6001) {
            // 专栏更新状态
            updateZhuanlanStatus();
        }


        //在分享功能中使用
        if (shareManager != null) {
            shareManager.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 页面是否是首页
     *
     * @param webView
     */
    public static boolean isFirstPage(WebView webView) {
        // True when the WebView has no back history.
        return !webView.canGoBack();
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A prefix check only: any string starting with "http" counts.
        return (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * 获取录音返回值
     */
    private void startRecord(Uri uri) {
        // Stops media playing in the page before recording starts. The launcher gets the WebView
        // and URI, and the recording reply goes to the page through it. Off the main thread, it
        // posts itself to the main thread.
        if (HandlerUtils.isMainThread()) {
            // 停止播放音频
            DensityUtil.stopMedia(mWebView);

            // 开始录制
            SpeechReadingLauncher launcher = new SpeechReadingLauncher(mWebView, uri);
            launcher.checkAndStart();
        } else {
            HandlerUtils.runOnMainThread(() -> startRecord(uri));
        }
    }
}
