/*
 * Adds or replaces one query parameter by taking the URL apart with Uri and rebuilding the string
 * by hand. Existing parameters are decoded into a map, the new value overwrites its name, and
 * every name and value is re-encoded with URLEncoder in UTF-8.
 */
package com.baidu.baidutranslate.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * URL处理工具类
 */

public final class UrlUtils {

    public static String appendQueryParam(String url, String name, String value) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String userInfo = uri.getEncodedUserInfo();
        String host = uri.getHost();
        String path = uri.getEncodedPath();
        int port = uri.getPort();
        String fragment = uri.getEncodedFragment();

        // 获取已有的参数Map
        // A + in the query stands for a space, so it is read as one before the values are decoded.
        String query = uri.getEncodedQuery();
        Uri queryUri = query == null ? uri : uri.buildUpon().encodedQuery(query.replace("+", "%20")).build();
        // Values come back decoded, and a name may carry several values; all of them are kept.
        Set<String> names = queryUri.getQueryParameterNames();
        Map<String, List<String>> params = new HashMap<>();
        for(String aName : names) {
            List<String> values = queryUri.getQueryParameters(aName);
            if (values != null) {
                params.put(aName, values);
            }
        }

        // 新的参数
        List<String> newValues = Collections.singletonList(value);
        // 添加到已有或者替换掉原有
        params.put(name, newValues);

        // 我们需要自己组装URL
        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://");
        if (userInfo != null) {
            sb.append(userInfo).append("@");
        }

        if (host != null) {
            sb.append(host);
        }

        if (port != -1) {
            sb.append(":").append(port);
        }

        // An empty path still gets a "/", so a URL with no path gains one before the query.
        if (path != null) {
            if (!path.startsWith("/")) {
                sb.append("/");
            }
            sb.append(path);
        }

        boolean pathAppened = false;
        Set<Map.Entry<String, List<String>>> paramsEntries = params.entrySet();
        // HashMap order is not preserved, so the rebuilt parameter order can differ from the input
        // order; URLEncoder writes spaces as "+".
        for (Map.Entry<String, List<String>> paramEntry : paramsEntries) {
            String aName = paramEntry.getKey();
            List<String> values = paramEntry.getValue();
            for(String aValue : values) {
                if (pathAppened) {
                    sb.append("&");
                } else {
                    sb.append("?");
                    pathAppened = true;
                }
                sb.append(encodeParam(aName)).append("=").append(encodeParam(aValue));
            }
        }

        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#").append(fragment);
        }

        return sb.toString();
    }

    /**
     * A null value, or the unreachable UTF-8 encoding failure, yields an empty string, so the pair
     * renders as "name=".
     */
    private static String encodeParam(String value) {
        if (value != null) {
            try {
                return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return "";
    }
}
