/*
 * Callback interface whose success and failure methods both receive a T value.
 */
package com.baidu.baidutranslate.favorite.callback;

public interface ResultCallback<T> {
    void onSuccess(T t);
    void onFailure(T t);
}
