// Stand-in for the mobile-data top-up plugin's list inside a scroll view (InnerListView): while touched it keeps the
// outer scroll view from taking the gesture.
package com.baidu.traffic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerListView extends ListView {
    private ScrollView parentScrollView;

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            int action = ev.getActionMasked();
            parentScrollView.requestDisallowInterceptTouchEvent(
                    action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
