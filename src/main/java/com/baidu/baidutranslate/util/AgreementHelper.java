/*
 * Runs the startup work gated on agreement by passing the context to AppInitializer.init, which
 * runs it once per process.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;

/**
 * 用户同意隐私条款时调用.
 */
public final class AgreementHelper {

    private AgreementHelper() {
    }

    /**
     * 开始同意条款后才允许的初始化
     */
    public static void applyAgreement(Context context) {
        AppInitializer.init(context);
    }
}
