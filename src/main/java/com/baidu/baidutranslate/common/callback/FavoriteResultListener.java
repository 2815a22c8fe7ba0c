/*
 * Callback that reports the outcome of a favorite operation as an integer.
 */
package com.baidu.baidutranslate.common.callback;

/**
 * 收藏结果回调
 */

public interface FavoriteResultListener {
    void onFavoriteResult(int result);
}
