/*
 * Strips leading and trailing non-letter characters from a word while keeping any inside it.
 * Strings that parse as an int are returned unchanged.
 */
package com.baidu.baidutranslate.reading.generalreading.phonetic;

public final class TextUtil {

    /**
     * 清理单词
     */
    public static String cleanWord(String words) {
        if (words == null) {
            return null;
        }

        if (isInteger(words)) {
            return words;
        }

        StringBuilder builder = new StringBuilder();
        boolean isLastCharA2z = false;
        boolean isPreviousCharA2z = false;
        boolean containsA2z = false;
        int lastNoA2zPosition = -1;
        // Characters are kept only from the first ASCII letter on. lastNoA2zPosition marks where
        // the latest non-letter run began, and a later letter clears it. For "--don't!!" the
        // builder gets "don't!!" with the mark at 5, which gives "don't".
        for (int i = 0; i < words.length(); i++) {
            char c = words.charAt(i);

            //判断是否为a2z
            isLastCharA2z = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (isLastCharA2z) {
                isPreviousCharA2z = true;
                containsA2z = true;
                lastNoA2zPosition = -1;
            } else {
                if (isPreviousCharA2z) {
                    lastNoA2zPosition = builder.length();
                }
                isPreviousCharA2z = false;
            }

            //存在a2z字符才添加
            if (containsA2z) {
                builder.append(c);
            }
        }

        if (lastNoA2zPosition != -1) {
            return builder.substring(0, lastNoA2zPosition);
        }
        // Input with no ASCII letters, such as "...", yields an empty string.
        return builder.toString();
    }

    /**
     * 是否为整型
     */
    private static boolean isInteger(String input){
        try{
            Integer.parseInt(input);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
