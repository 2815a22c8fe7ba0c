/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. It returns null for null input or when MD5 or UTF-8 is unavailable.
 */
package com.baidu.translate.asr.sign;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具。
 */
public final class Md5Utils {

    /** 十六进制下数字到字符的映射数组 */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    /**
     * 计算字符串的MD5校验值 ，编码utf-8
     *
     * @param s 原字符串
     * @return 字符串md5值
     */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");// 获得MD5摘要算法的 MessageDigest 对象
            byte[] btInput = s.getBytes("utf-8");
            mdInst.update(btInput);// 使用指定的字节更新摘要
            byte[] md = mdInst.digest();// 获得摘要
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int, so the mask keeps only the high nibble. For
                // example, 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 10, giving
                // 'a', and the low nibble 11 then gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
