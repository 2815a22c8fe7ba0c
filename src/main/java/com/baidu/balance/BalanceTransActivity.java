/*
 * Lists the user's balance transaction records page by page in a pull-to-refresh list. onCreate
 * builds the views and starts the first query. Each query asks the bean factory for bean 4 with
 * the current pageNum, and the result arrives in handleResponse or handleFailure.
 * BalanceTransAdapter reads the records list and the expandedPositions set directly, so they must
 * be updated before notifyDataSetChanged. errorState picks the message and button the empty view
 * shows.
 */
package com.baidu.balance;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.beans.BalanceTransBean;
import com.baidu.balance.datamodel.BalanceTransResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.PullToRefreshListView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Balance trans record activity.
 */
public class BalanceTransActivity extends PluginBeanActivity {

    // View
    private PullToRefreshListView mListView;
    private ListView listView;
    private BalanceTransAdapter adapter;
    private View emptyView;

    // Data
    int pageNum = 0;
    /**
     * Grows page by page in handleResponse; it is cleared when page 0 arrives again and whenever
     * the empty view is shown.
     */
    List records;
    /**
     * Positions whose goods name the adapter lets wrap onto several lines; cleared only when page
     * 0 is reloaded.
     */
    Set expandedPositions;
    // 0: no error, 1: not logged in, 2: load failed
    int errorState = 0;

    /**
     * Set by the first query so onCreate does not create the list and query again once loading has
     * started.
     */
    private boolean queryStarted = false;

    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    @SuppressLint({"InlinedApi", "NewApi"})
    private void initViews() {
        mListView = (PullToRefreshListView) findViewById(ResUtils.id(mAct, "bd_wallet_pull_up_view"));
        // Only pull-down refresh and scroll loading are on, so later pages load by scrolling to
        // the end rather than by pulling up.
        mListView.setPullLoadEnabled(false);
        mListView.setPullRefreshEnabled(true);
        mListView.setScrollLoadEnabled(true);
        listView = (ListView) mListView.getRefreshableView();
        listView.setBackgroundColor(ResUtils.getColor(mAct,
                "bd_wallet_white"));
        listView.setAlwaysDrawnWithCacheEnabled(true);
        listView.setCacheColorHint(ResUtils.getColor(mAct, "bd_wallet_white"));
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        emptyView = findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));
        emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_do")).setOnClickListener(new BackToWalletListener(this));

        // The adapter reads records from this activity, and getCount returns 0 while records is
        // still null.
        adapter = new BalanceTransAdapter(this, listView);
        listView.setAdapter(adapter);

        mListView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }


    private void showEmptyState(final String msg) {
        // May run after the activity is gone, so it returns when either the empty view or the
        // activity is missing.
        if (emptyView == null || getActivity() == null) {
            return;
        }
        final TextView titleView = (TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip"));
        final Button actionBtn = (Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"));
        // State 2 shows the given message or a default load error with a reload button; 1 shows a
        // login prompt; 0 shows the no-records text with no button.
        if (errorState == 2) {
            titleView.setText(TextUtils.isEmpty(msg) ? ResUtils.getString(getActivity(), "bd_wallet_load_error") : msg);
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(ResUtils.getString(getActivity(), "bd_wallet_reload"));
        } else if (errorState == 1) {
            titleView.setText(ResUtils.getString(getActivity(), "bd_wallet_not_login"));
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(ResUtils.getString(getActivity(), "bd_wallet_login_now"));
        } else {
            titleView.setText(ResUtils.getString(getActivity(), "bd_wallet_no_record"));
            actionBtn.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);

        // Emptying the records leaves nothing visible in the list behind the empty view.
        records.clear();
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    void queryRecords(final boolean needLoading) {
        if (getActivity() == null) {
            return;
        }
        LogUtil.d("BDWalletContentFragement. queryRecords. curr page = "
                + pageNum);
        if (needLoading) {
            GlobalUtils.safeShowDialog(getActivity(), -1, "");
        }
        queryStarted = true;

        // The tag groups this bean so onDestroy can remove it; the page sent is the count of pages
        // loaded so far, starting at 0.
        BalanceTransBean bean = (BalanceTransBean) BalanceBeanFactory.getInstance().getBean(mAct,
                4, "BalanceTransActivity");
        bean.setPageNum(pageNum);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    final void loginWallet(final boolean needFinish) {
        if (getActivity() != null) {
            BaiduWallet.getInstance().login(new LoginCallback(this));
        }
    }

    @Override
    public void handleFailure(final int beanId, final int errorCode, final String errorMessage) {
        super.handleFailure(beanId, errorCode, errorMessage);
        GlobalUtils.safeDismissDialog(getActivity(), -1);
        mListView.onPullDownRefreshComplete();
        // 5003 is treated as an expired login. The login prompt is shown, and if the wallet still
        // reports a login, it reports the error, logs out, shows the server message and closes the
        // screen.
        if (errorCode == 5003) {
            // login expired
            errorState = 1;
            showEmptyState(null);
            if (BaiduWallet.getInstance().isLogin()) {
                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(getActivity().getApplicationContext())
                        .logout();
                if (!TextUtils.isEmpty(errorMessage)) {
                    GlobalUtils.toast(getActivity(), errorMessage);
                }
                finish();
            }
        } else {
            // A failed first page switches to the load-error state; a failed later page only ends
            // the pull-up indicator and keeps the records already shown.
            if (pageNum == 0) {
                // load records fail
                errorState = 2;
                showEmptyState(null);
            } else {
                mListView.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void handleResponse(final int beanId, final Object response, final String extraTag) {
        GlobalUtils.safeDismissDialog(getActivity(), -1);
        // 更新时间
        final Date now = Calendar.getInstance().getTime();
        mListView.setLastUpdatedLabel(String.format(ResUtils.getString(mAct, "bd_wallet_refresh_time"), timeFormat.format(now)));
        mListView.onPullUpRefreshComplete();
        mListView.onPullDownRefreshComplete();
        final BalanceTransResponse transResponse = (BalanceTransResponse) response;
        // Reset before the check, so an empty first page shows the no-records text and not an
        // earlier error.
        errorState = 0;
        if (transResponse != null && transResponse.account_info != null && transResponse.account_info.length > 0) {
            // Page 0 replaces the list and later pages append. pageNum advances only when a
            // non-empty page arrives, so an empty or failed page is requested again next time.
            if (pageNum == 0) {
                records.clear();
                expandedPositions.clear();
            }
            pageNum++;
            records.addAll(Arrays.asList(transResponse.account_info));
            LogUtil.d("queryRecords. handleMessage. list size = "
                    + records.size());
            adapter.notifyDataSetChanged();
            // With total_count 25 and pages of 10, two pages give 20 < 25, so scroll loading stays
            // on; the third page brings the size to 25, which turns it off.
            final boolean hasMoreData = records.size() < transResponse.total_count;
            mListView.setHasMoreData(hasMoreData);
            hideEmptyView();
        } else {
            LogUtil.d("queryRecords. handleMessage. 没有交易记录");
            if (pageNum == 0) {
                // show no records state
                showEmptyState(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_balance_trans"));
        initActionBar("wallet_balance_history");

        // Created before initViews so the adapter can read it; records is created just before the
        // first query.
        expandedPositions = new HashSet();
        initViews();
        if (!queryStarted) {
            records = new ArrayList();
            queryRecords(true);
        }
    }

    @Override
    public void onDestroy() {
        // Removes all beans registered under the tag used in queryRecords.
        BeanManager.getInstance().removeAllBeans("BalanceTransActivity");
        super.onDestroy();
    }

}
