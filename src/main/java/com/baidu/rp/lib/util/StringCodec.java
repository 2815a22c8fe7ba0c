package com.baidu.rp.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns url escapes in a text ("%xx", "+") back into characters, as the text copied from a page
 * carries them.
 */
public final class StringCodec {

	private StringCodec() {
	}

	/**
	 * The text with its escapes resolved (UTF-8). A literal "%" must be given as "%25".
	 */
	public static String encode(final String text) throws UnsupportedEncodingException {
		return text == null ? null : URLDecoder.decode(text, "UTF-8");
	}
}
