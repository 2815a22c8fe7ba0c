/*
 * Shows the coupon list as a web page, with a spinner until the page finishes and a retry view on
 * main-frame load errors. loadPage sets up the JSBridge and its interceptor, then loads the coupon
 * URL, and a retry simply calls loadPage again.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransJsBridgeHandler;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.util.JSBridge;

/**
 * 优惠券列表
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_detail_order_coupon)
public class OrderCouponFragment extends PageFragment {

    private WebView webView;

    private JSBridge bridge;
    private HumanTransJsBridgeHandler interceptor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_charge, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        showProgressBar();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner on every page finish. The retry path does not show it again.
                hideProgressBar();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the retry view. A failed subresource, such as an
                // image, leaves the page as it is.
                if (request.isForMainFrame()) {
                    showFailedView(R.string.net_work_error, R.string.click_retry, this::reload);
                }
                super.onReceivedError(view, request, error);
            }

            private void reload() {
                loadPage();
            }
        });

        loadPage();
        return view;
    }

    final void loadPage() {
        // The bridge is attached to the WebView and the cache is disabled only on the first call,
        // so retries reuse that setup.
        if (bridge == null) {
            bridge = new JSBridge();
            bridge.invoke(webView);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (interceptor == null) {
            interceptor = new HumanTransJsBridgeHandler();
        }
        // The single interceptor instance is added on each call, while the bridge and the
        // interceptor are each built only on the first call.
        bridge.addJSBridgeInterceptor(interceptor);
        // Clears any retry view before the new load starts.
        hideFailedView();
        String url = RechargeManager.getCouponUrl();
        bridge.loadUrl(url);
    }
}
