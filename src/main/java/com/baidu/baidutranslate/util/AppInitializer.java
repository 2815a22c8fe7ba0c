/*
 * Runs the initialization allowed only after the privacy terms are accepted: it fetches the push
 * service holder and starts asset preparation on the application context. A synchronized flag
 * makes this happen once per process.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;

import com.baidu.baidutranslate.router.push.PushServiceHolder;

/**
 * 用户同意隐私条款后才做的进程级初始化: 推送服务与离线模型、OCR 资源的复制. 每个进程只做一次.
 */
public final class AppInitializer {

    private static boolean initialized;

    private AppInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        // The flag is set before the work, so a second call returns early, and a null context
        // returns without using up the single run.
        initialized = true;
        // 取得推送服务时 ARouter 会初始化它
        PushServiceHolder.getInstance();
        TranslateHelper.prepareAssetsAsync(context.getApplicationContext());
    }
}
