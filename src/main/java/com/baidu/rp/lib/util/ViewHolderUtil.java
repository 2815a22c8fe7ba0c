package com.baidu.rp.lib.util;

import android.view.View;

/**
 * Finding a list item's children under another name: the same as ViewHolder.get.
 */
public final class ViewHolderUtil {

	private ViewHolderUtil() {
	}

	public static <T extends View> T get(final View view, final int id) {
		return ViewHolder.get(view, id);
	}

	public static <T extends View> T findView(final View view, final int id) {
		return ViewHolder.get(view, id);
	}
}
