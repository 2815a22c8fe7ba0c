/*
 * Contract with a refresh notice that takes no arguments and a delivery of a HumanTranslator list.
 */
package com.baidu.baidutranslate.humantrans.callback;

import com.baidu.baidutranslate.humantrans.data.HumanTranslator;

import java.util.List;

public interface TranslatorsCallback {
    void onRefresh();
    void onTranslatorsLoaded(List<HumanTranslator> translators);
}
