/*
 * Shows a web-based user guide in a WebView and lets both the page and the back key close the
 * screen. The activity registers itself as the JavaScript object "android", so page script can
 * call its annotated onBackPressed to finish it. The back key first walks the WebView history.
 */
package com.cynefen.translate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cynefen.translate.R;

public class UseGuideSettingsActivity extends BaseActivity implements View.OnClickListener {
    ImageView backIcon;
    WebView guideWebView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UseGuideSettingsActivity.class));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_user_guide_layout;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public final void initViews() {
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        guideWebView = findViewById(R.id.web_view);
        WebSettings settings = guideWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: a cached copy is used when present, even
        // if stale, and the network only otherwise.
        settings.setCacheMode(1);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Only methods marked @JavascriptInterface are reachable from page script, and in this
        // class that is onBackPressed.
        guideWebView.addJavascriptInterface(this, "android");
        // Each override only calls its superclass, so page loading keeps the default WebViewClient
        // behaviour.
        guideWebView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        guideWebView.loadUrl("https://shop.example/web/index.php?r=guide/index");
    }

    @Override
    @JavascriptInterface
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key steps back through web history first and finishes the activity only when
        // there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideWebView.canGoBack()) {
                guideWebView.goBack();
                return true;
            }
            finish();
        }
        // Keys other than back, and a back key with no history left after finish(), go on to the
        // default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
