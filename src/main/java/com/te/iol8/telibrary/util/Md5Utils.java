/*
 * Computes an MD5 digest of a string's platform-default-charset bytes and renders it as 32 hex
 * characters: lowercase from md5Lower and uppercase from md5Upper. Both index the shared
 * HEX_DIGITS table by nibble. getAppName reads the app label from the PackageManager.
 */
package com.te.iol8.telibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public final class Md5Utils {

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final String md5Lower(String content) {
        try {
            byte[] input = content.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input);
            byte[] hash = messageDigest.digest();
            int length = hash.length;
            char[] chars = new char[length * 2];
            // Each byte fills two slots: pos gets the high nibble and next gets the low nibble,
            // then pos jumps by two. For a byte 0xA3 (int -93), the shift and mask give 0xA and 3,
            // so 'A3', which is lowercased at the end.
            int pos = 0;
            for (int k = 0; k < length; k++) {
                int b = hash[k];
                int next = pos + 1;
                chars[pos] = HEX_DIGITS[(0xF & b >>> 4)];
                pos = next + 1;
                chars[next] = HEX_DIGITS[(b & 0xF)];
            }
            return new String(chars).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception gives null here, whereas md5Upper returns an empty string.
        return null;
    }

    public static String md5Upper(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());
            byte[] hash = messageDigest.digest();
            StringBuilder builder = new StringBuilder(2 * hash.length);
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xF0 before the unsigned shift discards the sign-extended bits of a
                // negative byte, so 0xA3 again maps to 'A' and then '3'.
                builder.append(HEX_DIGITS[((0xF0 & hash[i]) >>> 4)]);
                builder.append(HEX_DIGITS[(0xF & hash[i])]);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

}
