/*
 * Signs a parameter map. Entries with null or empty values are dropped, the rest are joined with
 * '&' as key=value pairs in sorted key order, and the lowercase MD5 of that string is the
 * signature.
 */
package com.te.iol8.telibrary.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 参数签名算法
 */
public final class ParamSigner {

    public static String signParams(Map<String, String> params) {
        Map<String, String> paraFilter = new HashMap<>();
        if (params != null && params.size() > 0) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value))
                    paraFilter.put(key, value);
            }
        }
        String sign = buildQueryString(paraFilter);
        return Md5Utils.md5Lower(sign);
    }

    private static String buildQueryString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort in String natural order, so {b=2, a=1, c=''} becomes 'a=1&b=2' after
        // filtering. The last pair gets no trailing '&'.
        Collections.sort(keys);
        String data = "";
        for (int i = 0; i < keys.size(); ++i) {
            String name = keys.get(i);
            String value = params.get(name);
            if (i == keys.size() - 1) {
                data += name + "=" + value;
            } else {
                data += name + "=" + value + "&";
            }
        }
        return data;
    }
}
