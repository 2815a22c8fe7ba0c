/*
 * Places a CoordinatorLayout child centred horizontally in the parent and vertically in the space
 * below the view with id appbar_header. Declaring that view as a dependency makes
 * CoordinatorLayout lay it out before the child, so its bottom edge is up to date when the child
 * is placed.
 */
package com.baidu.baidutranslate.discover.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.baidu.baidutranslate.discover.R;

import java.util.List;

@Keep
public class VideoCenterBottomCenterBehavior extends CoordinatorLayout.Behavior {

    public VideoCenterBottomCenterBehavior() {
        super();
    }

    /**
     * This constructor lets the behavior be named in XML layout attributes; it does not read the
     * attributes.
     */
    public VideoCenterBottomCenterBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == R.id.appbar_header;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        List<View> dependencies = parent.getDependencies(child);
        View appbarHeader = findTargetDependencyById(dependencies, R.id.appbar_header);
        if (appbarHeader != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int parentHeight = parent.getMeasuredHeight();
            int parentWidth = parent.getMeasuredWidth();
            int appbarHeaderBottom = appbarHeader.getBottom();
            int childTop = appbarHeaderBottom + lp.topMargin;
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            int left, right, top, bottom;
            left = (int) ((parentWidth - childWidth) / 2f);
            right = left + childWidth;
            // Centres the child between the header bottom plus topMargin and the parent bottom.
            // With parent height 1000, header bottom 200, margin 0 and child height 100, top is
            // 200 + 350 = 550.
            top = (int) (childTop + (parentHeight - childTop - childHeight) / 2f);
            bottom = top + childHeight;
            child.layout(left, top, right, bottom);
            return true;
        }
        // When the header is not among the dependencies, CoordinatorLayout's default placement is
        // used.
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private View findTargetDependencyById(List<View> dependencies, int idRes) {
        for (View child : dependencies) {
            if (child.getId() == idRes) {
                return child;
            }
        }
        return null;
    }
}
