package com.baidu.rp.lib.util;

import android.text.Html;

/**
 * Turns HTML entities and tags in a text into plain text.
 */
public final class HtmlUtil {

	private HtmlUtil() {
	}

	public static String unescape(final String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
	}
}
