package com.baidu.rp.lib.text;

import com.baidu.rp.lib.codec.CodecUtil;

/**
 * Text a web page passes to the app, url-encoded once more than the url itself needs: decoded.
 */
public final class StringUtil {

	private StringUtil() {
	}

	public static String decode(final String text) {
		return CodecUtil.urlDecode(text);
	}
}
