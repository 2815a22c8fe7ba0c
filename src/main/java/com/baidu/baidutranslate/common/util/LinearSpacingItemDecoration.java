/*
 * Adds fixed pixel offsets around RecyclerView items laid out by a LinearLayoutManager, choosing
 * which edges to pad from the orientation.
 */
package com.baidu.baidutranslate.common.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性布局的间隔线修饰。
 *
 */
public final class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int topOffset=0;

	private int spacing=16;

	
	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The cast requires a LinearLayoutManager or a subclass of it; any other manager throws
		// ClassCastException.
		LinearLayoutManager manager=(LinearLayoutManager)parent.getLayoutManager();
		int orientation=manager.getOrientation();
		// 判断列表方向，1为垂直
		if(orientation==1){
			int position = parent.getChildAdapterPosition(view); // item position
			// Vertical lists give only the first item the top offset (0). Every item gets left,
			// right and bottom spacing of 16.
			if(position==0){
				outRect.top = topOffset; // top edge 
			}
			outRect.left=spacing;
			outRect.bottom = spacing; // item bottom 
			outRect.right =spacing; 
		}else{
			int position = parent.getChildAdapterPosition(view); // item position
            // Horizontal lists give only the first item a leading gap. Every item gets a right gap
            // of 16 and top and bottom offsets of 0.
            if(position==0){
                outRect.left = spacing; // left edge
            }
            outRect.top = topOffset;
            outRect.bottom = topOffset; // item bottom
            outRect.right = spacing;
		}
	}
	
	
}
