// Stand-in for the wallet SDK's Base64 helper (apollon Base64Utils).
package com.baidu.apollon.utils;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
