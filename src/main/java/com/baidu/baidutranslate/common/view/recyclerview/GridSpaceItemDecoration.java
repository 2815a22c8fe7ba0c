/*
 * Adds spacing around RecyclerView grid items by filling the offsets the framework asks for in
 * getItemOffsets. Full-span items in a staggered grid get no offsets. Every other item goes to
 * applyGridOffsets, which converts the dp spacing to pixels once and caches it in spacingPx. The
 * column count and whether the outer edges get spacing are fixed by the chosen constructor, not
 * read from the layout manager. The header count only shifts which item gets top spacing in the
 * single-column case.
 */
package com.baidu.baidutranslate.common.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 用于设置列表中项目的间距
 */
public final class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int headerCount;
    /**
     * Pixel form of spacing, computed on first use; 0 means it has not been computed yet.
     */
    private int spacingPx;
    /**
     * Must match the layout's real span count, because the last-column check compares the span
     * index with spanCount - 1.
     */
    private int spanCount; // 列数
    private boolean includeEdge;

    /**
     * Two columns with outer edges spaced, so both columns get a full spacingPx on their outside
     * edge.
     */
    public GridSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
        spanCount = 2;
        spacingPx = 0;
        includeEdge = true;
    }

    /**
     * Three columns at 5 dp, with no spacing on the outer side of the first and last columns.
     */
    public GridSpaceItemDecoration() {
        spacing = 5;
        spanCount = 3;
        spacingPx = 0;
        includeEdge = false;
    }

    public final void setHeaderCount() {
        headerCount = 2;
    }

    /**
     * Rows before the grid (full-span headers) that take no grid spacing.
     */
    public final void setHeaderCount(int count) {
        headerCount = count;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                RecyclerView.State state) {
        RecyclerView.LayoutParams baseParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (baseParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (((StaggeredGridLayoutManager.LayoutParams) baseParams).isFullSpan()) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                outRect.top = 0;
            } else {
                applyGridOffsets(outRect, view, parent, headerCount);
            }
        } else {
            // Only non-full-span staggered items use the configured header count; items with other
            // layout params pass 0.
            applyGridOffsets(outRect, view, parent, 0);
        }

    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, int headerCount) {
        // A spacing of 0 leaves outRect as it was passed in.
        if (spacing == 0) {
            return;
        }

        if (spacingPx == 0) {
            spacingPx = dpToPx(parent.getContext(), spacing);
        }

        // With one column, every item gets side and bottom spacing. Top spacing goes only to the
        // item where parent.getChildAdapterPosition(view) equals headerCount.
        if (spanCount <= 1) {
            outRect.left = spacingPx;
            outRect.right = spacingPx;
            outRect.bottom = spacingPx;
            if (parent.getChildAdapterPosition(view) - headerCount == 0) {
                outRect.top = spacingPx;
            } else {
                outRect.top = 0;
            }
            return;
        }

        // The multi-column path reads the column from StaggeredGridLayoutManager layout params.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        int column = params.getSpanIndex();

        // Inner sides get half the spacing so neighbours add up to about one spacing; spacingPx 15
        // gives 7 per side by integer division, 14 between columns and 15 above every item.
        outRect.left = spacingPx / 2;
        outRect.right = spacingPx / 2;
        outRect.top = spacingPx;
        outRect.bottom = 0;

        // With includeEdge the outer side of the first or last column gets the full spacingPx,
        // otherwise 0; a middle column keeps 7 and 7 in the example above.
        if (column == 0) {
            outRect.left = includeEdge ? spacingPx : 0;
        } else if (column == spanCount - 1) {
            outRect.right = includeEdge ? spacingPx : 0;
        }
    }

    /**
     * Rounds half away from zero: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, truncated to 14.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) ((dp >= 0 ? 0.5f : -0.5f) +
                dp * context.getResources().getDisplayMetrics().density);
    }
}
