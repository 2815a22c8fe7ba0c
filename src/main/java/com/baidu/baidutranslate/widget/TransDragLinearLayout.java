/*
 * Lets a list drag a header view between a minimum and a maximum height before the list itself
 * scrolls. A touch that starts inside the list is noted on DOWN. Later vertical moves are taken
 * from the child list only while the list sits at its very top and the header can still change
 * size, and those moves become header height changes. Each change requests a layout and posts a
 * "scroll" event on the default EventBus. set must be called before any touch, since the touch
 * code uses the list without null checks.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.rp.lib.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件名: TransDragLinearLayout
 */
public class TransDragLinearLayout extends LinearLayout {

    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent and read by both touch handlers for the
     * rest of the gesture.
     */
    private boolean touchOnList; // 滑动是否由list中的touch事件引起
    /**
     * Raw screen Y, updated after each handled MOVE so every delta is measured against the
     * previous event, not the gesture start.
     */
    private int lastY; // 记录上一次触摸事件的y位置，判断滑动方向
    /**
     * True for upward drags, which clamp at minHeight; false for downward drags, which clamp at
     * maxHeight.
     */
    private boolean expanding; // 滑动中是否是展开动作
    private View headerView; // 头部视图
    private ListView listView; // 列表
    private int minHeight; // 滑动最小高度限制
    private int maxHeight; // 滑动最大高度限制
    private int[] listLocation = new int[2]; // listView坐标

    public TransDragLinearLayout(Context context) {
        super(context);
    }

    public TransDragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set(View header, ListView list) {
        headerView = header;
        listView = list;
        maxHeight = (int) getResources().getDimension(R.dimen.trans_input_height);
        // The integer division runs first: a maxHeight of 252 gives 252 / 5 = 50, then 50 * 3 =
        // 150, about three fifths of the maximum.
        minHeight = maxHeight / 5 * 3;
    }

    /**
     * 判断touch事件是否发生在list中
     */
    private boolean isTouchOnList(MotionEvent ev) {
        if (listView.getVisibility() != View.VISIBLE) return false;
        // Only a DOWN event inside the list's vertical span counts; the horizontal position is not
        // checked.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return false;
        listView.getLocationInWindow(listLocation);
        float y = ev.getRawY();
        return y >= listLocation[1] && y <= listLocation[1] + listView.getHeight();
    }

    /**
     * 在事件传递过程中，判断是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                touchOnList = isTouchOnList(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnList) {
                    return false;
                }
                int deltaY = y - lastY;
                // The 5 px threshold applies to each event on its own, because lastY is updated
                // below even for smaller moves; a drag made of steps under 5 px each is never
                // intercepted here.
                if (Math.abs(deltaY) >= 5) {
                    if (deltaY < 0) { // 向上滑动
                        // Intercept only while the header can still shrink and the list sits at
                        // its very top. A list with no laid-out child is not intercepted.
                        if (headerView != null && headerView.getHeight() > minHeight && listView.getFirstVisiblePosition() == 0
                                && listView.getChildCount() > 0 && listView.getChildAt(0).getTop() == 0) {
                            Logger.log("onInterceptTouchEvent deltaY = " + deltaY);
                            // Returning true skips the lastY update, so the next delta in
                            // onTouchEvent is measured from the last position stored before
                            // interception.
                            return true;
                        }
                    } else if (deltaY > 0) { // 向下滑动
                        // The check is height <= maxHeight, so a header already at maxHeight still
                        // takes downward moves, and applyDrag clamps it back to maxHeight.
                        if (headerView != null && headerView.getHeight() <= maxHeight && listView.getFirstVisiblePosition() == 0
                                && listView.getChildAt(0).getTop() == 0) {
                            return true;
                        }
                    }
                }
                lastY = y;
                break;
        }
        return false;
    }

    /**
     * 用来处理头部滑动时的高度改变
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A gesture that began outside the list never resizes the header.
                if (!touchOnList) break;
                int deltaY = y - lastY;
                if (deltaY < 0) { // 向上滑动
                    if (headerView != null && headerView.getHeight() > minHeight && listView.getFirstVisiblePosition() == 0
                            && listView.getChildAt(0).getTop() == 0) {
                        expanding = true;
                        applyDrag(deltaY);
                    }
                } else { // 向下滑动
                    if (headerView != null && headerView.getHeight() <= maxHeight && listView.getFirstVisiblePosition() == 0
                            && listView.getChildAt(0).getTop() == 0) {
                        expanding = false;
                        applyDrag(deltaY);
                    }
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
        }
        // Height changes happen above; the event still goes to LinearLayout's default handling,
        // which supplies the return value.
        return super.onTouchEvent(event);
    }

    /**
     * 滑动时调整头部高度
     * @param deltaY y方向滑动偏移量（负数表示向上滑动）
     */
    private void applyDrag(int deltaY) {
        if (headerView == null) return;
        int height = headerView.getHeight();
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // Starts from the current laid-out height, so each call adds one event's delta: a height
        // of 200 with deltaY -30 gives 170.
        layoutParams.height = height + deltaY;
        if (expanding) {
            // Only the bound for the drag direction is applied: with minHeight 150, a height of
            // 170 and deltaY -30 give 140, which is raised to 150.
            if (layoutParams.height <= minHeight) {
                layoutParams.height = minHeight;
            }
        } else {
            if (layoutParams.height >= maxHeight) {
                layoutParams.height = maxHeight;
            }
        }
        headerView.requestLayout();
        // 通知头部高度变化
        EventBus.getDefault().post(new EventMessage("scroll"));
    }
}
