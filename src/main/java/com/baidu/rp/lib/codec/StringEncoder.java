package com.baidu.rp.lib.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes any text as url- and key-safe Base64 (UTF-8, no padding or line breaks).
 */
public final class StringEncoder {

	private StringEncoder() {
	}

	public static String encode(final String text) {
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
