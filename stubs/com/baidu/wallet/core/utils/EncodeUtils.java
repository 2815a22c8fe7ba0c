// Stand-in for the wallet SDK's request-parameter encoder (EncodeUtils): plain URL encoding, no SDK cipher.
package com.baidu.wallet.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeUtils {
    private EncodeUtils() {
    }

    public static String encodeCommParms(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
