/*
 * Fetches the offline-pack configuration through TranslateApi.checkOfflineUpdate and stores the
 * returned JSON string unchanged with setOfflineAll. Only the success callback writes, so other
 * outcomes keep the previous copy.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;

import com.baidu.rp.lib.net.SimpleCallback;

/**
 * Wi-Fi 下同步服务器上的离线包配置, 离线包列表打开时即是最新的.
 */
public final class NetworkConfigSync {

    private NetworkConfigSync() {
    }

    public static void sync(Context context) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        TranslateApi.checkOfflineUpdate(context, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String json) {
                preferences.setOfflineAll(json);
            }
        });
    }
}
