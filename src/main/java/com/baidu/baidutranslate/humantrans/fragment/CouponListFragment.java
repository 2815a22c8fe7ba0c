/*
 * Shows the coupon list in a WebView driven by a JSBridge that carries the human-translation JS
 * handler. A progress bar is shown when the view is created and hidden when a page finishes
 * loading. A load error on the main page shows a failure view whose retry action calls
 * loadCouponUrl again.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransJsBridgeHandler;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.util.JSBridge;

/**
 * 优惠券列表页面
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_detail_order_coupon)
public class CouponListFragment extends IOCFragment {

    private JSBridge jsBridge;
    private HumanTransJsBridgeHandler interceptor;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_charge, container, false);
        webView = (WebView) view.findViewById(R.id.web_view);

        showProgressBar();
        // The client is installed before the first load so that load's callbacks reach it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // This overload is also called for failed subresources, not only the main page, so only
            // a main-page error shows the failure view.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showFailedView(R.string.net_work_error, R.string.click_retry, () -> loadCouponUrl());
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressBar();
            }
        });
        loadCouponUrl();
        return view;
    }

    /**
     * Called on first creation and on every retry. The bridge and handler are created only once
     * and reused, and the failure view is hidden before each new load.
     */
    final void loadCouponUrl() {
        if (jsBridge == null) {
            jsBridge = new JSBridge();
            jsBridge.invoke(webView);
            // Set once together with the bridge; the cache mode stays on the WebView's settings,
            // so retries also skip the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        }
        if (interceptor == null) {
            interceptor = new HumanTransJsBridgeHandler();
        }
        // Runs on every call, including retries, not only when the handler is first created.
        jsBridge.addJSBridgeInterceptor(interceptor);
        hideFailedView();
        jsBridge.loadUrl(RechargeManager.getCouponUrl());
    }

}
