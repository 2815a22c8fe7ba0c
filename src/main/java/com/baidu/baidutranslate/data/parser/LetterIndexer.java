package com.baidu.baidutranslate.data.parser;

import android.text.TextUtils;

import com.baidu.rp.lib.util.Logger;

import java.util.Locale;

/**
 * 首字符索引.
 */
public final class LetterIndexer {

    private static LetterIndexer instance = new LetterIndexer();

    public static LetterIndexer getInstance() {
        return instance;
    }

    public static String toPinyin(String str) {
        String pinyin = null;
        try {
            pinyin = com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(com.github.stuxuhai.jpinyin.ChineseHelper.convertToSimplifiedChinese(str), "", com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);
        } catch (com.github.stuxuhai.jpinyin.PinyinException e) {
            pinyin = "#";
        }
        return pinyin;
    }

    /**
     * 获取字符的索引字母.
     * @param str 字符串
     * @return 索引字母
     */
    public static String getIndexLetter(String str) {
        if (str == null || str.length() == 0) {
            return "#";// #表示空字符（可能开头是空）
        } else {
            // Only the first character is converted, so the index depends on how that one
            // character reads.
            String value = toPinyin(str.substring(0, 1));
            // A null or empty conversion result falls back to "#", so charAt(0) below never sees
            // an empty string.
            value = TextUtils.isEmpty(value) ? "#" : value;

            // 识别出的不为字母或存在音标，返回"#"
            if (!isLetter(value.charAt(0))) {
                Logger.logInfo("value = " + value);
                value = "#";
            }
            // Only the first letter of the converted string is returned, upper-cased. Locale.US
            // keeps the result the same on every device locale.
            return value.substring(0, 1).toUpperCase(Locale.US);
        }
    }

    /**
     * 判断是否为英文字母.
     * @param c 字符
     * @return true表示是字母，false表示非字母
     */
    private static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
