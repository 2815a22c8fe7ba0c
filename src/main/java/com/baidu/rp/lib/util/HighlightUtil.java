package com.baidu.rp.lib.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.Locale;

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
		String lowerText = text.toLowerCase(Locale.ROOT);
		String lowerKey = keyword.toLowerCase(Locale.ROOT);
		int start = lowerText.indexOf(lowerKey);
		while (start >= 0) {
			int end = start + lowerKey.length();
			Object span = color == -1 ? new StyleSpan(Typeface.BOLD) : new ForegroundColorSpan(color);
			spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = lowerText.indexOf(lowerKey, end);
		}
		return spannable;
	}
}
