/*
 * Listener contract that reports an error code with its message, and completion.
 */
package com.baidu.baidutranslate.common.callback;

/**
 * 返回错误、获取完毕监听
 */
public interface ErrorListener {
    void onError2(int code, String msg);
    void onDone();
}
