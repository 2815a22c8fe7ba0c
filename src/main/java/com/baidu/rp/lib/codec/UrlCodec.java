package com.baidu.rp.lib.codec;

/**
 * Url decoding under another name: the same as CodecUtil.urlDecode.
 */
public final class UrlCodec {

	private UrlCodec() {
	}

	public static String decode(final String text) {
		return CodecUtil.urlDecode(text);
	}
}
