package com.baidu.baidutranslate.common.data.parser;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * Gives the letter a word is sorted and sectioned under: its first Latin letter in upper case,
 * the first letter of the pinyin of a leading Chinese character (by its GB2312 code, whose level-1
 * characters are ordered by pinyin), or "#" for anything else.
 */
public final class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    /** First GB2312 code of each initial letter, A to Z (I, U and V start no syllable). */
    private static final int[] GB_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
            0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] GB_LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'W', 'X', 'Y', 'Z', '#'};

    private static Charset gb2312;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** Prepares the GB2312 encoder once. */
    public static synchronized void init() {
        if (gb2312 == null) {
            gb2312 = Charset.forName("GB2312");
        }
    }

    public static String getSortLetter(String word) {
        if (TextUtils.isEmpty(word)) {
            return "#";
        }
        char first = word.trim().isEmpty() ? ' ' : word.trim().charAt(0);
        if (first >= 'a' && first <= 'z') {
            return String.valueOf((char) (first - 'a' + 'A'));
        }
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        if (first >= 0x4E00 && first <= 0x9FA5) {
            return String.valueOf(chineseInitial(first));
        }
        return "#";
    }

    private static char chineseInitial(char c) {
        init();
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < GB_STARTS[0] || code >= GB_STARTS[GB_STARTS.length - 1]) {
            return '#';
        }
        for (int i = GB_STARTS.length - 2; i >= 0; i--) {
            if (code >= GB_STARTS[i]) {
                return GB_LETTERS[i];
            }
        }
        return '#';
    }
}
