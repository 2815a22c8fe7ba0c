// Stand-in (device maker's module, not in the first commit): plain HTTP requests on a background thread, answered
// on the main thread.
package com.cynefen.translate.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    /** Posts the parameters as a form and hands back the body as text. */
    public static void post(final String url, final Map<String, String> params, final HttpCallback.StringCallback callback) {
        new Thread(() -> {
            try {
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.appendQueryParameter(param.getKey(), param.getValue());
                }
                byte[] body = form.build().getEncodedQuery().getBytes("UTF-8");
                HttpURLConnection connection = open(url);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                copy(read(connection), text);
                final String response = text.toString("UTF-8");
                MAIN.post(() -> callback.onResponse(response));
            } catch (final IOException e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /** Downloads the body into the callback's file. */
    public static void get(final String url, final HttpCallback.FileCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = open(url);
                callback.file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(callback.file);
                try {
                    copy(read(connection), out);
                } finally {
                    out.close();
                }
                MAIN.post(() -> callback.onResponse(callback.file));
            } catch (final IOException e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private static InputStream read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
