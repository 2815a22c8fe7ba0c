/*
 * Hosts a WebView that loads the URL passed in the fragment arguments under "jump", with caching
 * cleared and disabled. loadPage builds a new JSBridge bound to the WebView, reads the arguments,
 * and checks the network and jump. It then installs a WebViewClient that routes link clicks
 * through the bridge, and a video-capable chrome client that hides the loading indicator and may
 * supply the page title. The fields title and page, set by loadPage, later drive the top-bar title
 * and the result sent back for pages opened with page "h5_wake_up". Activity results go to both
 * the bridge and the chrome client, and the failure view's retry reruns loadPage.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.FileChooserClient;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.rp.lib.util.NetUtils;

/**
 * 加载web页面的fragment
 */
@ViewOptions(enabled = true)
public class SettingMessageFragment extends IOCFragment {

    /**
     * Title passed in the arguments; when it is empty, the web page's own title is shown instead.
     */
    private String title;

    /**
     * Caller tag from the arguments; it is compared with EntryType.SPELL_PARTY to choose the
     * failure message, and with "h5_wake_up" to decide whether a result is returned.
     */
    private String page;

    /**
     * Created only on the first loadPage call and reused by later retries; it also receives
     * activity results from onActivityResult.
     */
    private FileChooserClient chromeClient;

    private JSBridge jsBridge;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings_message);
        //开始加载页面
        loadPage();
        // loadPage creates jsBridge before any early return, so it is never null here. A retry
        // builds a new bridge, and retryLoad observes it too, so every bridge is released at
        // destroy.
        getLifecycle().addObserver(jsBridge);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadPage() {
        // 显示loading
        showProgressBar();
        webView = (WebView) getView(R.id.webview);
        ViewGroup videoLayout = (ViewGroup) getView(R.id.video_layout);
        jsBridge = new JSBridge();
        jsBridge.invoke(webView);
        // Clearing the cache and forcing LOAD_NO_CACHE makes every load, retries included, fetch
        // the page fresh.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        final Bundle bundle = getArguments();
        // Without arguments nothing else is set up: no clients are installed, no URL is loaded,
        // and the loading indicator shown above stays visible.
        if (bundle == null) {
            return;
        }

        String jump = bundle.getString("jump");
        boolean enableSwipeBack = bundle.getBoolean("key_swipe_back", true);
        setSwipeBackEnable(enableSwipeBack);

        title = bundle.getString("title");

        page = bundle.getString("page");
        // With no network or an empty jump, a normal page shows a retryable failure and stops
        // here. A SPELL_PARTY page instead shows a restart hint with no button (resource id 0),
        // then falls through to install the clients and load jump.
        if (!NetUtils.isNetworkAvailable(getActivity()) || TextUtils.isEmpty(jump)) {
            if(!EntryType.SPELL_PARTY.toString().equals(page)) {
                showFailure(R.string.network_unavailable_check, R.string.click_retry);
                return;
            }else{
                showFailure(R.string.restart_app_hint, 0);
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Moving to an http URL reveals the second close button, whose click returns the
                // result and finishes the fragment.
                if (JSBridge.isHttpUrl(url)) {
                    setTopbarSecondCloseVisibility(View.VISIBLE);
                }

                // The bridge sees the URL first; only if it declines does the default
                // WebViewClient behaviour decide.
                return jsBridge.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });

        if (chromeClient == null) {
            chromeClient = new QuickReturnWebView.VideoChromeClient(videoLayout, webView) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Either this or onPageFinished hides the indicator, whichever arrives first.
                    if (newProgress == 100) {
                        hideProgressBar();
                    }
                };

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // 未传入标题时使用网页标题
                    if (TextUtils.isEmpty(SettingMessageFragment.this.title) && !TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            };
        }
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(jump);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadPage has already run in onCreate, so title holds the argument value by now.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Runs on every back press, before the history check, so the result is set even when the
        // press only steps back in the web history.
        sendResultToCaller();
        if (webView.canGoBack()) {
            webView.goBack();
            // At the first page the second close button is hidden; deeper pages keep it visible.
            if (JSBridge.isFirstPage(webView)) {
                setTopbarSecondCloseVisibility(View.GONE);
            } else {
                setTopbarSecondCloseVisibility(View.VISIBLE);
            }

            return true;

        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 由H5唤起时，向调用方返回结果
     */
    private void sendResultToCaller() {
        // Only for pages opened with page "h5_wake_up". The callback flag is false and the result
        // code is 5001, which differs from the request code 5000 used by startForResult.
        if ("h5_wake_up".equals(page) && getActivity() != null) {
            Intent results = new Intent();
            results.putExtra("is_h5_wakeup_callback", false);
            results.putExtra("h5_wakeup_page", JsAction.jumpPage.toString());
            getActivity().setResult(5001, results);
        }
    }

    @Override
    public void onTopbarCommitClick() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }

        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void startWithJump(Context context, String jump, String page) {
        Bundle args = new Bundle();
        args.putString("jump", jump);
        args.putString("page", page);

        IOCFragmentActivity.startPage(context, SettingMessageFragment.class, args);
    }

    public static void startWithTitle(Context context, String jump, String title, String page) {
        Bundle args = new Bundle();
        args.putString("jump", jump);
        args.putString("title", title);
        args.putString("page", page);
        IOCFragmentActivity.startPage(context, SettingMessageFragment.class, args);
    }

    @Override
    public void onTopbarSecondCloseClick() {
        sendResultToCaller();
        super.onTopbarSecondCloseClick();
        finish();
    }

    private void showFailure(int msgResId, int btnResId) {
        hideProgressBar();
        // The retry lambda runs retryLoad, which also registers the newly built bridge as a
        // lifecycle observer.
        showFailedView(msgResId, btnResId, () -> retryLoad());
    }

    private void retryLoad() {
        hideFailedView();
        loadPage();
        getLifecycle().addObserver(jsBridge);
    }

    /**
     * 以startActivityForResult方式打开此页面，仅在context为Activity时生效
     */
    public static void startForResult(Context context, Bundle bundle) {
        // A non-Activity context starts nothing, because a result needs a calling Activity.
        if (context instanceof Activity) {
            IOCFragmentActivity.startPageForResult((Activity) context, SettingMessageFragment.class, bundle, 5000);
        }
    }


}
