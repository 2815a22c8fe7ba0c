/*
 * Hosts a single WebView page whose URL, title and page key come from arguments set by the static
 * start helpers. onCreate sets the layout and calls initWebView. initWebView wires a JSBridge,
 * with a WebBridgeHandler interceptor, into the WebView, turns caching off, installs the page and
 * video clients, and loads the URL. The bridge also observes the lifecycle and is swapped for a
 * new one on each retry. Back presses step through the WebView history before leaving, and for the
 * "h5_wake_up" page they set an activity result first.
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

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.daily.webbridge.WebBridgeHandler;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.widget.FileChooserClient;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.rp.lib.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Registered under this route path, so the page can also be opened through ARouter as well as the
 * start helpers.
 */
@Route(path = "/settings_message/home")
@ViewOptions(enabled = true)
public class CommonWebFragment extends PageFragment implements WebBridgeHandler.PraiseHost {

    /**
     * Title from the arguments. When set, it takes priority over titles the web page reports.
     */
    private String title;
    /**
     * Page key that switches special cases: "h5_wake_up" sets a result on close, and SPELL_PARTY
     * changes the error handling.
     */
    private String page;
    private WebView webView;
    /**
     * Created once and reused by later initWebView calls on retry.
     */
    private FileChooserClient webChromeClient;
    //javascript调用native组件
    private JSBridge jsBridge;
    private WebBridgeHandler bridgeHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //软键盘弹出时调整布局
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Resize mode shrinks the layout when the soft keyboard opens, so web inputs are not
            // covered.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The layout must be set before initWebView, which looks up the WebView and video
        // container.
        setContentView(R.layout.fragment_settings_message);
        initWebView();
        // initWebView always creates jsBridge before any early return, so it is non-null here.
        getLifecycle().addObserver(jsBridge);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void initWebView() {
        // The progress bar is hidden when the page finishes, when progress reaches 100, or by
        // showLoadError. If there are no arguments it stays visible.
        showProgressBar();

        webView = (WebView) getView(R.id.webview);
        ViewGroup videoLayout = (ViewGroup) getView(R.id.video_layout);
        bridgeHandler = new WebBridgeHandler(this);
        jsBridge = new JSBridge();
        // Adds the handler as an interceptor on the bridge, so JavaScript calls can reach the
        // PraiseHost methods of this fragment.
        jsBridge.addJSBridgeInterceptor(bridgeHandler);
        jsBridge.invoke(webView);

        //禁止浏览器缓存
        webView.clearCache(true);
        // Together with clearCache above, this makes every load come from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed 100% zoom keeps the page from scaling with the system font size.
        webView.getSettings().setTextZoom(100);

        Bundle bundle = getArguments();
        // With no arguments the bridge is set up, but no clients are installed and nothing is
        // loaded.
        if (bundle == null) {
            return;
        }

        String url = bundle.getString("jump");
        //设置webview页面是否支持滑动返回
        setSwipeBackEnable(bundle.getBoolean("key_swipe_back", true));
        title = bundle.getString("title");
        page = bundle.getString("page");

        //网络不可用或链接为空
        if (!NetworkUtil.isNetworkAvailable(getActivity()) || TextUtils.isEmpty(url)) {
            //restart_app_hint
            if(!EntryType.SPELL_PARTY.toString().equals(page)){
                // For any page other than SPELL_PARTY, this shows a retry error and stops without
                // loading.
                showLoadError(R.string.network_unavailable_check, R.string.click_retry);
                return;
            }else{
                // For SPELL_PARTY, this shows a restart hint with no button (0), then falls
                // through and still installs the clients and loads the URL.
                showLoadError(R.string.restart_app_hint, 0);
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (JSBridge.isHttpUrl(url)) {
                    // Following an http link shows the second close button, so the user can leave
                    // the whole page instead of stepping back through each link.
                    setTopbarSecondCloseVisibility( View.VISIBLE);
                }
                // The bridge handles its own URLs first; other URLs fall back to default
                // WebViewClient handling.
                return jsBridge.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(webView, url);
            }

        });

        // The null check keeps one chrome client across retries, so pending file-chooser results
        // still reach it.
        if (webChromeClient == null) {
            webChromeClient = new QuickReturnWebView.VideoChromeClient(videoLayout, webView) {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Hides the bar at full progress in case onPageFinished arrives late.
                    if (newProgress == 100) {
                        hideProgressBar();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // Uses the page's title only when no title argument was given and the page
                    // title is non-empty.
                    if (TextUtils.isEmpty(CommonWebFragment.this.title) &&
                            !TextUtils.isEmpty(title))
                        setTitleText(title);
                }
            };
        }

        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(url);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // title was read in onCreate through initWebView; it is applied here now that the view
        // exists.
        if (!TextUtils.isEmpty(title))
            setTitleText(title);
    }

    @Override
    public boolean onBackPressed() {
        // The wake-up result is set on every back press, even one that only steps back in the
        // WebView history.
        setWakeUpResult();
        if (webView.canGoBack()) {
            webView.goBack();
            // After stepping back, the second close button is hidden again when JSBridge reports
            // the first page.
            if (JSBridge.isFirstPage(webView)) {
                setTopbarSecondCloseVisibility(View.GONE);
            } else {
                setTopbarSecondCloseVisibility(View.VISIBLE);
            }
            return true;
        }
        // With no history left, the default back handling runs.
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置H5唤醒回调
     */
    private void setWakeUpResult() {
        // Only the "h5_wake_up" page reports back to its caller.
        if ("h5_wake_up".equals(page)) {

            if (getActivity() == null) {
                return;
            }

            Intent data = new Intent();
            data.putExtra("is_h5_wakeup_callback", false);
            data.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
            // Sets result code 5001 with the callback flag false and the jumpPage action name.
            getActivity().setResult(5001, data);
        }

    }

    @Override
    public void onTopbarCommitClick() {
        // The top bar commit button closes the page without setting any wake-up result.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (jsBridge != null) {
            // Results go to both the bridge and the chrome client, which handles file-chooser
            // results.
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }

        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTopbarSecondCloseClick() {
        // Sets the wake-up result before finishing, just as the back press does.
        setWakeUpResult();
        super.onTopbarSecondCloseClick();
        finish();
    }

    private void showLoadError(int resIdMsg, int resIdBtn) {
        hideProgressBar();
        // The error view's retry action reloads the page through retryLoad.
        showFailedView(resIdMsg, resIdBtn, () -> retryLoad());
    }

    /**
     * 点击重试的回调。
     */
    private void retryLoad() {
        hideFailedView();
        // The old bridge stops observing before initWebView swaps jsBridge for a new one, and the
        // new one is registered after, so only the current bridge follows the lifecycle.
        getLifecycle().removeObserver(jsBridge);
        initWebView();
        getLifecycle().addObserver(jsBridge);
    }




    public static void startWithBundle(Context context, Bundle bundle) {
        // Only an Activity context can start the page for a result (request 5000); any other
        // context starts nothing.
        if (context instanceof Activity) {
            IOCFragmentActivity.startPageForResult(((Activity) context),
                    CommonWebFragment.class, bundle, 5000);
        }
    }


    public static void startWithPage(Context context, String url, String page) {

        Bundle bundle = new Bundle();
        bundle.putString("jump", url);
        bundle.putString("page", page);
        // No title is passed here, so the web page's own title is shown.
        IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
    }

    public static void startWithTitledPage(Context context, String url, String title, String page) {

        Bundle bundle = new Bundle();
        bundle.putString("jump", url);
        bundle.putString("title", title);
        bundle.putString("page", page);
        // Used by the agreement links; the given title is fixed and the page title is ignored.
        IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
    }

    @Override
    public void shareArticle(String shareText, String shareImgUrl, String url) {
    }

    @Override
    public JSONObject getPraiseData() {
        // No praise data is supplied to the bridge.
        return null;
    }

    @Override
    public void onPraiseArticle() {
    }

    @Override
    public boolean isPraiseEnabled() {
        // Praise is always disabled on this host.
        return false;
    }

    @Override
    public void onCommentCountChanged(int count) {
    }
}
