/*
 * Contract for translator-flow events: one carries a chosen HumanTranslator, one a
 * ReviewDetailData, one a language with an order id, and two carry nothing.
 */
package com.baidu.baidutranslate.humantrans.callback;

import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;

public interface TranslatorActionCallback {
    void onReset();

    void onTranslatorSelected(HumanTranslator translator);

    void onSubmit(String language,String orderId);

    void onOrderSelected(ReviewDetailData reviewDetailData);

    void onCancel();
}
