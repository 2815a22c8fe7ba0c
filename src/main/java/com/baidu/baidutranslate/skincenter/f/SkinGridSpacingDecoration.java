/*
 * Adds gaps to a two-column skin grid. Subject headers (view type 0) get no offset. Each skin
 * cell's column and row come from its index within its subject, read from a SkinListIndex.
 * setPositionMap must run before skin cells are laid out, because getItemOffsets reads the map
 * with no null check.
 */
package com.baidu.baidutranslate.skincenter.f;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * 设置RecyclerView的间距
 */
public final class SkinGridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacingHorizontal;

    private int spacingVertical;

    private Map<Integer, Integer> indexMap;

    /**
     * spacingHorizontal为横向间距, spacingVertical为纵向间距
     */
    public SkinGridSpacingDecoration(int spacingHorizontal, int spacingVertical) {
        this.spacingHorizontal = spacingHorizontal;
        this.spacingVertical = spacingVertical;
    }

    /**
     * 设置Position和子项位置匹配的Map
     */
    public final void setPositionMap(SkinListIndex skinListIndex) {
        indexMap = skinListIndex.getPositions();
    }

    /**
     * @param outRect 设置位置界限
     * @param view RecyclerView的子view
     * @param parent RecyclerView
     * @param state 状态对象
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // View type 0 is the subject header type set by SkinListIndex, and it gets all-zero
        // offsets.
        if (parent.getChildViewHolder(view).getItemViewType() == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        // A position that is not in the map keeps whatever outRect already holds.
        if (!indexMap.containsKey(position)) {
            return;
        }

        int index = indexMap.get(position);
        // The index restarts at 0 for each subject, so even indexes sit in the left column and odd
        // ones in the right. For example, index 3 is the right cell of row 1.
        if (index % 2 == 0) {
            // 第一列
            outRect.left = 0;
            outRect.right = spacingHorizontal;
        } else {
            // 第二列
            outRect.left = spacingHorizontal;
            outRect.right = 0;
        }

        int row = index / 2;
        // The first row of every subject gets no top gap, so it sits directly below its header.
        if (row == 0) {
            outRect.top = 0;
        } else {
            outRect.top = spacingVertical;
        }
        outRect.bottom = 0;
    }
}
