/*
 * Forwards every call to ClipboardUtil: copyText to copy, and both getText and getClipboardText to
 * getText, so the two classes behave alike.
 */
package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * The clipboard under another name: the same as ClipboardUtil.
 */
public final class ClipboardUtils {

	private ClipboardUtils() {
	}

	public static void copyText(final Context context, final CharSequence text) {
		ClipboardUtil.copy(context, text);
	}

	public static String getText(final Context context) {
		return ClipboardUtil.getText(context);
	}

	public static String getClipboardText(final Context context) {
		return ClipboardUtil.getText(context);
	}
}
