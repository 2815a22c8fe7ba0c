/*
 * A LinearLayout that decides when a vertical drag should be taken from its list or scroll view
 * child. It intercepts once the child is scrolled to the edge the finger pulls away from, such as
 * the top for a downward pull. onFinishInflate finds the child and attaches a touch listener that
 * records the gesture's start and current Y. Interception and the list scroll callback both read
 * these values. onMeasure can also cap the height at a value given to setMaxHeight, and two flags,
 * false by default, exclude a pull direction.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.rp.lib.util.Logger;

public class DragLinearLayout extends LinearLayout {
    /**
     * Found among the direct children in onFinishInflate; when several match, the last one wins.
     */
    private ScrollView scrollView;
    AdapterView<?> listView;
    private int downX;
    private int downY;
    /**
     * Raw Y where the gesture started and where it is now, written by both onInterceptTouchEvent
     * and the children's touch listener.
     */
    int touchStartY;
    int touchCurrentY;
    private static final int PULL_DOWN = 0;
    private static final int PULL_UP = 1;
    /**
     * Holds PULL_DOWN or PULL_UP for the last drag that was intercepted.
     */
    private int scrollDirection;
    DragScrollListener scrollListener;
    private boolean disablePullup = false;
    private boolean disablePulldown = false;

    public DragLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public boolean getDisablePullup(){
        return disablePullup;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index ++){
            View view = getChildAt(index);
            if (view instanceof AdapterView){
                listView = (AdapterView)view;
            }
            if (view instanceof ScrollView){
                scrollView = (ScrollView) view;
            }
        }

        // Inflation fails unless at least one direct child is an AdapterView or a ScrollView.
        if (listView == null && scrollView == null){
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }

        // When both are present, only the list gets the touch listener because of the else branch.
        if (listView != null){
            listView.setOnTouchListener(touchListener);
            if (listView instanceof ListView) {
                ((ListView) listView).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollListener != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // DragScrollListener declares no callback to notify
                        }

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // A positive difference between current and start Y means the finger has
                        // moved down.
                        if (null != scrollListener) {
                            if ((touchCurrentY - touchStartY) > 0 && listView.getFirstVisiblePosition() == 0) {
                                // DragScrollListener declares no callback to notify
                            } else if ((touchCurrentY - touchStartY) < 0 && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                                // DragScrollListener declares no callback to notify
                            }
                        }
                    }
                });
            }
        }
        else if (scrollView != null){
            scrollView.setOnTouchListener(touchListener);
        }
    }
    
    public void setOnScrollListener(DragScrollListener listener){
        this.scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw screen coordinates keep the deltas independent of this layout's own position.
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStartY = y;
            this.downX = x;
            this.downY = y;
            break;
        case MotionEvent.ACTION_MOVE: {
            touchCurrentY = y;
            final int dy = y - downY;
            final int dx = x - downX;
            boolean down = false;
            check: {
                // Groups as (dy >= 0 && disablePulldown) || (dy <= 0 && disablePullup), so a zero
                // dy is blocked by either flag.
                if (dy >= 0 && disablePulldown || dy <= 0 && disablePullup){
                    break check;
                }
                // Only mostly vertical drags of at least 5 pixels go on, e.g. dx 10 with dy 8 does
                // not.
                if (Math.abs(dy) < 5 || Math.abs(dx) > Math.abs(dy)) {
                    // moved less than five pixels, or mostly sideways
                    break check;
                }
                if (null != listView && listView.getVisibility() == View.VISIBLE) {
                    // Pulling down counts as at the top edge for an empty list, or when the first
                    // item is visible and sits flush at 0 or within 3 pixels of the top padding.
                    if (dy > 0) {
                        View firstChild = listView.getChildAt(0);
                        if (firstChild == null) {
                            scrollDirection = PULL_DOWN;
                            Logger.logInfo("true");
                            down = true;
                            break check;
                        } else {
                            if (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {
                                scrollDirection = PULL_DOWN;
                                Logger.logInfo("true");
                                down = true;
                                break check;
                            } else {
                                int top = firstChild.getTop();
                                int padding = listView.getPaddingTop();
                                if (listView.getFirstVisiblePosition() == 0
                                        && Math.abs(top - padding) <= 3) {
                                    scrollDirection = PULL_DOWN;
                                    Logger.logInfo("true");
                                    down = true;
                                    break check;
                                }
                            }
                        }
                    } else if (dy < 0) {
                        // Pulling up needs the last child to end within the list's height and to
                        // be the last adapter item; an empty list never intercepts upward.
                        final View child = listView.getChildAt(listView.getChildCount() - 1);
                        if (child == null) {
                            break check;
                        }
                        else if (child.getBottom() <= listView.getHeight()
                                && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            scrollDirection = PULL_UP;
                            Logger.logInfo("true");
                            down = true;
                            break check;
                        }
                    }
                }
                // the list is not at an edge: fall back to the scroll view
                if (null != scrollView && scrollView.getVisibility() == View.VISIBLE) {
                    final View child = scrollView.getChildAt(0);
                    // Pulling down needs scroll 0; pulling up needs content height no more than
                    // visible height plus scroll, e.g. content 1000, height 600 and scroll 400
                    // reach the bottom.
                    if (dy > 0 && scrollView.getScrollY() == 0) {
                        scrollDirection = PULL_DOWN;
                        Logger.logInfo("true");
                        down = true;
                    } else if (dy < 0
                            && child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY()) {
                        scrollDirection = PULL_UP;
                        Logger.logInfo("child.getMeasuredHeight() " + child.getMeasuredHeight() + "getHeight() " + getHeight() + "mScrollView.getScrollY() " + scrollView.getScrollY());
                        Logger.logInfo("true");
                        down = true;
                    }
                }
            }
            // Returning true takes the rest of the gesture away from the child.
            if (down){
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The last Y is kept on lift too, so the start-to-current difference stays current for
            // the list scroll callback.
            touchCurrentY = y;
            break;
        default:
            break;
        }

        return false;    //not to intercept
    }

    /**
     * Height cap in pixels; zero or less means no cap.
     */
    private int maxHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height this pass would settle on comes from the spec, e.g. AT_MOST 800 with content
        // 900 gives 800; above a cap of 600 the measured height becomes 600 and the width stays.
        if (maxHeight > 0) {
            int heightSize;

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                heightSize = getMeasuredHeight();
                if (heightMode == MeasureSpec.AT_MOST) {
                    heightSize = Math.min(heightSize, MeasureSpec.getSize(heightMeasureSpec));
                }
            }
            if (heightSize > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // requestLayout makes a new cap take effect in the next measure pass.
        requestLayout();
    }

    /**
     * Only observes the child's touches to track Y; returning false leaves the events to the
     * child.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = y;
                    touchCurrentY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchCurrentY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchCurrentY = y;
                    break;
            }
            return false;
        }

    };
    
    /**
     * Registered through setOnScrollListener; the layout only checks whether one is set.
     */
    public interface DragScrollListener{
        
    }
}
