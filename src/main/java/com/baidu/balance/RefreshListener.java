package com.baidu.balance;

import android.widget.ListView;

import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh of BalanceTransActivity: pulling down reloads the first page, reaching the end loads the next.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final BalanceTransActivity activity;

    RefreshListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
        activity.pageNum = 0;
        activity.queryRecords(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
        activity.queryRecords(false);
    }
}
