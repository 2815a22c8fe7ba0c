/*
 * Shows the payment page for a human translation order in a WebView. show packs the order details
 * into arguments and opens the page; onCreateView sets up the WebView and JS bridge and then reads
 * the arguments, which triggers the first load. The URL is built from RechargeManager's pay page
 * address plus the order as query parameters, and a failed main-page load swaps in a retry view
 * that rebuilds and reloads it. A "human_trans_close_pay_webview" event on EventBus closes the
 * page.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransJsBridgeHandler;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.qapm.agent.instrument.QapmWebViewInstrument;
import com.baidu.rp.lib.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人工翻译订单支付
 */
@Deprecated
@Instrumented
public class OrderPayFragment extends IOCFragment {
    /**
     * These fields are filled once from the arguments and reused for every URL rebuild, including
     * retries after a load error.
     */
    private String filesId;
    private String srcLang;
    private String dstLang;
    /**
     * Stays null when the argument is absent, and the URL then leaves out translatorId.
     */
    private String translatorId;
    private String isContinue;

    public static final String IS_USE_BALANCE = "useBalance";
    public static final String COUPON = "coupon";
    public static final String USE_BALANCE = "0";
    public static final String NOT_USE_BALANCE = "1";

    private WebView webView;
    private HumanTransJsBridgeHandler interceptor;
    /**
     * Created once and kept; page loads go through it rather than directly through the WebView.
     */
    private JSBridge jsBridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this,"onCreate");

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Puts a translucent theme on the hosting activity.
        getActivity().setTheme(R.style.AppTheme_Translucent);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this,"onCreate");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this,"onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_order_pay, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);

        // Must run before readArguments, because readArguments ends by calling loadPayUrl, which
        // needs jsBridge to exist.
        initWebView();

        readArguments();

        QapmTraceInstrument.exitFragmentLifecycleMethod(this,"onCreateView");
        return rootView;
    }

    /**
     * Expects the arguments bundle that show builds; translator_id is read only when present,
     * matching show, which omits it when empty.
     */
    private void readArguments() {
        Bundle args = getArguments();
        filesId = args.getString("files_id");
        srcLang = args.getString("src_lang");
        dstLang = args.getString("dst_lang");
        if (args.containsKey("translator_id")) {
            translatorId = args.getString("translator_id");
        }
        isContinue = args.getString("is_continue");

        // 读取参数成功，加载支付URL
        loadPayUrl();
    }

    private void initWebView() {
        // 设置webview的背景颜色
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The client is attached through the QAPM helper so page loads are traced by the
        // performance agent.
        QapmWebViewInstrument.setWebViewClient((Object) webView, (WebViewClient) new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts or other subresources are ignored; only a failed main
                // page shows the retry view.
                if (!request.isForMainFrame()) {
                    return;
                }
                // A main-page load error replaces the page with a retry view. Retry rebuilds the
                // URL from the stored arguments and loads it again.
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, new NetFailedView.RetryListener() {
                    @Override
                    public void onClick() {
                        loadPayUrl();
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("onPageFinished");
                super.onPageFinished(view, url);
            }
        });
        // The null checks keep the same bridge and interceptor if the view is created again,
        // instead of stacking new ones.
        if (jsBridge == null) {
            jsBridge = new JSBridge();
        }
        jsBridge.invoke(webView);

        // 不缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (interceptor == null) {
            interceptor = new HumanTransJsBridgeHandler();
        }
        // The interceptor is attached after the bridge is bound to the WebView, letting
        // HumanTransJsBridgeHandler handle calls from the pay page.
        jsBridge.addJSBridgeInterceptor(interceptor);

    }

    /**
     * Builds the pay URL from the stored fields without encoding them. For example, with files 12,
     * en to zh, no translator and isContinue 0 it gives
     * base?files=12&srcLang=en&dstLang=zh&tarLang=zh&iscontinue=0. A null field appears as the
     * text null.
     */
    private void loadPayUrl() {
        // Hiding the failed view first lets a retry clear the error screen before the reload
        // starts.
        hideFailedView();
        StringBuilder builder = new StringBuilder(RechargeManager.getPayPageUrl());
        builder.append("?");
        builder.append("files=" + filesId);
        builder.append("&srcLang=" + srcLang);
        builder.append("&dstLang=" + dstLang);
        // tarLang repeats the target language under a second parameter name.
        builder.append("&tarLang=" + dstLang);
        if (!TextUtils.isEmpty(translatorId)) {
            builder.append("&translatorId=" + translatorId);
        }
        builder.append("&iscontinue=" + isContinue);

        jsBridge.loadUrl(String.valueOf(builder));
        Logger.d("支付URL = " + builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Close events are ignored while this page is not visible, so a hidden pay page stays
        // open.
        if (!isVisible()) {
            return;
        }
        String action = event.getName();
        event.getData();
        if ("human_trans_close_pay_webview".equals(action)) {
            finish();
        }
    }

    /**
     * Opens the pay page with the order details as arguments; an empty translatorId is left out so
     * readArguments keeps the field null.
     */
    public static void show(Context context, String filesId, String srcLang, String dstLang, String translatorId, String isContinue) {
        Bundle args = new Bundle();
        args.putString("files_id", filesId);
        args.putString("src_lang", srcLang);
        args.putString("dst_lang", dstLang);
        if (!TextUtils.isEmpty(translatorId)) {
            args.putString("translator_id", translatorId);
        }
        args.putString("is_continue", isContinue);
        IOCFragmentActivity.startPage(context, OrderPayFragment.class, args);
    }
}
