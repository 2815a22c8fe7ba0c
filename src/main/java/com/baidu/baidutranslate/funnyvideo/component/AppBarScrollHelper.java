/*
 * Tracks the vertical offset of an AppBarLayout by registering as its offset listener in the
 * constructor, and can expand, collapse or snap the bar back to the top. isExpanded reads the last
 * offset seen. After release unregisters and drops the bar, the other calls do nothing and the
 * offset keeps its last value.
 */
package com.baidu.baidutranslate.funnyvideo.component;

import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Follows how far the page's app bar is collapsed, and opens it again.
 */
public final class AppBarScrollHelper implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    /**
     * Last offset reported by the bar: 0 when fully open and negative as it collapses; it starts
     * at 0 before any report.
     */
    private int offset;

    public AppBarScrollHelper(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        offset = verticalOffset;
    }

    /** The bar is fully open. */
    public boolean isExpanded() {
        return offset == 0;
    }

    public void setExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
    }

    /** Puts the bar back at the top at once. */
    public void scrollToTop() {
        if (appBarLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        // Snapping needs the bar to sit in a CoordinatorLayout with an AppBarLayout.Behavior; with
        // any other layout params nothing moves.
        if (params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) params).getBehavior()).setTopAndBottomOffset(0);
        }
    }

    public void release() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
            appBarLayout = null;
        }
    }
}
