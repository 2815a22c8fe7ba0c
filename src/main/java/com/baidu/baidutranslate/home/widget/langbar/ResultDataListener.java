/*
 * Declares one callback that receives result-page data as a SparseArray keyed by integer slots.
 */
package com.baidu.baidutranslate.home.widget.langbar;

import android.util.SparseArray;

// 翻译结果页数据监听器
public interface ResultDataListener {
    void bindData(SparseArray<Object> args);
}
