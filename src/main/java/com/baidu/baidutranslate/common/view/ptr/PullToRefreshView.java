/*
 * Wraps SwipeRefreshLayout so that two flags, the caller's enabled state and pullDownEnabled,
 * together decide whether the swipe gesture works. It forwards the platform refresh event to an
 * OnHeaderRefreshListener.
 */
package com.baidu.baidutranslate.common.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器：下拉松手后回调 OnHeaderRefreshListener，加载完成后调用 finishRefresh 收起刷新头。
 * 上拉只记录开关，列表的加载更多由列表自己的滚动监听完成。
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    private OnHeaderRefreshListener headerRefreshListener;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled;
    /**
     * Holds the caller's own value. The superclass only ever receives enabled && pullDownEnabled,
     * so this field remembers a true value while pullDownEnabled forces the gesture off.
     */
    private boolean enabled = true;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setEnabled(enabled && pullDownEnabled);
        // The listener field is read when the refresh fires, so a listener set after construction
        // still gets it. With no listener the spinner keeps showing until finishRefresh is called.
        setOnRefreshListener(() -> {
            if (headerRefreshListener != null) {
                headerRefreshListener.onHeaderRefresh(this);
            }
        });
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    /**
     * 是否允许下拉刷新；与 setEnabled 同时为 true 时才能下拉
     */
    public void setPullDownEnabled(boolean enabled) {
        this.pullDownEnabled = enabled;
        super.setEnabled(this.enabled && enabled);
    }

    public void setPullUpEnabled(boolean enabled) {
        this.pullUpEnabled = enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Example: setPullDownEnabled(false) then setEnabled(true) passes false to the superclass.
        // A later setPullDownEnabled(true) then turns the gesture on.
        super.setEnabled(enabled && pullDownEnabled);
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void finishRefresh() {
        setRefreshing(false);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
