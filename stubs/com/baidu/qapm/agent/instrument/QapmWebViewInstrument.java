// Stand-in for the performance SDK's (QAPM) wrapper of WebView.setWebViewClient: sets the client as the wrapped
// call does.
package com.baidu.qapm.agent.instrument;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class QapmWebViewInstrument {

    private QapmWebViewInstrument() {
    }

    public static void setWebViewClient(Object webView, WebViewClient client) {
        ((WebView) webView).setWebViewClient(client);
    }
}
