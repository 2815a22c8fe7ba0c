/*
 * Gives every item of a horizontal RecyclerView equal left and right offsets from a fixed 8 dp
 * spacing, which is converted to pixels on first use with half-away-from-zero rounding.
 */
package com.baidu.baidutranslate.common.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 适用于水平布局的RecyclerView
 */
public final class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 8;
    private int spacingPx = 0;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spacing == 0) {
            return;
        }

        if (spacingPx == 0) { // 只在第一次调用此方法时执行
            spacingPx = (int) ((spacing >= 0 ? 0.5f : -0.5f) +
                    spacing * parent.getContext().getResources().getDisplayMetrics().density);
        }

        // Each side takes half, so neighbours end up spacingPx apart: 8 dp at density 2 gives 16
        // px, which is 8 px per side.
        outRect.left = spacingPx / 2;
        outRect.right = spacingPx / 2;
    }

}
