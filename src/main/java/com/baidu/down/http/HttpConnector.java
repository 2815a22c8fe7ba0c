/*
 * Opens and configures HttpURLConnections: timeouts, caller headers, optional swapping of the host
 * for a resolved address with a matching Host header and hostname check, TLS settings, and for
 * POST a form-encoded body written before the connection is returned. resolveHost saves the
 * original host and a verifier bound to it in instance fields, and the same openConnection call
 * that used them clears them, so each swap applies to one connection. Timeouts are static, so
 * reloadConfig on any instance changes them for all instances.
 */
package com.baidu.down.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.down.request.handler.NetworkPrefs;
import com.baidu.down.request.cancel.HostResolver;
import com.baidu.down.utils.PrefUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;

public final class HttpConnector {
	/**
	 * Shared by all instances; only reloadConfig changes them, to 60000 ms when the network prefs
	 * are enabled, else back to 30000 ms.
	 */
	private static int connectTimeout = 30000, readTimeout = 30000;
    private Context context;
    private RetryHandler retryHandler;
    private NetworkPrefs prefs;
    private boolean followRedirects = true;
    private boolean resolveHosts = false;
    private String hostHeader = "";
    private HostnameVerifier hostVerifier;
    
    /**
     * Only this constructor creates a RetryHandler, so getRetryHandler returns null for instances
     * built with the other one.
     */
    public HttpConnector(Context context, long[] mRetryDelays) {
        this.context = context.getApplicationContext();
        configureKeepAlive();
        reloadConfig();
        retryHandler = new RetryHandler(mRetryDelays);
    }
    
    /**
     * Skips reloadConfig: the static timeouts keep whatever value they last had, and the resolve
     * flag comes from the caller instead of the stored host type.
     */
    public HttpConnector(Context context, boolean resolveHosts) {
        this.context = context.getApplicationContext();
        configureKeepAlive();
        prefs = new NetworkPrefs(this.context);
        this.resolveHosts = resolveHosts;
    }
    
    public final boolean isPrefEnabled() {
        return prefs.isEnabled();
    }
    
    public final int getPrefValue() {
        return prefs.getValue();
    }
    
    /**
     * Also rereads the stored host type; resolution is on only when it equals the resolved-host
     * constant.
     */
    public final void reloadConfig() {
        prefs = new NetworkPrefs(this.context);
        if (prefs.isEnabled()) {
            connectTimeout = readTimeout = 60000;
        } else {
            connectTimeout = readTimeout = 30000;
        }
        
        String type = PrefUtils.getString(context, "pref_config_host_type", PrefUtils.DEFAULT_HOST_TYPE);
        resolveHosts = TextUtils.equals(type, PrefUtils.RESOLVED_HOST_TYPE);
    }
    
    public final void disableRedirects() {
        this.followRedirects = false;
    }
    
    public final HttpURLConnection openConnection(String urlString, Map<String, String> headers) throws IOException {
        return openConnection(urlString, headers, "GET", null, true, true);
    }
    
    public final HttpURLConnection openConnection(String urlString, Map<String, String> headers, boolean trustAll) throws IOException {
        return openConnection(urlString, headers, "GET", null, trustAll, true);
    }
    
    /**
     * For POST with params, writing the body here already opens the connection, so the caller goes
     * on to read the response.
     */
    public final HttpURLConnection openConnection(String urlString, Map<String, String> headers, 
            String method, List<NameValuePair> params, boolean trustAll, boolean verify) throws IOException {
        // resolveHost may turn resolveHosts off or fill hostHeader and hostVerifier, and the
        // checks below depend on those fields.
        String urlPath = resolveHosts ? resolveHost(urlString) : urlString;
        
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setInstanceFollowRedirects(followRedirects);
        if (headers != null) {
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }
        
        // True only right after a successful swap; over plain HTTP the verifier is dropped here
        // because only HTTPS can use it.
        if (resolveHosts && hostVerifier != null) {
            conn.addRequestProperty("Host", hostHeader);
            if (!(conn instanceof HttpsURLConnection)) {
                hostVerifier = null;
            }
        }
        
        if (conn instanceof HttpsURLConnection) {
            // The TLS context gets null key and trust managers, which JSSE treats as the platform
            // defaults; if setup fails the error is printed and the connection keeps its default
            // factory.
            if (trustAll) {
                SSLContext sslContext;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    ((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A swapped host takes priority over verify, so the certificate is checked against the
            // original name, not the address in the URL.
            if (resolveHosts && hostVerifier != null) {
                ((HttpsURLConnection)conn).setHostnameVerifier(hostVerifier);
                hostVerifier = null;
            } else if (verify){
                ((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify(hostname, session);
                    }
                });
            }
        }
        
        // Must come before getOutputStream below, since the method cannot change once the
        // connection is open.
        conn.setRequestMethod(method);
        
        boolean emptyBody = false;
        if (method.equals("POST")) {
            if (params == null) {
                emptyBody = true;
            } else {
                String query = buildQuery(params);
                // Uri.encode produces ASCII only, so the character count equals the number of
                // bytes written below.
                conn.setFixedLengthStreamingMode(query.length());
                
                conn.setDoOutput(true);
                // A Content-Type supplied in headers wins; the form type is added only when none
                // is set.
                if (TextUtils.isEmpty(conn.getRequestProperty("Content-Type"))) {
                    conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                ds.write(query.getBytes());
                ds.close();
                ds = null;
            }
            
            // A POST without params still declares a zero-length body.
            if (emptyBody) {
                conn.setFixedLengthStreamingMode(0);
            }
        }
        
        return conn;
    }

    /**
     * Each pair adds '&', the encoded name, '=' and the encoded value, so [(a,1),(b,"x y")] gives
     * "&a=1&b=x%20y", leading '&' included; an empty list gives "".
     */
    private static String buildQuery(List<NameValuePair> params) {
        StringBuffer query = new StringBuffer();
        for (NameValuePair param : params) {
            query.append('&');
            query.append(Uri.encode(param.getName()));
            query.append('=');
            query.append(Uri.encode(param.getValue()));
        }
        return query.toString();
    }
    
    public final RetryHandler getRetryHandler() {
        return retryHandler;
    }
    
    // Replaces the URL's host with the resolved address and remembers the original host for the Host header.
    private String resolveHost(String urlString) {
        // Null or empty URLs come back unchanged and no Host state is stored.
        if (TextUtils.isEmpty(urlString)) {
            return urlString;
        }
        
        try {
            URL url = new URL(urlString);
            final String host = url.getHost();
            // Only the first result is used, and only when it differs from the host; a null or
            // empty result leaves the URL as is.
            String[] hosts = HostResolver.getInstance().resolve(host);
            if (hosts != null && hosts.length > 0 && !TextUtils.equals(hosts[0], host)) {
                // String.replace swaps every occurrence of the host text, including any in the
                // path or query.
                String resolved = urlString.replace(host, hosts[0]);
                try {
                    new URL(resolved);
                } catch (MalformedURLException e) {
                    // Resolution stays off for this instance until reloadConfig rereads the
                    // setting.
                    resolveHosts = false;
                    return urlString;
                }
                hostHeader = host;
                // Ignores the hostname it is passed, which would be the substituted address, and
                // checks the certificate against the captured original host.
                hostVerifier = new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                };
                return resolved;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlString;
    }
    
    public final boolean isResolveHosts() {
        return resolveHosts;
    }
    
    public final void disableHostResolve() {
        resolveHosts = false;
    }
    
    /**
     * Build.VERSION.SDK holds the API level as a string; below 8, keep-alive is turned off through
     * a process-wide system property, affecting every connection.
     */
    private static void configureKeepAlive() {
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
