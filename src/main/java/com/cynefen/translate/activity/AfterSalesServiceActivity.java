/*
 * Shows an after-sales service web page in a WebView and is opened through start(). initViews
 * configures the WebView, exposes the activity to page script under the name "android", and loads
 * the page with a POST whose body carries the stored BLE device address. The toolbar back icon and
 * a script call to onBackPressed both finish the activity. The hardware back key first steps back
 * through the WebView's own history.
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
import com.cynefen.translate.util.PrefsManager;

/**
 * 售后服务页面
 */
public class AfterSalesServiceActivity extends BaseActivity implements View.OnClickListener {

    ImageView backButton;
    WebView webView;
    /**
     * Target of the POST in initViews; inside the WebViewClient callbacks the url parameter hides
     * this field.
     */
    private final String url = "https://service.example/web/index.php?r=back/index";

    /**
     * 启动活动
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AfterSalesServiceActivity.class);
        context.startActivity(starter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.eyouping_activity_after_sales_service_layout;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews() {

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();

        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        //设置是否应该加载图片资源
        webSettings.setLoadsImagesAutomatically(true);

        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);

        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);

        // 缩放操作
        webSettings.setSupportZoom(true); // 支持缩放，默认为true
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

        // 其他细节操作
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        webSettings.setAllowFileAccess(true); // 设置可以访问文件

        // Passing the activity lets page script call its methods marked @JavascriptInterface as
        // android.<name>(); in this class that is onBackPressed.
        webView.addJavascriptInterface(AfterSalesServiceActivity.this, "android");//添加js监听 这样html就能调用客户端
        // These overrides only delegate to WebViewClient. Setting any client keeps link navigation
        // inside this WebView rather than handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);

            }
        });

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // When no address has been saved under this key, the given default is used instead.
        String address = PrefsManager.getStringOrDefault("ble_address", "123456");
        // postUrl sends the form-encoded body as a POST, so the page receives deviceId and mobile
        // as request parameters; getBytes() uses the platform default charset.
        webView.postUrl(url,  ("deviceId=" + address +"&mobile=123456").getBytes());
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

    }

    /**
     * Marked for script access, so the page can close this screen; it finishes directly instead of
     * running the default back handling.
     */
    @JavascriptInterface
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 复写回退按钮的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Back first walks pages visited inside the WebView and returns true to consume the
            // key. Example: after following one link, the first press returns to the start page
            // and the second finishes the activity.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else {
                finish();
            }
        }
        // Reached only after finish() in the back branch, so default key handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }

    }
}
