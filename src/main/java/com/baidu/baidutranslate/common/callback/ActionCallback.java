/*
 * Callback contract that reports when an action starts and when it finishes.
 */
package com.baidu.baidutranslate.common.callback;

/**
 * 动作回调
 */
public interface ActionCallback {
    void onStart();
    void onFinish();
}
