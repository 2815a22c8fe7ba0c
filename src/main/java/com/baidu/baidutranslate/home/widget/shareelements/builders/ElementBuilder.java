/*
 * Base for the share-element builders. It holds the integer type that each build copies into the
 * params flags, and supplies static helpers that subclasses use to fill params: a default duration
 * table, a view's screen center and its scaled size. Both view helpers return {0, 0} for a null
 * view, and subclasses supply build itself.
 */
package com.baidu.baidutranslate.home.widget.shareelements.builders;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.home.widget.shareelements.ShareElementParams;
import com.baidu.rp.lib.util.ViewUtils;

public abstract class ElementBuilder {
    protected int type;

    ElementBuilder(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * Returns a new map on each call, so a caller can change it without touching any other
     * builder.
     */
    static SparseIntArray defaultDurations() {
        SparseIntArray durations = new SparseIntArray();
        durations.put(1, 500);
        durations.put(2, 500);
        durations.put(4, 300);
        durations.put(8, 300);
        durations.put(32, 500);
        durations.put(16, 500);
        return durations;
    }

    static int[] getCenterLocation(View view) {
        if (view == null) {
            return new int[] { 0, 0 };
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: a view at screen (100, 200) measuring 80 by 40 gives a center of (140, 220).
        location[0] += view.getMeasuredWidth() / 2;
        location[1] += view.getMeasuredHeight() / 2;
        return location;
    }

    protected static int[] getScaledSize(View view) {
        if (view == null) {
            return new int[] { 0, 0 };
        }
        int[] size = new int[2];
        float scaleX = view.getScaleX();
        float scaleY = view.getScaleY();
        int width = ViewUtils.getViewWidth(view);
        int height = ViewUtils.getViewHeight(view);
        // The int cast truncates: a scale of 0.5 on a width of 101 gives 50.
        size[0] = (int) (scaleX * width);
        size[1] = (int) (scaleY * height);
        return size;
    }

    public abstract ShareElementParams build(ViewGroup from, View to, int id, boolean from2ToNotTo);
}
