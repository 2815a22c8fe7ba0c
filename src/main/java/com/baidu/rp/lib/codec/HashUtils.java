package com.baidu.rp.lib.codec;

import com.baidu.rp.lib.util.HashUtil;

/**
 * A key for text that is safe as a file name: the same as HashUtil.hash.
 */
public final class HashUtils {

	private HashUtils() {
	}

	public static String hash(final String text) {
		return HashUtil.hash(text);
	}
}
