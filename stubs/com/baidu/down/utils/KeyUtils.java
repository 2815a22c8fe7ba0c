// Stand-in for the download SDK's key helper: the key of a download is the MD5 of its URL in hex.
package com.baidu.down.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyUtils {

    private KeyUtils() {
    }

    public static String toKey(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return url;
        }
    }
}
