/*
 * Keeps the query from request time, so the result is reported with the text it answers even if
 * the input changed in the meantime. The dictionary data is not passed on.
 */
package com.baidu.baidutranslate.fragment;

import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;

/**
 * Hands the travel page's translation back with the query it was asked for.
 */
final class TranslateCallback implements TransResultListener {

    private final TravelTransFragment fragment;
    private final String query;

    TranslateCallback(TravelTransFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onTransResult(TransResult result, Dictionary dict) {
        // Results that arrive after the fragment has been detached are dropped.
        if (fragment.isAdded()) {
            fragment.onTranslateResult(result, query);
        }
    }
}
