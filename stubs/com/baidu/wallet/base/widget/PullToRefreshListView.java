// Stand-in for the wallet SDK's pull-to-refresh list (PullToRefreshListView): a ListView that loads more on reaching
// its end when scroll loading is on.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private ListView listView;
    private boolean hasMoreData = true;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setHasMoreData(boolean more) {
        hasMoreData = more;
        getFooterLoadingLayout().show(isScrollLoadEnabled());
        getFooterLoadingLayout().setState(more ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return listView.getFirstVisiblePosition() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return listView.getAdapter() != null && listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && hasMoreData && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()
                && getFooterLoadingLayout().getState() != LoadingLayout.State.REFRESHING) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
