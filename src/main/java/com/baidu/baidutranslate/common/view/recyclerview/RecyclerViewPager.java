/*
 * A vertically paging RecyclerView that installs its own ViewPagerLayoutManager and relays the
 * manager's page callbacks to an optional PageChangeListener. Page selection and scroll-state
 * changes pass straight through. Page attachment is used only to announce page 0 once, because the
 * manager reports a selection only when the snapped position differs from its starting value of 0.
 * The scroll flag is kept here and pushed into the manager at construction and on every
 * setCanScroll call.
 */
package com.baidu.baidutranslate.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rp.lib.util.HandlerUtils;

public class RecyclerViewPager extends RecyclerView implements ViewPagerLayoutManager.PageLayoutListener {

    /**
     * Set when page 0 first attaches and never cleared, so the extra selection of page 0 is posted
     * only once per instance.
     */
    private boolean settlePending = false;
    private boolean canScroll = true;
    private ViewPagerLayoutManager layoutManager;
    private PageChangeListener pageChangeListener;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        layoutManager = new ViewPagerLayoutManager();

        // The pager becomes the manager's listener before it is set as the layout manager, so
        // attach callbacks from the first layout already reach onPageAttached.
        layoutManager.setOnPageChangedListener(this);
        layoutManager.setCanScroll(canScroll);

        setLayoutManager(layoutManager);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        // Keeps the field and the manager's flag in step, since the manager decides whether
        // vertical scrolling is allowed.
        if (layoutManager != null) {
            layoutManager.setCanScroll(canScroll);
        }
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public final void onPageSelected(int position) {
        dispatchPageSelected(position);
    }

    @Override
    public void onPageAttached(int position, View view) {
        // Page 0 attaching is taken as the first page being shown; the dispatch is posted through
        // HandlerUtils rather than made inside the attach callback.
        if (position == 0 && !settlePending) {
            settlePending = true;
            HandlerUtils.post(() -> settlePage());
        }
    }

    private void settlePage() {
        dispatchPageSelected(0);
    }

    private void dispatchPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }


    /**
     * 页面滚动监听
     */
    public interface PageChangeListener {

        /**
         * 当前页索引改变
         *
         * @param position 当前页索引
         */
        void onPageSelected(int position);

        /**
         * 分页的滚动状态改变监听
         *
         * @param state 状态
         */
        void onPageScrollStateChanged(int state);
    }

}
