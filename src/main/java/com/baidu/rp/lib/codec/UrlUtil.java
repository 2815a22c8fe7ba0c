package com.baidu.rp.lib.codec;

/**
 * Url decoding under another name: the same as CodecUtil.urlDecode.
 */
public final class UrlUtil {

	private UrlUtil() {
	}

	public static String decodeUrl(final String text) {
		return CodecUtil.urlDecode(text);
	}
}
