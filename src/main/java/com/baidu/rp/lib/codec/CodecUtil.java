package com.baidu.rp.lib.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Url decoding of text (UTF-8, form encoding).
 */
public final class CodecUtil {

	private CodecUtil() {
	}

	/**
	 * The text with its url escapes resolved; text with a broken escape is returned as it is.
	 */
	public static String urlDecode(final String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}
}
