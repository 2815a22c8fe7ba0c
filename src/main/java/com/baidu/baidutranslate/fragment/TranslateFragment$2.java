/*
 * Watches the page's console output and hides the fragment's loading indicator when a message
 * reports an uncaught JavaScript error, so a broken script does not leave the loading state
 * showing.
 */
package com.baidu.baidutranslate.fragment;

import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.baidu.baidutranslate.widget.QuickReturnWebView;

import java.util.regex.Pattern;

/**
 * 捕获页面中未捕获的javascript错误，出错时隐藏加载状态
 */
final class TranslateFragment$2 extends QuickReturnWebView.QuickReturnChromeClient {

    TranslateFragment$2( final TranslateFragment fragment, WebView webView ) {
        super(null, webView);
        this.fragment = fragment;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        // Matches text such as "Uncaught TypeError: ..."; empty messages are skipped.
        if (!TextUtils.isEmpty(cm.message()) && Pattern.compile(".*Uncaught .*Error.*").matcher(cm.message()).find()) {
            fragment.hideLoading();
        }
        return super.onConsoleMessage(cm);
    }

    private final TranslateFragment fragment;
}
