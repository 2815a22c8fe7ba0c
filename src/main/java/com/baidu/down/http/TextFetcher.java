/*
 * Fetches a URL as text on a shared two-thread pool and reports through FetchCallback. Each
 * attempt opens a fresh HttpConnector connection: a 200 response is read, gunzipped when marked,
 * and passed to onSuccess, while any other status calls onFailure at once. Only thrown exceptions
 * lead to another attempt, after a one-second pause, and a run ends with at most one callback.
 */
package com.baidu.down.http;

import android.content.Context;
import android.text.TextUtils;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;

public final class TextFetcher implements Runnable {

    public static interface FetchCallback {
        void onFailure();
        void onSuccess(String result);
    }
    
    private String url;
    private boolean resolveHost = true;
    private List<NameValuePair> params;
    
    private FetchCallback listener;
    private Context context;
    private String method = "GET";
    private int maxRetries = 3;
    /**
     * Static, so every TextFetcher shares these two threads and extra fetches wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    
    public TextFetcher(Context context, boolean resolveHost, String url, List<NameValuePair> params, FetchCallback listener) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.resolveHost = resolveHost;
        this.params = params;
        this.listener = listener;
    }
    
    // Variant that makes a single attempt only.
    public TextFetcher(Context context, boolean resolveHost, String url, List<NameValuePair> params, FetchCallback listener, byte singleAttempt) {
        this(context, resolveHost, url, params, listener);
        this.maxRetries = 1;
    }
    
	@Override
    public final void run() {
        InputStream in = null;
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        long start = System.currentTimeMillis();
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure();
            }
            
            return;
        }
        for (int retry = 0; retry < maxRetries; retry++) {
            try {
                
                // This constructor skips reloadConfig, so timeouts are whatever the static fields
                // last held, 30000 ms unless another instance changed them.
                HttpConnector httpConnector = new HttpConnector(this.context, resolveHost);
                // With trustAll and verify false, the default socket factory and hostname verifier
                // stay in place unless a host swap installs its own.
                conn =  httpConnector.openConnection(url, null, method, params, false, false);
                
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    String encoding = conn.getContentEncoding();
                    // Any Content-Encoding containing "gzip" counts, so "x-gzip" is decompressed
                    // too.
                    boolean isGzip = encoding != null && encoding.contains("gzip");
                    in = isGzip ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
                    
                    // Decodes with the platform default charset; readLine drops line breaks, so
                    // the lines are joined with nothing between them.
                    reader = new BufferedReader(new InputStreamReader(in));
                    String line = "";
                    String content = "";
                    while ((line = reader.readLine()) != null) {
                        content += line;
                    }
                    
                    if (listener != null) {
                        try {
                            listener.onSuccess(content);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                
                // A non-200 status is final and reports failure without another attempt.
                if (listener != null) {
                    try {
                        listener.onFailure();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // wait before retrying
                try {
                	Thread.sleep(1000);
                } catch (InterruptedException e1) {
                	e1.printStackTrace();
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        in = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
        }
        
        // Reached only when every attempt threw.
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Queues this run on the shared pool; setMethod must be called before this to take effect, and
     * "POST" sends params as the body.
     */
    public final void start() {
        executor.execute(this);
    }
    
    public final void setMethod(String method) {
        this.method = method;
    }
}
