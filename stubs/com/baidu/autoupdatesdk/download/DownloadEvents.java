// Stand-in for the update SDK's download events: reads an HTTP response into handleStart/handleResponse/handleData/
// handleComplete, or handleFailure, and tells HttpRedirectTask where a redirect leads.
package com.baidu.autoupdatesdk.download;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadEvents {

    protected final Handler handler;
    private volatile boolean cancelled;

    public DownloadEvents(Handler handler) {
        this.handler = handler;
    }

    public void notifyTaskStarted() {
    }

    public void notifyTaskFinished() {
    }

    public void handleStart() {
    }

    /** The body's length (-1 if unknown) and type. */
    public void handleResponse(int length, String contentType) {
    }

    public void handleData(byte[] buffer, int length) {
    }

    public void handleComplete() {
    }

    public void handleFailure(Throwable error, String message) {
    }

    public void handleCancel() {
        cancelled = true;
    }

    public void postFailure(Throwable error, String message) {
        handleFailure(error, message);
    }

    /** Reads the response of the connection; returns the address a redirect points to, or null. */
    public URL handleConnection(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code >= 300 && code < 400) {
            String location = connection.getHeaderField("Location");
            return location == null ? null : new URL(connection.getURL(), location);
        }
        if (code != HttpURLConnection.HTTP_OK) {
            handleFailure(new IOException("HTTP " + code), connection.getResponseMessage());
            return null;
        }
        handleStart();
        handleResponse(connection.getContentLength(), connection.getContentType());
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                handleData(buffer, n);
            }
        } finally {
            in.close();
        }
        if (!cancelled) {
            handleComplete();
        }
        return null;
    }
}
