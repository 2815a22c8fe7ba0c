/*
 * Single-method contract that delivers a list of TranslatorStat values to the implementer.
 */
package com.baidu.baidutranslate.humantrans.callback;

import com.te.iol8.telibrary.data.bean.TranslatorStat;

import java.util.List;

public interface TranslatorStatusCallback {
    void onGetTranslatorStatus(List<TranslatorStat> translatorStatList);
}
