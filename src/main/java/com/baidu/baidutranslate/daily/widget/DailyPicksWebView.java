/*
 * Configures a WebView for article pages with scripts, DOM storage, a wide viewport with overview
 * scaling, media autoplay without a gesture, no caching and a user agent tagged with the app
 * version. Download requests are not handled in the view but handed to whatever activity opens the
 * URL.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.rp.lib.util.ActivityUtil;

public class DailyPicksWebView extends WebView {

    public DailyPicksWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyPicksWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings settings = getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        //设置为使用webview推荐的窗口。
        settings.setUseWideViewPort(true);
        //设置页面自适应屏幕大小，按照手机分辨率缩放网页，并适应手机的屏幕。
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Each new instance clears the cache and loads without it, so pages are fetched from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        clearCache(true);

        // A fixed 100 percent text zoom keeps page text from following the system font scale.
        settings.setTextZoom(100);
        final String agent = settings.getUserAgentString();
        String version = ActivityUtil.getVersionName();
        // The platform agent gets a space, then BaiduTranslate/ and the app version name appended.
        // An empty agent is replaced by that tag alone.
        if (TextUtils.isEmpty(agent)) {
            settings.setUserAgentString("BaiduTranslate/" + version);
        } else {
            settings.setUserAgentString(agent + " " + "BaiduTranslate/"
                    + version);
        }

        // Mixed-content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        removeJavascriptInterface("searchBoxJavaBridge_");

        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            handleDownload(url,userAgent,contentDisposition,mimetype,contentLength);
        });
    }

    private void handleDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri content_url = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            // Only the URL is used. If starting the activity throws, the exception is printed and
            // the download is dropped.
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
