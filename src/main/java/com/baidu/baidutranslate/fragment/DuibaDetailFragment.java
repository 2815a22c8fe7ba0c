/*
 * Shows a banner's web content in a WebView. onCreate configures the WebView and exposes a login
 * bridge to page scripts. loadContent then reads the PicksBannerData argument, installs the web,
 * chrome and download handlers, and calls loadBannerUrl, which posts the banner URL with
 * authentication and loads the URL parsed from the response. Missing network or a failed request
 * shows a retry view that reruns the step that failed. A login started from the page returns as
 * request code 1020 and reloads the authenticated URL, and back presses walk the WebView history
 * first.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.PicksBannerData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.widget.FileChooserClient;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetUtils;

/**
 * 兑吧内容浏览页
 */
@ViewOptions(enabled = true)
public class DuibaDetailFragment extends IOCFragment {

    /**
     * Set from the "data" argument in loadContent; loadBannerUrl dereferences it, so it must be
     * non-null before that call.
     */
    private PicksBannerData banner;

    private WebView webView;

    /**
     * Created once and reused across retries; it also receives this fragment's activity results.
     */
    private FileChooserClient chromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings_message);

        webView = (WebView) getView(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Exposes this fragment's JavascriptInterface methods, here only login, to page scripts as
        // the global "duiba_app".
        webView.addJavascriptInterface(this, "duiba_app");
        JSBridge.removeJavascriptInterfaceBug(webView);

        loadContent();
    }

    private void loadContent() {
        // Offline: shows a retry view that reruns this whole method.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            hideProgressBar();

            showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> loadContent());
            return;
        }

        hideFailedView();
        showProgressBar();

        Bundle args = getArguments();
        // The banner is only taken when "data" holds a PicksBannerData; otherwise the field keeps
        // any earlier value, and if that is null, loading stops here.
        if (args != null && args.containsKey("data") &&
                args.getParcelable("data") instanceof PicksBannerData) {
            banner = args.getParcelable("data");
        }

        if (banner == null) {
            hideProgressBar();
            return;
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Navigations to http URLs reveal the second close button; returning false lets
                // the WebView load every URL itself.
                if (JSBridge.isHttpUrl(url)) {
                    setTopbarSecondCloseVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Kept across retries so the same client stays attached and keeps receiving results.
        if (chromeClient == null) {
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
        // Downloads go to handleDownload, which hands the URL to the system as an ACTION_VIEW
        // intent.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> handleDownload(url, userAgent, contentDisposition, mimeType, contentLength));

        loadBannerUrl();
    }

    private void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            if (getActivity() == null) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopbarSecondCloseClick() {
        super.onTopbarSecondCloseClick();
        finish();
    }

    private void loadBannerUrl() {
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            hideProgressBar();
            showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> loadBannerUrl());
            return;
        }
        // The banner URL is posted with authentication, and the URL actually loaded is parsed from
        // the response.
        TranslateApi.postAuthenticated(getActivity(), banner.getUrl(), new AsyncCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                String result = (String) response;
                hideProgressBar();
                hideFailedView();

                String url = JsonResponseParser.parseAuthUrl(result);
                webView.loadUrl(url);

                // The passage is recorded as read only when the banner carries a passage id.
                if (banner.getPassageId() != null) {
                    ActivityJumper.recordPassageRead(getActivity(), String.valueOf(banner.getPassageId()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgressBar();
                showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> loadBannerUrl());
            }
        });
    }

    @JavascriptInterface
    public void login() {
        // Page scripts call JavascriptInterface methods off the main thread, so the call is
        // re-posted to the WebView's UI thread before a page is started.
        if (!HandlerUtils.isMainThread()) {
            webView.post(() -> login());
            return;
        }
        // A successful login returns request code 1020, which onActivityResult answers by loading
        // the authenticated URL again.
        IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null,
                1020);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1020
                && resultCode == Activity.RESULT_OK) {
            loadBannerUrl();
        }
        // Every result is also forwarded to the chrome client, whatever the request code.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, PicksBannerData data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        IOCFragmentActivity.startPage(context, DuibaDetailFragment.class, args);
    }

    @Override
    public boolean onBackPressed() {
        // A back step in the WebView history consumes the press; the close button then shows
        // unless JSBridge reports the first page.
        if (webView.canGoBack()) {
            webView.goBack();
            if (!JSBridge.isFirstPage(webView)) {
                setTopbarSecondCloseVisibility(View.VISIBLE);
            } else {
                setTopbarSecondCloseVisibility(View.GONE);
            }
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed with the page to release its resources.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 加载指定内容，若为 PicksBannerData 则打开详情页
     *
     * @param context 上下文
     * @param refId   内容ID
     * @param origin  来源
     */
    public static void startWithPassage(final Context context, Long refId, String origin) {
        // Only a PicksBannerData result opens the page; other results and failures are ignored.
        ActivityJumper.fetchPassage(context, refId, origin, new ActivityJumper.Callback() {
            @Override
            public void onSuccess(DailyPicksData pick) {
                if (pick instanceof PicksBannerData) {
                    start(context, (PicksBannerData) pick);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
