package com.baidu.rp.lib.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text from a web page, decoded to the UTF-8 text it carries.
 */
public final class Base64Utils {

	private Base64Utils() {
	}

	/**
	 * The decoded text; "" for null, and the input as it is when it is no Base64.
	 */
	public static String decode(final String base64) {
		if (base64 == null) {
			return "";
		}
		try {
			return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return base64;
		}
	}
}
