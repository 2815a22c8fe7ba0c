/*
 * Extends the AppBarLayout behavior so nested scrolling can be switched off. Both overrides
 * replace the inherited handling without calling super: when isScrollable is true they bound the
 * offset and pass the scroll to scroll, storing the consumed vertical amount in consumed[1]. When
 * it is false neither hook consumes anything, so the app bar does not move with nested scrolls.
 * The flag starts true and changes only through setScrollable.
 */
package com.google.android.material.appbar;

import android.content.Context;
import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout 滚动Behavior
 *
 * @see AppBarLayout.Behavior
 */
@Keep
public class ScrollableBehavior extends AppBarLayout.Behavior {

    private boolean isScrollable = true;

    @Keep
    public ScrollableBehavior() {
        super();
    }

    /**
     * Additional constructor arguments for inflating this behavior from XML.
     */
    @Keep
    public ScrollableBehavior(Context context, AttributeSet attrs) {
        // attrs is not read, so a behavior inflated from XML gets the same default state as the
        // no-argument constructor.
        super();
    }

    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, int[] consumed) {
        if (this.isScrollable) {
            if (dyUnconsumed < 0) {
                // The scrolling view left part of a downward scroll unconsumed, so let the header take it
                consumed[1] = scroll(
                        coordinatorLayout,
                        abl,
                        dyUnconsumed,
                        -abl.getDownNestedScrollRange(),
                        0);
            }
        }

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                                  int dx, int dy, int[] consumed, int type) {
        if (this.isScrollable) {


            if (dy != 0) {
                int minScroll;
                int maxScroll;
                if (dy < 0) {
                    // We're scrolling down
                    minScroll = -abl.getTotalScrollRange();
                    // Example: a total range of 300 and a down pre-scroll range of 100 give bounds
                    // -300 to -200.
                    maxScroll = minScroll + abl.getDownNestedPreScrollRange();
                } else {
                    // We're scrolling up
                    minScroll = -abl.getUpNestedPreScrollRange();
                    maxScroll = 0;
                }

                // Equal bounds leave no room to move, so consumed[1] is left as the caller passed
                // it.
                if (minScroll != maxScroll) {
                    consumed[1] = scroll(coordinatorLayout, abl, dy, minScroll, maxScroll);
                }
            }
        }

    }
}
