/*
 * Deprecated page that shows the license agreement: onCreate sets the layout and loads an HTML
 * file bundled in the app's assets into its WebView.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;

/**
 * 许可协议页面
 */
@ViewOptions(enabled = true, minWidth = R.string.service_protocol)
@Deprecated
public class LicenseFragment extends IOCFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_license);
        WebView webView = (WebView) getView(R.id.web_view);
        webView.loadUrl("file:///android_asset/html/license.html");
    }

}
