// Stand-in for the update SDK's request executor. There is no update server: the answer is the latest version set
// by setServerAnswer (none by default, answered with code 0), delivered later on the main thread as a network answer is.
package com.baidu.autoupdatesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.ResponseCallback;
import com.baidu.autoupdatesdk.net.request.CheckUpdateRequest;

public final class RequestExecutor {

    public static final int CODE_OK = 10000;

    private static final RequestExecutor INSTANCE = new RequestExecutor();
    private static volatile AppUpdateInfo latest;

    private RequestExecutor() {
    }

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    /** The version the "server" reports as the latest, or null for none. */
    public static void setServerAnswer(AppUpdateInfo info) {
        latest = info;
    }

    public void execute(CheckUpdateRequest request, ResponseCallback callback) {
        AppUpdateInfo info = latest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info == null) {
                callback.onResponse(0, "no update information", null);
            } else {
                callback.onResponse(CODE_OK, "ok", info);
            }
        });
    }
}
