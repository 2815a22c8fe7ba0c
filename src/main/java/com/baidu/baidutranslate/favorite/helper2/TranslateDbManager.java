/*
 * Holds one lazily created instance of the parent preference store, opened under the name
 * "translate"; the first getInstance call's Context builds it, and later calls return that same
 * object.
 */
package com.baidu.baidutranslate.favorite.helper2;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

public final class TranslateDbManager extends PrefsStore{

    private static TranslateDbManager instance;

    private TranslateDbManager(Context context) {
        super(context, "translate");
    }

    public static TranslateDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new TranslateDbManager(context);
        }
        return instance;
    }
}
