/*
 * Routes the WebView's page events back to the owning TranslateFragment. Link clicks are decided
 * by the fragment's static URL handler. A finished load records the time and applies any
 * translation or dictionary result waiting for the page. A load error hides the loading indicator
 * and, on KitKat and later, shows a failure toast.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 处理webview的页面跳转、加载完成和加载出错
 */
final class TranslateFragment$1 extends WebViewClient {

    TranslateFragment$1( final TranslateFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return TranslateFragment.handleUrlLoading( url );
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 记录页面加载完成的时间
        fragment.requestStartTime = System.currentTimeMillis();

        // The result can be shown only once the page exists, so this step is skipped when neither
        // a translation nor a dictionary result has arrived.
        if (fragment.transResult == null && fragment.dictionary == null) {
            // 请求结果为空、没有结果处理
            return;
        }

        // 应用结果
        TranslateFragment.applyPendingResult(fragment);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.e("出错 errorCode：" + errorCode + " " + description + " " + failingUrl);
        fragment.hideLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ToastUtil.show(R.string.get_data_failure, 0); // toast提示
        }
    }

    private final TranslateFragment fragment;
}
