package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Copying text to the clipboard: the same as ClipboardUtil.
 */
public final class Util {

	private Util() {
	}

	public static void copyToClipboard(final Context context, final CharSequence text) {
		ClipboardUtil.copy(context, text);
	}
}
