/*
 * Asks the update server about this app and reduces the answer to one callback carrying either new
 * update info or install info for an already downloaded package. Without network, the callback
 * gets two nulls at once. Otherwise the request runs through RequestExecutor and the callback
 * comes from its response. Statistics events are reported at the start, on success and after the
 * callback.
 */
package com.baidu.autoupdatesdk.update;

import android.content.Context;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.InstallInfo;
import com.baidu.autoupdatesdk.ResponseCallback;
import com.baidu.autoupdatesdk.UpdateCallback;
import com.baidu.autoupdatesdk.helper.UpdateFileCache;
import com.baidu.autoupdatesdk.net.RequestExecutor;
import com.baidu.autoupdatesdk.net.request.CheckUpdateRequest;
import com.baidu.autoupdatesdk.stats.StatsEvent;
import com.baidu.autoupdatesdk.stats.StatsReporter;
import com.baidu.autoupdatesdk.util.ApkUtil;
import com.baidu.autoupdatesdk.util.DeviceUtil;
import com.baidu.autoupdatesdk.util.NetworkUtil;

import java.io.File;

public final class UpdateChecker {
    private UpdateCallback callback;

    public final void checkUpdate(Context context, final UpdateCallback updateCallback) {
        // A null callback ends the call with no request and no statistics.
        if (updateCallback == null) {
            return;
        }
        // The response reads this field rather than the argument, so a later checkUpdate on the
        // same instance sends an earlier pending answer to the newer callback.
        this.callback = updateCallback;
        final Context applicationContext = context.getApplicationContext();
        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            StatsReporter.report(context, StatsEvent.create(1));
            final ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public final void onResponse(int code, String message, Object answer) {
                    AppUpdateInfo appUpdateInfo = (AppUpdateInfo) answer;
                    AppUpdateInfo newUpdateInfo = null;
                    InstallInfo installInfo = null;
                    if (code == 10000 && appUpdateInfo != null) {
                        StatsReporter.report(applicationContext, StatsEvent.create(2));
                        UpdateFileCache.getInstance();
                        File cachedFile = UpdateFileCache.findApk(applicationContext, appUpdateInfo.getVersionCode());
                        if (cachedFile == null) {
                            // With no cached package, the info is offered only when its version is
                            // newer: server 12 over installed 10 passes, while 10 over 10 yields
                            // nulls.
                            if (appUpdateInfo.getVersionCode() > DeviceUtil.getVersionCode(applicationContext)) {
                                newUpdateInfo = appUpdateInfo;
                            }
                        } else if (!UpdateStatus.isBusy()) {
                            installInfo = InstallInfo.parse(applicationContext.getSharedPreferences("", Context.MODE_PRIVATE).getString("install_info", null));
                            if (installInfo != null) {
                                installInfo.setApkInfo(ApkUtil.getApkInfo(applicationContext, cachedFile.getAbsolutePath()));
                            }
                        }
                    }
                    UpdateChecker.this.callback.onCheckUpdateCallback(newUpdateInfo, installInfo);
                    StatsReporter.report(applicationContext, StatsEvent.create(3));
                }
            };
            final CheckUpdateRequest request = CheckUpdateRequest.create(applicationContext);
            RequestExecutor.getInstance().execute(request, responseCallback);
            return;
        }
        this.callback.onCheckUpdateCallback(null, null);
    }
}
