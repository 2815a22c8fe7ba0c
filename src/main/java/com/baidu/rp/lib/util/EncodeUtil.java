package com.baidu.rp.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for a url (UTF-8, form encoding: a space becomes "+").
 */
public final class EncodeUtil {

	private EncodeUtil() {
	}

	public static String urlEncode(final String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(final String text) {
		return urlEncode(text);
	}
}
