// Stand-in for the wallet SDK's hardened WebView (SafeWebView) with its default chrome and page clients.
package com.baidu.apollon.webmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SafeWebView extends WebView {
    public static class SafeChromeClient extends WebChromeClient {
    }

    public static class SafeWebViewClient extends WebViewClient {
    }

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
