package com.baidu.baidutranslate.listener;

/**
 * 数量变化监听接口
 */

public interface QuantityChangeListener {

    /**
     * 数量发生变化
     */
    void onQuantityChanged();

}
