package com.baidu.rp.lib.util;

/**
 * Text as the app handles it: input without surrounding blanks.
 */
public final class TextUtil {

	private TextUtil() {
	}

	/**
	 * The text without leading and trailing blanks; "" for null.
	 */
	public static String getString(final CharSequence text) {
		return text == null ? "" : text.toString().trim();
	}

	public static String normalize(final String text) {
		return StringUtils.normalize(text);
	}
}
