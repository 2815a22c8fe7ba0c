/*
 * Estimates the display width of a string by summing a weight for each UTF-16 char. getTextWidth
 * uses weights 1, 2 and 3 through both range checks, while getCjkTextWidth uses only the wide-char
 * check with weights 1 and 3. Both return 0 for null.
 */
package com.baidu.baidutranslate.common.util;

/**
 * 主要是用来计算文本宽度，
 * 计算宽度时宽字符（如中文）占3个字宽度，阿拉伯文及西里尔文占2个字宽度，其他字符占一个字宽度
 */

public class TextWidthCalculator {

    /**
     * 计算字符串总宽度
     * @param src 字符串
     *
     * @return 字符串宽度
     */
    public static int getTextWidth(String src) {
        if (src == null) {
            return 0;
        }

        // Width is counted per UTF-16 char, so a character outside the Basic Multilingual Plane
        // becomes two surrogate chars. Both lie inside the wide range, so it counts 6.
        char[] charArray = src.toCharArray();
        int sum = 0;
        for (char ch : charArray) {
            // The Arabic and Cyrillic ranges all lie inside the wide range 0391 to FFE5, so they
            // must be tested first or they would count 3. For example, "Aя中" gives 1 + 2 + 3 = 6.
            if (isArabicOrCyrillicChar(ch)) {
                sum += 2;
            } else if (isWideChar(ch)) {
                sum += 3;
            } else {
                sum++;
            }
        }
        return sum;
    }

    /**
     * 计算字符串总宽度，只区分宽字符（占3个字宽度）与其他字符（占1个字宽度）
     * @param src 字符串
     *
     * @return 字符串宽度
     */
    public static int getCjkTextWidth(String src) {
        if (src == null) {
            return 0;
        }


        char[] charArray = src.toCharArray();
        int sum = 0;
        for (char ch : charArray) {
            // Here Cyrillic and Arabic fall into the wide range, so "Aя中" gives 1 + 3 + 3 = 7.
            if (isWideChar(ch)) {
                sum += 3;
            } else {
                sum++;
            }
        }

        return sum;
    }

    /**
     * U+0391 至 U+FFE5 范围内的字符视为宽字符
     */
    private static boolean isWideChar(char ch) {
        try {
            // Formatting the char as hex and parsing it back gives its numeric code, so this is a
            // plain range test on the char value. Greek capitals from 0391 onward count as wide,
            // while ASCII and Latin-1 count 1.
            String unicodeStr = Integer.toString(ch, 16);
            int rangeStart = Integer.parseInt("0391", 16);
            int rangeEnd = Integer.parseInt("FFE5", 16);
            //已经包含基本范围了，不再另外分数字、日用假名、韩语等了
            return Integer.parseInt(unicodeStr, 16) >= rangeStart && Integer.parseInt(unicodeStr, 16) <= rangeEnd;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 阿拉伯文（U+0600-U+06FF、U+FE70-U+FEFC、U+FB50-U+FDFF）或西里尔文（U+0400-U+052F）
     */
    private static boolean isArabicOrCyrillicChar(char ch){
        try{
            String unicodeStr = Integer.toString(ch, 16);
            // The four ranges do not overlap, so the order of the checks does not change the
            // result; the first range that contains the char returns true.
            int arabic_min = Integer.parseInt("0600", 16);
            int arabic_max = Integer.parseInt("06ff", 16);
            if(Integer.parseInt(unicodeStr, 16) >= arabic_min && Integer.parseInt(unicodeStr, 16) <= arabic_max){
                return true;
            }else{
                int arabic_preset_min_a = Integer.parseInt("fe70", 16);
                int arabic_preset_max_a = Integer.parseInt("fefc", 16);
                if (Integer.parseInt(unicodeStr, 16) >= arabic_preset_min_a && Integer.parseInt(unicodeStr, 16) <= arabic_preset_max_a){
                    return true;
                }else{
                    int cyrillic_min = Integer.parseInt("0400", 16);
                    int cyrillic_max = Integer.parseInt("052F", 16);
                    if(Integer.parseInt(unicodeStr, 16) >= cyrillic_min && Integer.parseInt(unicodeStr, 16) <= cyrillic_max){
                        return true;
                    }else{
                        int arabic_preset_min = Integer.parseInt("fb50", 16);
                        int arabic_preset_max = Integer.parseInt("fdff", 16);
                        // The whole span between the two bounds matches, both bounds inclusive.
                        return Integer.parseInt(unicodeStr, 16) >= arabic_preset_min && Integer.parseInt(unicodeStr, 16) <= arabic_preset_max;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
