/*
 * A ListView that asks a listener to load more items when the user stops or flings at the bottom
 * of the list. Its footer starts hidden by a negative top padding equal to the footer's measured
 * height. onScroll records whether the last row is visible. onScrollStateChanged then shows the
 * footer, sets the refreshing flag and calls the listener. The caller must call resetFootView
 * after loading, which hides the footer and clears the flag so the next refresh can fire.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

public class PullUpRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View footView;
    private int footHeight;
    /**
     * Recomputed on every onScroll call and read by onScrollStateChanged.
     */
    private boolean atBottom;

    private OnRefreshListener refreshListener;

    /**
     * Blocks repeated onRefresh calls until resetFootView clears it.
     */
    private boolean refreshing = false;

    /**
     * 上拉回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    //添加footer
    public final void addFootView() {
        LinearLayout viewRoot = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_daily_picks_list_footer, this, false);

        LoadingView2 loadingView = new LoadingView2(getContext());
        viewRoot.addView(loadingView.getView(), 1);

        setFootRefreshView(viewRoot);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener, so a later setOnScrollListener call from outside
        // would replace it and stop bottom detection.
        setOnScrollListener(this);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setFootRefreshView(View v) {
        if (v != null) {
            footView = v;
            footHeight = ViewUtils.measureHeight(v);
            // The footer is collapsed out of view by its own height, so a 120 px footer gets a top
            // padding of -120.
            v.setPadding(0, -footHeight, 0, 0);
            addFooterView(v);
        }
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    /**
     * Passing true does nothing: it neither re-adds the footer nor restores the listener.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (!enabled) {
            refreshListener = null;
            if (footView != null) {
                removeFooterView(footView);
            }
        }
    }

    /**
     * 重置footerview
     */
    public final void resetFootView() {
        if (footView != null) {
            footView.setPadding(0, -footHeight, 0, 0);
            Logger.logInfo("footerViewHeight = " + footHeight);
        }
        refreshing = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动停止或惯性滑动，且到达底部
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                && atBottom && !refreshing) {
            refreshing = true;
            //显示footer
            if (footView != null) {
                footView.setPadding(0, 0, 0, 0);
            }
            //滚到listview最底部
            setSelection(getCount());
            //上拉
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the footer too, so "at bottom" means the collapsed footer row is
        // on screen.
        if (getLastVisiblePosition() == totalItemCount - 1) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

}
