/*
 * Writes plain text to the system clipboard through copy, which the three other write methods
 * call, and reads back the first item of the primary clip as a string through getText. It keeps no
 * state; each call looks up the clipboard service from the context it is given.
 */
package com.baidu.rp.lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard and reads it back.
 */
public final class ClipboardUtil {

	private ClipboardUtil() {
	}

	public static void copy(final Context context, final CharSequence text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null text or a missing clipboard service leaves the clipboard as it was, without an
		// error.
		if (cm != null && text != null) {
			// "text" is the clip's label, not its content.
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	public static void copyText(final Context context, final CharSequence text) {
		copy(context, text);
	}

	public static void copyToClipboard(final Context context, final CharSequence text) {
		copy(context, text);
	}

	public static void setText(final Context context, final CharSequence text) {
		copy(context, text);
	}

	/**
	 * The text of the clipboard's first item, or null when it holds none.
	 */
	public static String getText(final Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null || !cm.hasPrimaryClip()) {
			return null;
		}
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		// coerceToText also turns an item holding a URI or an intent into text, so a clip that is
		// not plain text still gives a string.
		CharSequence text = clip.getItemAt(0).coerceToText(context);
		return text == null ? null : text.toString();
	}

	public static String getClipboardText(final Context context) {
		return getText(context);
	}
}
