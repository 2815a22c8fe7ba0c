package com.baidu.rp.lib.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list item's view and keeps it in the view's tag, so that a recycled item
 * finds it again without searching. An item whose tag the adapter uses for itself is searched
 * each time.
 */
public final class ViewHolder {

	private ViewHolder() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(final View view, final int id) {
		Object tag = view.getTag();
		SparseArray<View> holder;
		if (tag instanceof SparseArray) {
			holder = (SparseArray<View>) tag;
		} else if (tag == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		} else {
			return (T) view.findViewById(id);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
