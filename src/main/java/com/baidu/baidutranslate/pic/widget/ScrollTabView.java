/*
 * A horizontal tab strip made of TextViews inside a FrameLayout. setItems creates one child per
 * label, and onLayout lines them up left to right with the first label centered. Selection is
 * shown by scrolling the whole view so the chosen label sits over a dot that onDraw keeps fixed at
 * the center. Clicks, horizontal drags longer than touchSlop and setCurrentIndex all go through
 * selectTab, which computes the distance between label centers, starts the Scroller and notifies
 * the listener. computeScroll steps the animation frame by frame and switches text colors once
 * during each scroll.
 */
package com.baidu.baidutranslate.pic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击或滑动选中标签。
 */
public class ScrollTabView extends FrameLayout implements View.OnClickListener {

    /**
     * 选中标签的指示器半径
     */
    private static final int DEFAULT_INDICATOR_RADIUS = DensityUtil.dpToPx(2);
    /**
     * 标签纵向填充间距
     */
    private static final int DEFAULT_VERTICAL_PADDING = DensityUtil.dpToPx(6);
    /**
     * 标签字体大小
     */
    private static final int DEFAULT_TEXT_SIZE = DensityUtil.dpToPx(15);
    /**
     * 标签横向间距
     */
    private static final int DEFAULT_ITEM_SPACING = DensityUtil.dpToPx(20);

    /**
     * Stored by reference from setItems and used only for the range check in setCurrentIndex;
     * layout and selection go by child count.
     */
    private List<String> items;
    /**
     * 标签间横向间距
     */
    private int itemSpacing = DEFAULT_ITEM_SPACING;
    /**
     * 标签纵向填充间距
     */
    private int verticalPadding = DEFAULT_VERTICAL_PADDING;
    /**
     * 选中标签的指示器半径
     */
    private int indicatorRadius = DEFAULT_INDICATOR_RADIUS;
    /**
     * 标签字体大小
     */
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * 未选中标签的颜色
     */
    private int unselectedColor = Color.GRAY;
    /**
     * 选中标签的颜色
     */
    private int selectedColor = Color.WHITE;
    /**
     * 初始选中的标签Index
     */
    private int initialIndex;
    /**
     * 点击时标签滑动时间，默认800ms
     */
    private int scrollDuration = 800;
    /**
     * 滑动事件阈值，取标签的最小宽度。
     */
    private int touchSlop = Integer.MAX_VALUE;
    /**
     * 当前选中标签index
     */
    private int currentIndex;
    /**
     * 滚动对象
     */
    private Scroller scroller;
    /**
     * 上一次触摸事件X轴坐标
     */
    private float lastTouchX;

    /**
     * Called from selectTab on every index change, including selections posted by setCurrentIndex.
     */
    private OnItemSelectListener itemSelectListener;

    /**
     * 选中标签的指示器画笔
     */
    private Paint indicatorPaint;

    /**
     * Reset by each selectTab so computeScroll recolors the labels exactly once per scroll.
     */
    private boolean colorApplied = false;

    public ScrollTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, and the indicator dot is drawn there.
        setWillNotDraw(false);
        scroller = new Scroller(getContext());
        items = new ArrayList<>();
        TypedArray typedArray = getContext().
                obtainStyledAttributes(attrs, R.styleable.ScrollTabView);
        // Attribute indices are positions in R.styleable.ScrollTabView. Reordering
        // that array silently swaps these values.
        unselectedColor = typedArray.getColor(5, Color.GRAY);
        selectedColor = typedArray.getColor(6, Color.WHITE);
        int indicatorColor = typedArray.getColor(3, Color.WHITE);
        // initialIndex colors its label in setItems, but currentIndex starts at 0 and only moves
        // once setItems posts setCurrentIndex.
        initialIndex = typedArray.getInt(1, 0);
        scrollDuration = typedArray.getInt(0, 800);
        itemSpacing = typedArray.getDimensionPixelSize(2, DEFAULT_ITEM_SPACING);
        verticalPadding = typedArray.getDimensionPixelSize(8, DEFAULT_VERTICAL_PADDING);
        textSize = typedArray.getDimensionPixelSize(7, DEFAULT_TEXT_SIZE);
        indicatorRadius = typedArray.getDimensionPixelOffset(4,
                DEFAULT_INDICATOR_RADIUS);
        typedArray.recycle();
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);
    }

    /**
     * 设置标签
     *
     * @param items 标签内容列表
     */
    public void setItems(List<String> items) {
        // A null list leaves the existing children untouched. Each child's index is stored as its
        // tag, which onClick reads back.
        this.items = items;
        if (this.items != null) {
            removeAllViews();
            for (int i = 0; i < this.items.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setText(this.items.get(i));
                // The initial label is colored as selected right away, before the posted scroll
                // brings it to the center.
                textView.setTextColor(i == initialIndex ? selectedColor : unselectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setOnClickListener(this);
                textView.setTag(i);
                addView(textView);
            }
        }
        // The selection is posted because the new children have not been measured yet, and
        // selectTab needs their widths.
        if (initialIndex != 0) {
            setCurrentIndex(initialIndex);
        }
    }

    /**
     * 设置标签
     *
     * @param strRes 字符串资源
     */
    public void setItems(int... strRes) {
        // A null array is ignored, while an empty array results in an empty list that removes all
        // labels.
        if (strRes == null) {
            return;
        }
        List<String> itemStrings = new ArrayList<>();
        for (int res : strRes) {
            itemStrings.add(getResources().getString(res));
        }
        setItems(itemStrings);
    }

    /**
     * 设置当前选中标签index
     *
     * @param index 目标标签index
     */
    public void setCurrentIndex(int index) {
        // Out-of-range indexes are silently ignored. selectTab checks the index again against the
        // child count when the posted call runs.
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        // 延后到消息队列中再切换标签
        post(() -> selectTabPosted(index));
    }

    /**
     * Runs from the message posted by setCurrentIndex.
     */
    private void selectTabPosted(int index) {
        selectTab(index);
    }

    /**
     * 获取当前选中标签index
     *
     * @return index
     */
    public int getCurrentIndex() {
        // selectTab updates this before the scroll animation finishes. A setCurrentIndex call
        // shows up here only after its posted selection has run.
        return currentIndex;
    }

    /**
     * 设置监听器
     *
     * @param itemSelectListener OnItemSelectListener
     */
    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first. The height is then forced to the tallest child plus
        // verticalPadding plus the dot's diameter; for example 40 + 18 + 2 × 6 = 70 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxHeight = Math.max(getChildAt(i).getMeasuredHeight(), maxHeight);
            // touchSlop only ever decreases, to the narrowest measured label width seen so far.
            touchSlop = Math.min(getChildAt(i).getMeasuredWidth(), touchSlop);
        }
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight + verticalPadding + indicatorRadius * 2,
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() <= 0) {
            return;
        }
        // 第一个item的左边位置
        int startLeft = (r - l) / 2 - getChildAt(0).getMeasuredWidth() / 2;
        // Each next label starts after the previous label's width plus itemSpacing. With a width
        // of 400, labels 60 wide and spacing 20, the first label sits at 170 and the second at
        // 250. Children are placed at top 0, which leaves the padding and the dot below them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(startLeft, 0, startLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            startLeft += child.getMeasuredWidth() + itemSpacing;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX = getScrollX();
        // Adding scrollX keeps the dot at the visible center while the content scrolls. Its y
        // position is the bottom edge minus the radius, so the circle touches the bottom.
        float startX = scrollX + getMeasuredWidth() / 2f;
        canvas.drawCircle(startX, getMeasuredHeight() - indicatorRadius, indicatorRadius, indicatorPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting moves longer than touchSlop takes the gesture away from the child
        // TextViews, so a drag that starts on a label switches tabs instead of counting as a
        // click.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = ev.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if ((int) Math.abs(ev.getX() - lastTouchX) > touchSlop) {
                    return true;
                }
            }
            break;
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down makes this view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
            }
            return true;
            case MotionEvent.ACTION_MOVE: {
                float currentTouchX = event.getX();
                // selectTab sets lastTouchX to -1, so one drag switches at most one tab. A
                // leftward drag (negative delta) selects the next tab, a rightward drag the
                // previous one.
                if (Math.abs(currentTouchX - lastTouchX) > touchSlop && lastTouchX != -1) {
                    if (currentTouchX - lastTouchX < 0) {
                        if (currentIndex + 1 < getChildCount()) {
                            selectTab(currentIndex + 1);
                        }
                    } else {
                        if (currentIndex - 1 >= 0) {
                            selectTab(currentIndex - 1);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void selectTab(int index) {
        // Out-of-range or already-selected indexes do nothing and trigger no listener call.
        if (index >= getChildCount() || index == currentIndex || index < 0) {
            return;
        }
        View currentChild = getChildAt(currentIndex);
        View targetChild = getChildAt(index);
        int start = Math.min(currentIndex, index);
        int end = Math.max(currentIndex, index);
        int interval = 0;
        // The distance between label centers is the spacing times the index gap, plus the widths
        // of the labels strictly between, plus half of each end label. Example: going from label 0
        // (width 60) to label 2 (width 80) with label 1 at width 100 and spacing 20 gives 40 + 40
        // + 100 + 30 = 210.
        for (int i = start + 1; i < end; i++) {
            View child = getChildAt(i);
            interval += child.getMeasuredWidth();
        }
        int currentWidth = currentChild.getMeasuredWidth();
        int targetWidth = targetChild.getMeasuredWidth();
        int deltaX = itemSpacing * Math.abs(index - currentIndex);
        deltaX = deltaX + targetWidth / 2 + interval + currentWidth / 2;
        // The distance is negative when moving to a lower index, which scrolls back to the left.
        deltaX = currentIndex > index ? -deltaX : deltaX;
        colorApplied = false;
        // A running animation is jumped to its end first, so the new distance is measured from a
        // settled position and labels stay aligned with the dot.
        if (!scroller.isFinished()) {
            scrollTo(scroller.getFinalX(), scroller.getFinalY());
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), 0, deltaX, 0, scrollDuration);
        postInvalidate();
        // currentIndex changes before the animation runs, so computeScroll colors the new label as
        // selected.
        currentIndex = index;
        lastTouchX = -1;
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(currentIndex);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroll is finished, which ends the
        // postInvalidate loop.
        if (scroller.computeScrollOffset()) {
            // Text colors switch once, when the scroll has covered 70% of its distance. For a scroll
            // from 0 to 330, that happens at 231.
            if (Math.abs(scroller.getCurrX() - scroller.getStartX())
                    >= Math.abs(scroller.getFinalX() - scroller.getStartX()) * 0.7 && !colorApplied) {
                colorApplied = true;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    int color = currentIndex == i ? selectedColor : unselectedColor;
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(color);
                    }
                }
            }
            // Advancing the scroll and invalidating asks for another frame, which calls
            // computeScroll again.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Only children created by setItems carry an Integer tag; clicks on views without one are
        // ignored.
        if (v.getTag() instanceof Integer) {
            selectTab((int) v.getTag());
        }
    }

    /**
     * Receives the new index after every selection change, whether it came from a click, a drag or
     * setCurrentIndex.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }
}
