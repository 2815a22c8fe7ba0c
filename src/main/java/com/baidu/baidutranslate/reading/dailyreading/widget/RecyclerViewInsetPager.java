/*
 * A RecyclerViewPager that records the system window insets, from either fitSystemWindows or
 * onApplyWindowInsets. As each page attaches, it pushes that page's content root and share header
 * down by the top inset so they clear the status bar. Until an inset has been recorded,
 * onPageAttached returns at once.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.baidu.baidutranslate.common.view.recyclerview.RecyclerViewPager;
import com.baidu.baidutranslate.reading.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 能根据布局嵌套情况和系统状态栏高度正确显示状态栏高度的RecyclerViewPager
 */

public class RecyclerViewInsetPager extends RecyclerViewPager {

    // 系统状态栏区域
    private Rect windowInsetsRect;

    public RecyclerViewInsetPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewInsetPager(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copies the rect, so later changes the caller makes to its own Rect do not alter the
        // stored value.
        windowInsetsRect = new Rect(insets);
        return super.fitSystemWindows(insets);
    }

    /**
     * Used on API 21 and above. It stores all four system window insets, although only the top one
     * is read later.
     */
    @TargetApi(21)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (insets != null) {
            windowInsetsRect = new Rect(insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public final void onPageAttached(int position, View pageRootView) {
        View itemRootView = pageRootView.findViewById(R.id.linear_punch_item_root);
        if (windowInsetsRect == null) {
            return;
        }
        if (itemRootView != null) {
            // Replaces the item root's padding, zeroing left, right and bottom. For example, if
            // dpToPx(55) returns 165 and the top inset is 72, the top padding becomes 237.
            itemRootView.setPadding(0, DensityUtil.dpToPx(55) + windowInsetsRect.top, 0, 0);
        }
        View shareView = pageRootView.findViewById(R.id.frame_share_top);
        if (shareView != null) {
            int commonHorizontalPadding = DensityUtil.dpToPx(17);
            int commonDefaultPadding = DensityUtil.dpToPx(12);

            // The share header gets 17dp on the left, right and top, with the top inset added to
            // the top, and 12dp at the bottom.
            shareView.setPadding(commonHorizontalPadding,
                    commonHorizontalPadding + windowInsetsRect.top,
                    commonHorizontalPadding, commonDefaultPadding);
        }
        super.onPageAttached(position, pageRootView);
    }
}
