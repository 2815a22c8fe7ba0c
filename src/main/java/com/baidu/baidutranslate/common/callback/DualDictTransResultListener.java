/*
 * Callback that delivers one translation result together with the two dictionaries used to produce
 * it.
 */
package com.baidu.baidutranslate.common.callback;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;

/**
 * 双词典结果数据回调
 */

public interface DualDictTransResultListener {
    void onTransResult(TransResult resultA, Dictionary dictA, Dictionary dictB);
}
