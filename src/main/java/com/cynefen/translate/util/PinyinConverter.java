/*
 * Turns a string into pinyin, with characters above code 128 converted by pinyin4j and ASCII
 * lowercase letters uppercased. Unreadable characters pass through unchanged. For example, "a中" in
 * FULL mode gives "Azhong", and in HEAD mode gives "Az".
 */
package com.cynefen.translate.util;

public final class PinyinConverter {

    /**
     * The shared static format yields lowercase syllables without tone marks, with ü written as v.
     */
    private static net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format =
            new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
    static {
        format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
    }

    public enum PinyinFormat {
        FULL, HEAD
    }

    @SuppressWarnings("boxing")
    public static String convert(String src, PinyinFormat format2x) {
        // Null or empty input gives an empty string, and other input is trimmed first.
        if (src == null || src.isEmpty()) {
            return "";
        }

        String result = null;

        StringBuilder pybuf = new StringBuilder();

        char[] srcChar = null;

        srcChar = src.trim().toCharArray();

        for (char element : srcChar) {
            int item = element;
            // Only characters above 128 take this branch, so code 128 itself is treated like
            // ASCII.
            if (item > 128) { // 非英文字符转为拼音
                try {
                    String[] pys = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(element, format);

                    Object addContent;
                    if (pys == null || pys.length == 0) {
                        // 特殊符号
                        pybuf.append(element);
                    } else {
                        // Only the first reading of a character with several readings is used.
                        // HEAD keeps just its first letter, so 中 becomes "z" instead of "zhong".
                        if (PinyinFormat.HEAD.equals(format2x)) {
                            addContent = pys[0].charAt(0);
                        } else {
                            addContent = pys[0];
                        }
                        pybuf.append(addContent);
                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                    pybuf.append(element);
                }

            } else {
                // 英文字母转为大写
                if (item >= 97 && item <= 122) {
                    // Subtracting 32 maps 'a' (97) to 'A' (65).
                    item -= 32;
                    char upperChar = (char) item;
                    pybuf.append(upperChar);
                } else {
                    pybuf.append(element);
                }
            }
        }

        result = pybuf.toString();

        return result;
    }
}
