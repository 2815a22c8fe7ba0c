/*
 * Sends a GET to the given address through one shared HttpCalls instance with no extra parameters;
 * the callback receives the response.
 */
package com.baidu.baidutranslate.util;

import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.net.ResponseCallback;

/**
 * 按地址取回一段文本 (如人工翻译订单里存放原文、译文的地址), 正文以字符串交给回调
 */
public final class TransNetData {

    private static final HttpCalls HTTP = new HttpCalls();

    private TransNetData() {
    }

    public static void getResult(String url, ResponseCallback<?> callback) {
        HTTP.get(url, null, callback);
    }
}
