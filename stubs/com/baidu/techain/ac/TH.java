// Stand-in for the security SDK's (TeChain) entry, which hosts the push plugin: there is no push service, so
// init only records the call and every plugin call answers onError on the main thread.
package com.baidu.techain.ac;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TH {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TH() {
    }

    public static void init(Context context, String appKey, String secretKey, int... pluginIds) {
        Log.d("TH", "init, " + pluginIds.length + " plugins; no plugin service on this device");
    }

    public static void tinvoke(int pluginId, String method, Callback callback) {
        tinvoke(pluginId, method, callback, null, null);
    }

    public static void tinvoke(int pluginId, final String method, final Callback callback, Class<?>[] types,
            Object[] args) {
        if (callback == null) {
            return;
        }
        HANDLER.post(() -> callback.onError("plugin " + pluginId + " is not available for " + method));
    }
}
