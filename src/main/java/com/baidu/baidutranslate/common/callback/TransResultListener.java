/*
 * Callback that delivers a single translation result together with the dictionary it belongs to.
 */
package com.baidu.baidutranslate.common.callback;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;

/**
 * 翻译结果数据回调
 */

public interface TransResultListener {
    void onTransResult(TransResult result, Dictionary dict);
}
