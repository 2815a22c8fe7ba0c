/*
 * Outcome of one HttpClient request: status code, headers, and a text body or a downloaded file,
 * plus any exception caught while making it.
 */
package com.baidu.translate.asr.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 网络请求结果。
 */
public final class HttpResponse {

    public int statusCode;
    public Map<String, List<String>> headers;
    public String body;
    public File file;
    public Throwable error;

    public final boolean isSuccessful() {
        // A 2xx status alone is not enough: error must be null and a body or file must have been
        // produced.
        return isSuccessCode(statusCode) && error == null && (body != null || file != null);
    }

    static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

}
