package com.baidu.rp.lib.util;

/**
 * Keys for looking words up: trimmed, single-spaced, and for Chinese without spaces.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * The text trimmed, with each run of blanks inside made one space; "" for null.
	 */
	public static String normalize(final String text) {
		if (text == null) {
			return "";
		}
		return text.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Whether the text holds a Chinese character.
	 */
	public static boolean isChinese(final String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text without any blanks, as Chinese words are written.
	 */
	public static String normalizeKey(final String text) {
		return text == null ? "" : text.replaceAll("\\s+", "");
	}
}
