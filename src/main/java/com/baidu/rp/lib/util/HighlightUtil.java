package com.baidu.rp.lib.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Marks each place where a keyword occurs in a text, ignoring case: in the given colour, or in bold
 * when the colour is -1.
 */
public final class HighlightUtil {

	private HighlightUtil() {
	}

	public static CharSequence highlight(final String text, final String keyword, final int color) {
		if (text == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		if (keyword == null || keyword.length() == 0) {
			return spannable;
		}
		int start = indexOfIgnoreCase(text, keyword, 0);
		while (start >= 0) {
			int end = start + keyword.length();
			Object span = color == -1 ? new StyleSpan(Typeface.BOLD) : new ForegroundColorSpan(color);
			spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = indexOfIgnoreCase(text, keyword, end);
		}
		return spannable;
	}

	private static int indexOfIgnoreCase(final String text, final String keyword, final int from) {
		for (int i = from; i + keyword.length() <= text.length(); i++) {
			if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
				return i;
			}
		}
		return -1;
	}
}
