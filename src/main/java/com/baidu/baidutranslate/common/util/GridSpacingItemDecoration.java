/*
 * Sets RecyclerView item offsets for a fixed four-column grid, splitting the spacing so the facing
 * gaps of adjacent cells add up to one spacing value.
 */
package com.baidu.baidutranslate.common.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格样式布局的间隔线修饰。
 *
 *
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

	private boolean includeEdge;
	
	private int spanCount=4;

	/**
	 * 网格样式布局的间隔线修饰。<br/>
	 * 
	 * @param spacing   间距
	 */
	public GridSpacingItemDecoration(int spacing) {
		this.spacing = spacing;
		// 默认不包含边缘间距
        this.includeEdge = false;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view); // item position
		// Column is the adapter position modulo the fixed span count of 4.
		int column = position % spanCount; // item column

		if (includeEdge) {
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;

			if (position < spanCount) { // top edge
				outRect.top = spacing;
			}
			outRect.bottom = spacing; // item bottom
		} else {
			// Example with spacing 16: column 0 gets left 0 and right 12, column 1 left 4 and
			// right 8, column 3 left 12 and right 0. Neighbouring gaps sum to 16, and the first
			// row gets no top offset.
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			if (position >= spanCount) {
				outRect.top = spacing; // item top
			}
		}
	}
	
}
