/*
 * Holds the inputs of one HttpClient request: text parameters, which become a query string or
 * multipart fields, file and stream parts for multipart bodies, an optional download path and a
 * retry count. The maps and downloadPath are package-private, so HttpClient reads them directly.
 * buildQuery and urlEncode give the encoded query used both in the URL and in the cache file key.
 */
package com.baidu.translate.asr.http;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求。
 */
public final class HttpRequest {

    final Map<String, String> textParams = new HashMap<String, String>();
    final Map<String, StreamPart> streamParts = new HashMap<String, StreamPart>();
    final Map<String, FilePart> fileParts = new HashMap<String, FilePart>();

    String downloadPath;
    private int retryCount;

    public HttpRequest() {
    }

    /**
     * Copies the given map but drops keys with a null value, so this constructor never stores null
     * values; a null map leaves the parameters empty.
     */
    public HttpRequest(Map<String, String> params) {
        if (params == null) {
            return;
        }

        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                textParams.remove(key);
                continue;
            }
            textParams.put(key, value);
        }
    }

    /**
     * Joins non-null parameters as key=value with &, encoding only the values as UTF-8 and leaving
     * keys as they are; {q: "a b"} gives q=a+b. Order is the HashMap iteration order.
     */
    final String buildQuery() {
        StringBuilder sb = new StringBuilder();
        int i = 0;

        for (String key : textParams.keySet()) {
            String value = textParams.get(key);
            if (value == null) {
                continue;
            }

            if (i != 0) {
                sb.append('&');
            }
            sb.append(key);
            sb.append('=');
            sb.append(urlEncode(value));
            i += 1;
        }

        return sb.toString();
    }

    /**
     * Both null input and an unsupported charset give an empty string.
     */
    static String urlEncode(String content) {
        if (content == null) {
            return "";
        }

        try {
            return URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public final void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * An unset, zero or negative count means a single attempt.
     */
    final int getRetryCount() {
        return retryCount <= 0 ? 1 : retryCount;
    }

    /**
     * 二进制流变量。
     */
    static final class StreamPart {
        InputStream stream;
        /**
         * When true, writeStreamPart closes the stream after copying it; when false the stream is
         * left open for its owner.
         */
        boolean closeStream;
        String contentType;
        /**
         * When empty the part is sent as a plain form field rather than as a file.
         */
        String fileName;
    }

    /**
     * 文件参数。
     */
    public static final class FilePart {
        public File file;
        /**
         * A null content type is sent as application/octet-stream.
         */
        String contentType;
        String fileName;
    }
}
