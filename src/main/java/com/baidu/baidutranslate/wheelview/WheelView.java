/*
 * Lays out rows from a WheelAdapter as child views of a vertical LinearLayout. All children are
 * rebuilt whenever the current row, the visible count, the shadow flag or the adapter's data
 * changes. Touches are taken from the children and turned into row changes: a drag is measured
 * from where the finger went down, divided by one row's share of the view's height, and passed to
 * setCurrentItem, which clamps the index and tells the changing listeners. Scroll listeners hear
 * only the start and the end of each touch.
 */
package com.baidu.baidutranslate.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems rows of its adapter around the current one (in the middle);
 * dragging turns it a row per row height.
 */
public class WheelView extends LinearLayout {

    /** Told when the current row changes. */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * A single instance is registered with the adapter, so setViewAdapter can unregister that same
     * object later.
     */
    private final Runnable observer = this::rebuild;
    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean drawShadows = true;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    /** The wheel's usual look: shadows over the rows above and below the current one. */
    public void applyDefaultStyle() {
        setDrawShadows(true);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        rebuild();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setViewAdapter(WheelAdapter viewAdapter) {
        if (adapter != null) {
            // Unregistering from the old adapter stops its later notifications from rebuilding
            // this wheel.
            adapter.unregisterObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        rebuild();
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no rows the request is ignored, and currentItem keeps its value.
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped: with 10 rows, -3 becomes 0 and 12 becomes 9. Listeners
        // are told only when the clamped index differs from the current one.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Listeners run after the rows are rebuilt. They run over a copy of the list, so a
            // listener may add another listener while it is being called.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // If the adapter shrank, the current row moves to the last row here, without calling the
        // changing listeners.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        // Shows rows from currentItem-half to currentItem+half and skips any outside 0..count-1.
        // With 5 visible and current 0, only rows 0, 1 and 2 appear. An even count such as 4 also
        // gives half 2, and so up to five rows.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i >= 0 && i < count) {
                // A null convert view makes the adapter inflate a fresh row on every rebuild.
                android.view.View row = adapter.getItem(i, null, this);
                row.setAlpha(drawShadows && i != currentItem ? 0.5f : 1f);
                addView(row);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event sends all touches to onTouchEvent, so the rows never receive
        // them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means no later event of that gesture comes here.
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingStarted();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Both max calls keep the divisors at 1 or more, before layout or when
                // visibleItems is 0.
                int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
                // Example: a height of 500 with visibleItems 5 gives rowHeight 100. Dragging up
                // 250 px from row 4 gives round(2.5) = 3, so row 7, clamped by setCurrentItem.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / rowHeight));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished();
                }
                return true;
            default:
                return true;
        }
    }
}
