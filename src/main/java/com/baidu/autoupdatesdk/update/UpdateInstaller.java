/*
 * Carries out an update described by an AppUpdateInfo. When AppSearchUtil reports that app as
 * available, startUpdate hands the update to it through a launch intent and stops. Otherwise the
 * package is fetched with AppSearchDownloader, directly on Wi-Fi or after the user confirms
 * through UpdatePrompt. The download listener keeps the prompt in step: it shows progress,
 * installs a finished .apk and watches for the package to be added, deletes any other finished
 * file, and dismisses the prompt on failure.
 */
package com.baidu.autoupdatesdk.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.helper.AppSearchDownloader;
import com.baidu.autoupdatesdk.helper.UpdatePrompt;
import com.baidu.autoupdatesdk.stats.StatsEvent;
import com.baidu.autoupdatesdk.stats.StatsReporter;
import com.baidu.autoupdatesdk.util.ApkUtil;
import com.baidu.autoupdatesdk.util.AppSearchUtil;
import com.baidu.autoupdatesdk.util.DeviceUtil;

import java.io.File;

public final class UpdateInstaller {
    private AppUpdateInfo updateInfo;

    public UpdateInstaller(AppUpdateInfo appUpdateInfo) {
        this.updateInfo = appUpdateInfo;
    }

    public final void startUpdate(final Context context) {
        if (AppSearchUtil.isAppSearchAvailable(context)) {
            StatsReporter.report(context, StatsEvent.create(30));
            Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
            intent.putExtra("backop", "0");
            intent.putExtra("", context.getPackageName());
            intent.putExtra("func", "10");
            intent.putExtra("pkg", context.getPackageName());
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The context may not be an Activity, and starting an activity from such a context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Off Wi-Fi, the download waits for the user's confirmation and then uses the confirming
        // context.
        if (DeviceUtil.isWifiConnected(context)) {
            downloadUpdate(context);
        } else {
            UpdatePrompt.getInstance(context).confirmDownload(new UpdatePrompt.ConfirmListener() {
                @Override
                public final void onConfirm(Context callbackContext) {
                    UpdateInstaller.this.downloadUpdate(callbackContext);
                }
            });
        }
    }

    @SuppressLint({"NewApi"})
    final void downloadUpdate(final Context context) {
        AppSearchDownloader.getInstance();
        // The downloader is initialised before each download. Its static URL is replaced only by a
        // non-empty value from the update info; otherwise it keeps its earlier value.
        AppSearchDownloader.init(context);
        if (!TextUtils.isEmpty(this.updateInfo.getAppSearchUrl())) {
            AppSearchDownloader.downloadUrl = this.updateInfo.getAppSearchUrl();
        }
        AppSearchDownloader.getInstance().download(context, new AppSearchDownloader.DownloadListener() {
            @Override
            public final void onComplete(final String path) {
                File file = new File(path);
                // A missing file returns without dismissing the prompt.
                if (!file.exists()) {
                    return;
                }
                if (path.endsWith(".apk")) {
                    // The installer is started right away below, and this prompt lets the user
                    // start it again.
                    UpdatePrompt.getInstance(context).confirmInstall(new UpdatePrompt.ConfirmListener() {
                        @Override
                        public final void onConfirm(Context callbackContext) {
                            ApkUtil.install(callbackContext, path);
                        }
                    });
                    ApkUtil.install(context, path);
                    final IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                    intentFilter.addDataScheme("package");
                    // The receiver handles the first package-added broadcast for any package. It
                    // dismisses the prompt only when the broadcast's data contains the checked
                    // name, then unregisters itself either way.
                    context.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public final void onReceive(Context receiverContext, Intent intent) {
                            String dataString = intent.getDataString();
                            if (!TextUtils.isEmpty(dataString) && dataString.contains("com.baidu.appsearch")) {
                                UpdatePrompt.getInstance(receiverContext).dismiss();
                            }
                            receiverContext.unregisterReceiver(this);
                        }
                    }, intentFilter);
                    return;
                }
                // A finished file without the .apk suffix is deleted and the prompt is closed.
                boolean delete = file.delete();
                StringBuilder sb = new StringBuilder("file: ");
                sb.append(file.getName());
                sb.append(", delete: ");
                sb.append(delete);
                UpdatePrompt.getInstance(context).dismiss();
            }

            @Override
            public final void onStart() {
                UpdatePrompt.getInstance(context).showProgress(0);
            }

            @Override
            public final void onProgress(int percent, long bytes) {
                UpdatePrompt prompt = UpdatePrompt.getInstance(context);
                String.format("", Float.valueOf(bytes / 1048576.0f));
                // Only the percentage reaches the prompt.
                prompt.showProgress(percent);
            }

            @Override
            public final void onFailed() {
                // A failure closes the prompt and does nothing else.
                UpdatePrompt.getInstance(context).dismiss();
            }
        });
    }
}
