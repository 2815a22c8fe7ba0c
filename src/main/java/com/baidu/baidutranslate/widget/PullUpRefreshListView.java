/*
 * Extends ListView with a "load more" footer shown when a scroll stops or flings at the last item.
 * The footer is hidden by giving it a negative top padding equal to its measured height. onScroll
 * records whether the last item is visible. onScrollStateChanged shows the footer, jumps to the
 * end and calls the listener once, guarded by isLoading. The owner must call finishLoading to hide
 * the footer and allow the next load.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 支持上拉刷新的ListView
 */
public class PullUpRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 加载更多View
     */
    private View footerView;
    /**
     * 加载更多View高度
     */
    private int footerHeight;
    /**
     * Recomputed on every onScroll: true when the last visible position is the final adapter row,
     * including any added footer.
     */
    private boolean isAtBottom;
    private boolean isLoading = false;

    private OnRefreshListener refreshListener;

    public PullUpRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /**
     * 添加尾部刷新
     */
    public final void addFootRefreshView() {
        // The inflated footer layout must already contain at least one child, because the refresh
        // view is inserted at index 1.
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_daily_picks_list_footer, this, false);
        FootRefreshView refreshView = new FootRefreshView(getContext(), 0);
        refreshView.init();
        View moreView = refreshView.getView();
        footerView.addView(moreView, 1);
        setFootRefreshView(footerView);
    }

    public void setFootRefreshView(View v) {
        if (v != null) {
            footerView = v;
            int footerMeasureHeight = ViewUtils.measureHeight(footerView);
            footerHeight = footerMeasureHeight;
            // A negative top padding equal to the full height hides the footer while it stays in
            // the list.
            footerView.setPadding(0, -footerHeight, 0, 0);

            addFooterView(footerView);
        }
    }

    /**
     * 设置加载更多回调
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 加载更多回调
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    public void setRefreshEnabled(boolean enabled) {
        // Only disabling has an effect. Passing true changes nothing, and it does not re-add a
        // removed footer.
        if (!enabled) {
            this.refreshListener = null;
            if (footerView != null) {
                removeFooterView(footerView);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when scrolling goes idle or flings while at the bottom. isLoading blocks
        // repeat calls until finishLoading.
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isAtBottom && (!isLoading)) {
            isLoading = true;
            if (footerView != null) {
                // 利用paadding来控制footerview的位置，显示加载的环型进度条、文字提示
                footerView.setPadding(0, 0, 0, 0);
            }
            // 让翻页显示到最后的时候，不显示后面被挡住的界面
            setSelection(getCount());
            // The listener is called synchronously after the footer is shown.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isAtBottom = (getLastVisiblePosition() == totalItemCount - 1);
    }

    /**
     * 关闭加载进度
     */
    public final void finishLoading() {
        // Puts back the negative padding set in setFootRefreshView and clears isLoading, so the
        // next scroll to the bottom can load again.
        if (footerView != null) {
            footerView.setPadding(0, -footerHeight, 0, 0);
            Logger.logInfo("footerViewHeight = " + footerHeight);
        }
        isLoading = false;
    }
}
