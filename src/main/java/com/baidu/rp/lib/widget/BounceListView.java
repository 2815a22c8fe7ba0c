/*
 * Extends ListView so that vertical overscroll past either end can travel up to a fixed 100
 * density-independent pixels. That distance is converted to pixels once when the view is built and
 * is passed to the framework in place of the list's own vertical limit.
 */
package com.baidu.rp.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

/**
 * 继承自ListView，实现Overscroll效果的ListView组件，用于弹性拉伸效果
 *
 */
public class BounceListView extends ListView {

    private int overScrollDistance;
    private Context context;

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initOverScrollDistance runs, because that method reads the display metrics
        // through this field.
        this.context = context;
        initOverScrollDistance();
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initOverScrollDistance();
    }

    private void initOverScrollDistance() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 100 dp is scaled by screen density and truncated to int, so a density of 2.0 gives 200
        // px.
        float overScrollDistance = 100 * dm.density;
        this.overScrollDistance = (int) overScrollDistance;
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only maxOverScrollY is replaced; the horizontal limit and every other argument pass
        // through unchanged.
        boolean touchOrderMap = super.overScrollBy(deltaX, deltaY, scrollX,
                                                   scrollY, scrollRangeX, scrollRangeY,
                                                   maxOverScrollX, overScrollDistance,
                                                   isTouchEvent);
        return touchOrderMap;
    }

}
