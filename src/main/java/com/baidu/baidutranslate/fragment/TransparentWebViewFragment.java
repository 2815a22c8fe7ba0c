/*
 * Hosts a web page in a WebView with a fully transparent background, so whatever sits behind it
 * shows through. JavaScript, script-opened windows and DOM storage are enabled, and the page is
 * fitted to a wide viewport before a fixed page loads.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;

@Deprecated
public class TransparentWebViewFragment extends IOCFragment {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transparent_webview);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setBackgroundColor(0x00000000);
        webView.loadUrl("http://h5-host.example:8800/static/webpage/h5/gaokao/index.html");
    }

}
