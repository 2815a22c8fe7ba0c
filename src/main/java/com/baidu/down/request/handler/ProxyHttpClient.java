/*
 * Builds a DefaultHttpClient whose proxy, timeouts, buffer size and user agent come from
 * NetworkPrefs and the caller, and tracks whether it was closed. The constructor runs configure
 * after super, so getParams already holds the caller's params. close shuts down the connection
 * manager, and finalize logs a leak when close never ran.
 */
package com.baidu.down.request.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http client 封装类
 */
public class ProxyHttpClient extends DefaultHttpClient {

	private static final String TAG = "j";

	private String proxyHost;
	private String proxyPort;
	private boolean useProxy;
	private int proxyType;
	/**
	 * Created at construction so that its stack trace records where an unclosed client came from;
	 * null means the client is closed.
	 */
	private RuntimeException creationTrace = new IllegalStateException(
			"ProxyHttpClient created and never closed");

	public ProxyHttpClient(Context context, String userAgent,
			ThreadSafeClientConnManager cm, BasicHttpParams params) {
		super(cm, params);

		configure(context, userAgent);
	}

	/**
	 * Can be called again to reread preferences. The route depends only on proxyHost being
	 * non-empty, and useProxy and proxyType are only stored for the getters. A null or non-numeric
	 * proxyPort makes Integer.valueOf throw NumberFormatException.
	 */
	public final void configure(Context context, String userAgent) {
		// Read the proxy preferences
		NetworkPrefs prefs = new NetworkPrefs(context);
		useProxy = prefs.isUseProxy();
		proxyHost = prefs.getProxyHost();
		proxyPort = prefs.getProxyPort();
		proxyType = prefs.getProxyType();

		// Set up connection and socket timeouts.
		if (proxyHost != null && proxyHost.length() > 0) {
			// Set the proxy host and port.
			HttpHost proxy = new HttpHost(proxyHost,
					Integer.valueOf(proxyPort).intValue());
			this.getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			// Proxy connections get 60-second connect and read timeouts, and direct ones below get
			// 30 seconds.
			HttpConnectionParams.setConnectionTimeout(this.getParams(), 60000);
			HttpConnectionParams.setSoTimeout(this.getParams(), 60000);
		} else {
			// Use no proxy.
			this.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
			HttpConnectionParams.setConnectionTimeout(this.getParams(), 30000);
			HttpConnectionParams.setSoTimeout(this.getParams(), 30000);
		}
		// Set the socket buffer size and the user agent.
		HttpConnectionParams.setSocketBufferSize(this.getParams(), 8192);
		// A null or empty userAgent leaves the existing user agent in place.
		if (!TextUtils.isEmpty(userAgent)) {
			HttpProtocolParams.setUserAgent(this.getParams(), userAgent);
		}
	}

	/**
	 * Shuts down the connection manager and clears the creation trace.
	 */
	public void close() {
		// Guarding on creationTrace makes a second close a no-op, so the connection manager is
		// never shut down twice.
		if (creationTrace != null) {
			getConnectionManager().shutdown();
			creationTrace = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (creationTrace != null) {
			Log.e(TAG, "Leak found", creationTrace);
		}
	}

	public final boolean isUseProxy() {
		return useProxy;
	}

	public final int getProxyType() {
		return proxyType;
	}

	@Override
	protected HttpParams createHttpParams() {
		// Disables Expect: 100-continue on params the client builds itself, so request bodies go
		// out without waiting for a 100 response.
		HttpParams params = super.createHttpParams();
		// 禁止发送expect header
		HttpProtocolParams.setUseExpectContinue(params, false);
		return params;
	}

}
