/*
 * A page-style recycler view that remembers the system window insets, from either the legacy
 * fitSystemWindows path or onApplyWindowInsets. When a page is attached, it adds the top inset to
 * the top padding of two optional views in the page so their content sits below the status area.
 * If no insets have been received yet, the padding step is skipped but the base attach handling
 * still runs.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

public class RecyclerViewInsetPager extends RecyclerViewPager {

    /**
     * Null until one of the inset callbacks runs. It is replaced on each later inset change.
     */
    private Rect insetRect;

    public RecyclerViewInsetPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewInsetPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        WindowInsets windowInsets = super.dispatchApplyWindowInsets(insets);
        return windowInsets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied, so later changes to the caller's Rect do not affect the stored insets.
        insetRect = new Rect(insets);
        return super.fitSystemWindows(insets);
    }

    @TargetApi(21)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // On newer platforms the system window insets arrive here. A null argument keeps the
        // previously stored values.
        if (insets != null) {
            insetRect = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onPageAttached(int index, View view) {
        View statusBarPadding = view.findViewById(R.id.linear_punch_item_root);
        // Returning here also skips super.onPageAttached, so the first-page dispatch in the base
        // class waits for a later attach.
        if (insetRect == null) { // 尚未获取到系统窗口插入区域
            return;
        }

        if (statusBarPadding != null) {
            // The top inset is added to the fixed DensityUtil.dpToPx(55) so page content starts below the system
            // window area.
            int topPadding = DensityUtil.dpToPx(55) + insetRect.top;
            statusBarPadding.setPadding(0, topPadding, 0, 0);
        }

        View topFrame = view.findViewById(R.id.frame_share_top);
        if (topFrame != null) {
            // For example, with a 24 px top inset, the top padding is 17 dp converted to pixels
            // plus 24, while the sides stay at 17 dp and the bottom at 12 dp.
            int sidePadding = DensityUtil.dpToPx(17);
            int bottomPadding = DensityUtil.dpToPx(12);
            int topPadding = sidePadding + insetRect.top;
            topFrame.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
        }

        // The base class fires the first page-change callback, so it runs after the padding is
        // set.
        super.onPageAttached(index, view);
    }
}
