/*
 * Shows a banner's web page in a WebView. The PicksBannerData in the arguments gives an address
 * that is posted with authentication, and the address parsed from that response is the one loaded.
 * launch puts the banner under the "data" key, and fetchAndOpen fetches the passage first through
 * BannerCallback. initWebContent must run before loadPassageUrl, because it sets banner and
 * loadPassageUrl reads it. Page scripts can call login, and a successful login comes back through
 * onActivityResult to load the page again.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.model.PicksBannerData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.FileChooserClient;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * 打开网页的Fragment
 */
@ViewOptions(enabled = true)
public class BannerWebFragment extends PageFragment{
    /**
     * Set from the arguments in initWebContent; while it is null nothing is loaded.
     */
    private PicksBannerData banner;
    private WebView webView;
    /**
     * Created once and reused on retries; onActivityResult passes every result to it.
     */
    private FileChooserClient chromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面内容
        setContentView(R.layout.fragment_settings_message);
        webView = (WebView) getView(R.id.webview);
        // 设置支持JavaScript脚本
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Lets page scripts call this fragment's @JavascriptInterface methods, such as login,
        // under the name given here.
        webView.addJavascriptInterface(this, "duiba_app");
        JSBridge.removeJavascriptInterfaceBug(webView);

        initWebContent();
    }

    private void initWebContent() {
        // With no network, shows a retry view whose action runs this whole method again, including
        // reading the arguments.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            hideProgressBar();
            showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> initWebContent());
            return;
        }
        hideFailedView();
        showProgressBar();
        // 获取分支页数据，跳转网页
        Bundle args = getArguments();
        // The instanceof check also skips a parcelable of another type stored under the same key.
        if (args != null && args.containsKey("data")
                && args.getParcelable("data") instanceof PicksBannerData) {
            banner = args.getParcelable("data");
        }

        if(banner == null) {
            hideProgressBar();
            return;
        }
        // Returning false lets the WebView load each link itself; a link that JSBridge.isHttpUrl
        // accepts also shows the second close button.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WebView中加载页面
                if(JSBridge.isHttpUrl(url)) {
                    setTopbarSecondCloseVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Keeping one chrome client means a retry uses the same instance that onActivityResult
        // forwards to.
        if(chromeClient == null) {
            chromeClient = new FileChooserClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            };
        }

        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener((url, userAgent, contentDisposition,
                                     mimetype, contentLength) -> handleDownload(url, userAgent, contentDisposition, mimetype, contentLength));

        loadPassageUrl();
    }

    /**
     * Only the url is used: it goes to the system as an ACTION_VIEW intent. A detached fragment
     * does nothing, and an exception from starting the intent is only printed.
     */
    private void handleDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            if(getActivity() == null){
                return;
            }
            Uri download = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, download);
            getActivity().startActivity(intent);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopbarSecondCloseClick() {
        super.onTopbarSecondCloseClick();
        // The second close button ends the whole page, not just one step of web history.
        finish();
    }

    /**
     * 获取分支页网址
     */
    private void loadPassageUrl() {
        // banner must already be set by initWebContent; this retry action repeats only the
        // request, not the reading of the arguments.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hideProgressBar();
            showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> loadPassageUrl());
            return;
        }
        // banner.getUrl() is not opened directly; parseAuthUrl takes the address to load from the
        // JSON of the authenticated post.
        TranslateApi.postAuthenticated(getActivity(), banner.getUrl(), new SimpleCallback<String>() {
            @Override
            public void onSuccess(int sn, String result) {
                hideProgressBar();
                hideFailedView();
                String url = JsonResponseParser.parseAuthUrl(result);
                webView.loadUrl(url);
                // 接口回调
                if (banner.getPassageId() != null) {
                    ActivityJumper.recordPassageRead(getActivity(), String.valueOf(banner.getPassageId()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgressBar();
                showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> loadPassageUrl());
            }
        });
    }

    @JavascriptInterface
    public void login() {
        // JavaScript interface calls arrive on a background thread, so the call reposts itself to
        // the WebView's thread before it opens the login page.
        if (HandlerUtils.isMainThread()) {
            // Request code 1020 is matched in onActivityResult to reload after a successful login.
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
        } else {
            webView.post(this::login);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, the page address is requested again through the authenticated
        // post.
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            loadPassageUrl();
        }

        // Every result, whatever its request code, is also forwarded to the chrome client.
        if(chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 打开分支页网页
     */
    public static void launch(Context context, PicksBannerData data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        IOCFragmentActivity.startPage(context, BannerWebFragment.class, args);
    }

    /**
     * BannerCallback calls launch only when the fetched passage is banner data.
     */
    public static void fetchAndOpen(final Context act, Long passageId, String passageType) {
        ActivityJumper.fetchPassage(act, passageId, passageType, new BannerCallback(act));
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView history; after a step back, the second close button is
        // hidden only when JSBridge reports the first page.
        if (webView.canGoBack()) {
            webView.goBack();
            if(JSBridge.isFirstPage(webView)) {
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
        // The null check covers a destroy that comes before onCreate has set the view.
        if(webView != null) {
            webView.destroy();
        }
    }
}
