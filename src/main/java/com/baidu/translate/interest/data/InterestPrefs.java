/*
 * Process-wide preference store named "module_interest", created lazily by the first getInstance
 * call; later calls return that same instance whatever context they pass.
 */
package com.baidu.translate.interest.data;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

public final class InterestPrefs extends PrefsStore {

    private static InterestPrefs instance;

    private InterestPrefs(Context context) {
        super(context, "module_interest");
    }

    public static InterestPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new InterestPrefs(context);
        }
        return instance;
    }
}
