/*
 * A LinearSmoothScroller that aligns the scroll target with the start edge on both axes, whichever
 * way the scroll travels.
 */
package com.baidu.baidutranslate.common.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动时将目标项对齐到起始位置
 */
public final class UnlimitedPagerLayoutManager extends LinearSmoothScroller {
    public UnlimitedPagerLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected final int getHorizontalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START, so the target's left or top edge lines up with
        // the parent's start.
        return -1;
    }

    @Override
    protected final int getVerticalSnapPreference() {
        return -1;
    }
}
