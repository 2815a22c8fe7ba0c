/*
 * Opens an HTTP connection off the main thread and follows redirects by hand. Each connection goes
 * to the DownloadEvents listener, which reads it and returns the next URL or null. The listener is
 * told when the task starts and finishes, and connection errors reach it through postFailure.
 */
package com.baidu.autoupdatesdk.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRedirectTask<ParamsT, ProgressT, ResultT> extends AsyncTask<ParamsT, ProgressT, ResultT> {
    private Context context;
    private DownloadEvents listener;
    private String requestMethod = "GET";
    private String url;

    private HttpRedirectTask(Context context, String url, DownloadEvents downloadEvents, String requestMethod) {
        this.context = context;
        this.url = url;
        this.listener = downloadEvents;
        this.requestMethod = requestMethod;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.listener.notifyTaskStarted();
    }

    @Override
    protected final void onPostExecute(ResultT result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground returns, including after a failure has been
        // posted.
        this.listener.notifyTaskFinished();
    }

    @Override
    protected final ResultT doInBackground(ParamsT... params) {
        try {
            followRedirects(new URL(this.url));
            return null;
        } catch (MalformedURLException e) {
            this.listener.postFailure(e, null);
            return null;
        }
    }

    private URL followRedirects(URL url) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Automatic redirects are off, so the listener sees each redirect response and decides
            // where to go next.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod(this.requestMethod);
            URL redirectUrl = this.listener.handleConnection(httpURLConnection);
            if (redirectUrl != null) {
                // Each hop recurses with its own connection, and this connection is disconnected
                // only after the deeper hops return.
                followRedirects(redirectUrl);
            }
        } catch (IOException e) {
            this.listener.postFailure(e, null);
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        return null;
    }

    /**
     * Starts the task at once with GET and no parameters. The weak reference lets the caller check
     * on the task without keeping it alive.
     */
    public static <ParamsT, ProgressT, ResultT> WeakReference<HttpRedirectTask<ParamsT, ProgressT, ResultT>> startRequest(Context context, String url, DownloadEvents downloadEvents) {
        HttpRedirectTask httpRedirectTask = new HttpRedirectTask(context, url, downloadEvents, "GET");
        httpRedirectTask.execute((Object[]) null);
        return new WeakReference<>(httpRedirectTask);
    }
}
