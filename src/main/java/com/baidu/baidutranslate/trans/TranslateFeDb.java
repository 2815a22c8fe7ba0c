/*
 * Keeps one shared preferences store named "translate_fe" that is created on the first request and
 * reused afterwards.
 */
package com.baidu.baidutranslate.trans;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

public final class TranslateFeDb extends PrefsStore {

    // 单例对象
    private static TranslateFeDb instance;

    private TranslateFeDb(Context context, String name) {
        super(context, name);
    }

    /**
     * 获取TranslateFeDb实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static TranslateFeDb getInstance(Context context) {
        // Only the first caller's context builds the store, and contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new TranslateFeDb(context, "translate_fe");
        }
        return instance;
    }

}
