// Stand-in for the update SDK's downloader of the app-store helper that installs updates: fetches its package from
// downloadUrl (given by the update answer) into the app's cache and reports on the main thread.
package com.baidu.autoupdatesdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.download.FileDownloader;
import com.baidu.autoupdatesdk.download.HttpRedirectTask;

import java.io.File;

public final class AppSearchDownloader {

    public interface DownloadListener {
        void onStart();

        void onProgress(int percent, long bytes);

        void onComplete(String path);

        void onFailed();
    }

    public static String downloadUrl;

    private static final AppSearchDownloader INSTANCE = new AppSearchDownloader();
    private static File folder;

    private AppSearchDownloader() {
    }

    public static AppSearchDownloader getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        folder = context.getCacheDir();
    }

    public void download(Context context, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(downloadUrl) || folder == null) {
            main.post(listener::onFailed);
            return;
        }
        final File target = new File(folder, "appsearch.apk");
        target.delete();
        FileDownloader downloader = new FileDownloader(main) {
            @Override
            public void onStart() {
                main.post(listener::onStart);
            }

            @Override
            public void onProgress(int progress, long current, long total) {
                main.post(() -> listener.onProgress(progress, current));
            }

            @Override
            public void onError(Throwable error, String message) {
                main.post(listener::onFailed);
            }

            @Override
            public void onFinish() {
                main.post(() -> listener.onComplete(target.getAbsolutePath()));
            }
        };
        downloader.setFilePath(target.getAbsolutePath());
        HttpRedirectTask.startRequest(context, downloadUrl, downloader);
    }
}
