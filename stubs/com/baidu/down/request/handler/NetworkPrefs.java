// Stand-in for the download SDK's network settings: the HTTP proxy the system is set to use, if any.
package com.baidu.down.request.handler;

import android.content.Context;

public class NetworkPrefs {

    private final String proxyHost;
    private final String proxyPort;

    public NetworkPrefs(Context context) {
        proxyHost = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        proxyPort = port == null || port.length() == 0 ? "80" : port;
    }

    /** Whether connections go through a proxy (and so get the longer timeouts). */
    public boolean isEnabled() {
        return isUseProxy();
    }

    /** The proxy type: 0 none, 1 HTTP. */
    public int getValue() {
        return getProxyType();
    }

    public boolean isUseProxy() {
        return proxyHost != null && proxyHost.length() > 0;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public int getProxyType() {
        return isUseProxy() ? 1 : 0;
    }
}
