/*
 * Contract with a refresh notice that takes no arguments and a delivery of a ReviewDetailData
 * list.
 */
package com.baidu.baidutranslate.humantrans.callback;

import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;

import java.util.List;

public interface TranslatorListCallback {
    void onRefresh();
    void onLoaded(List<ReviewDetailData>translatorList);
}
