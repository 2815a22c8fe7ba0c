/*
 * Shows one sub-type's dubbing entries as a paged list, fetched with
 * DiscoverApi.getDubListBySubtype. onCreate reads the sub-type and title from the launch intent
 * and requests the first page. Pulling up on the list calls loadData(true) for the next page,
 * using the lastId cursor taken from earlier responses. One callback either replaces or appends
 * adapter items depending on isMore. It also chooses between the error page, when the first page
 * is empty or fails, and a no-more footer, when a later page is empty or fails.
 */
package com.baidu.baidutranslate.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 趣味配音子类型列表页
 *
 */
public class DubPicksListActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    //列表
    private PullUpRefreshListView listView;
    // 返回按钮
    private View backButton;
    //标题
    private TextView titleText;
    //子type
    private String subType;
    //失败布局
    private ViewGroup failedLayout;
    //错误页
    private NetFailedView errorView;
    //进度布局
    private ViewGroup progressLayout;
    //进度View
    private LoadingView2 loadingView;
    // 列表adapter
    private FeedListAdapter adapter;
    // 列表分页标识
    private String lastId = null;
    //没有更多底部View
    private View footerView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarWhite(this);

        setContentView(R.layout.fragment_dub_picks_list);

        listView = findViewById(R.id.listview);
        backButton = findViewById(R.id.back_icon_btn);
        titleText = findViewById(R.id.title_text);
        failedLayout = findViewById(R.id.failed_layout);
        progressLayout = findViewById(R.id.progress_layout);
        // Inflated without a parent so that showNoMoreFooter can attach it to the list later.
        footerView = LayoutInflater.from(this).inflate(R.layout.pull_up_refresh_complete_footer, null);

        // If creating the loading view throws, progressLayout stays empty and showProgressLayout
        // never makes it visible.
        try {
            loadingView = new LoadingView2(this);
            progressLayout.addView(loadingView.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this);

        // Adding at index 1 needs the inflated footer layout to already hold at least one child,
        // otherwise ViewGroup.addView throws; the loading animation goes after that child.
        LinearLayout footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_daily_picks_list_footer, null);
        footer.addView(new LoadingView2(this).getView(), 1);
        listView.setFootRefreshView(footer);

        // Pull-up on the list requests the next page, never the first.
        listView.setOnRefreshListener(() -> onLoadMore());

        // Without a sub_type extra no request is made and the error page is shown at once.
        if (getIntent() == null || !getIntent().hasExtra("sub_type")) {
            showErrorState();
            return;
        }

        subType = getIntent().getStringExtra("sub_type");
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);

        loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // adapter stays null until the first non-empty page arrives, so resumes before that
            // redraw nothing.
            adapter.notifyDataChanged();
        }
    }

    private void onLoadMore() {
        loadData(true);
    }

    private void loadData(boolean isMore) {

        // Only a first-page load checks connectivity up front and shows the progress layout; an
        // offline next-page request goes out anyway and ends in onFailure and the no-more footer.
        if (!NetworkUtil.isNetworkAvailable(this) && !isMore) {
            showErrorState();
            return;
        }

        if (!isMore) {
            showProgressLayout();
        }

        // lastId is null for the very first request and the last stored cursor afterwards.
        DiscoverApi.getDubListBySubtype(this, subType, lastId, new SimpleCallback() {

            @Override
            protected final void onSuccess(int i, Object respJSONStr) {
                super.onSuccess(i, (String) respJSONStr);
                List<DailyPicksData> dataList = parseDailyPicks((String) respJSONStr);
                String lastId = parseLastId((String) respJSONStr);
                // An empty or missing lastId keeps the previous cursor, so the next request
                // repeats that cursor.
                if (!TextUtils.isEmpty(lastId)) {
                    DubPicksListActivity.this.lastId = lastId;
                }
                // hideErrorView also makes the list visible again.
                hideErrorView();
                if (dataList != null && dataList.size() != 0) {
                    if (adapter == null) {
                        // Created lazily on the first non-empty page, bound to listView with the
                        // "dub_picks" tag.
                        adapter = new FeedListAdapter(listView, "dub_picks");
                    }

                    // Next pages append to the adapter; a first-page load, including a retry,
                    // replaces all items.
                    if (isMore) {
                        adapter.addItems(dataList);
                    } else {
                        adapter.setItems(dataList);
                    }
                    adapter.notifyDataChanged();

                    if (isMore) {
                        // The footer loading view is reset three seconds after an appended page,
                        // not immediately.
                        listView.postDelayed(() -> finishLoading(), 3 * 1000);
                    }

                } else {

                    // dataList is null when the response's error field is non-zero and empty when
                    // it holds no items; both count as no data here.
                    if (!isMore) {
                        showErrorState();
                        return;
                    }
                    // For a later page, the no-more footer appears after 1.5 seconds and pull-up
                    // refresh is turned off, so no further pages are requested.
                    listView.postDelayed(() -> showNoMoreFooter(), 1500);
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hideErrorView();

                // A failed first page shows the error page; a failed later page is treated like an
                // empty one.
                if (!isMore) {
                    showErrorState();
                    return;
                }
                listView.postDelayed(() -> showNoMoreFooter(), 1500);
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the progress layout never stays up after a
                // request.
                hideProgressLayout();
            }
        });

    }

    /**
     * 获取分页标识
     */
    private static String parseLastId(String respJSONStr) {
        // Returns null when the text is not JSON or has no lastId key, and the caller then keeps
        // its current cursor.
        String lastId = null;
        try {
            JSONObject object = new JSONObject(respJSONStr);
            if (object.has("lastId")) {
                lastId = object.getString("lastId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastId;
    }

    /**
     * 获取每日跟读数据
     */
    private static List<DailyPicksData> parseDailyPicks(String respJSONStr) {
        // A missing error field reads as 0 and counts as success. A missing or empty data array
        // gives an empty list, and an exception returns whatever was collected before it.
        List<DailyPicksData> dataList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(respJSONStr);

            if (object.optInt("error") != 0) {
                return null;
            }

            JSONArray dataJSONArray = object.optJSONArray("data");

            DailyPicksParser parser = new DailyPicksParser();

            if (CollectionUtils.isEmpty(dataJSONArray)) {
                return dataList;
            }

            for (int i = 0; i < dataJSONArray.length(); i++) {
                DailyPicksData dailyPicksData = DailyPicksParser.parseDailyPick(dataJSONArray.optJSONObject(i));
                // Entries the parser cannot turn into data are skipped rather than ending the
                // loop.
                if (dailyPicksData == null) {
                    continue;
                }
                dataList.add(dailyPicksData);
            }
            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * 展示没有更多数据的底部视图
     */
    private void showNoMoreFooter() {
        // Removes the loading footer first so the no-more view replaces it, then scrolls to the
        // last row so it is visible.
        listView.resetFootView();
        listView.addFooterView(footerView);
        listView.setRefreshEnabled(false);
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * 完成加载更多
     */
    private void finishLoading() {
        listView.resetFootView();
    }

    /**
     * 显示错误页面
     */
    private void showErrorView(int errorMsgRes, int retryBtnTextRes, NetFailedView.RetryListener listener) {
        // A single NetFailedView is reused. Its view is added to failedLayout only while that
        // layout is empty, so repeated calls never stack copies.
        if (errorView == null) {
            errorView = new NetFailedView(this);
        }
        errorView.setRetryListener(listener);

        String errorMsg;
        // A resource id of 0 passes null for that text to NetFailedView.show.
        if (errorMsgRes != 0) {
            errorMsg = getString(errorMsgRes);
        } else {
            errorMsg = null;
        }

        String retryBtnMsg;

        if (retryBtnTextRes != 0) {
            retryBtnMsg = getString(retryBtnTextRes);
        } else {
            retryBtnMsg = null;
        }

        errorView.show(errorMsg, retryBtnMsg);

        failedLayout.setVisibility(View.VISIBLE);

        if (failedLayout.getChildCount() == 0) {
            failedLayout.addView(errorView.getView());
        }

    }

    /**
     * 隐藏错误页面
     */
    private void hideErrorView() {
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }

        if (this.listView != null) {
            // Hiding the error page always brings the list back.
            listView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示错误状态
     */
    private void showErrorState() {

        // The message depends on connectivity when the error is shown, not on why the request
        // failed; both retry actions reload the first page.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorView(R.string.network_unavailable_check, R.string.click_retry, () -> onNetworkRetry());
        } else {
            showErrorView(R.string.dub_picks_no_data_hint, R.string.click_retry, () -> onEmptyRetry());
        }
        // 隐藏进度条
        hideProgressLayout();
    }

    /**
     * 无网络点击重试
     */
    private void onNetworkRetry() {
        loadData(false);
    }

    /**
     * 没数据点击重试
     */
    private void onEmptyRetry() {
        loadData(false);
    }

    /**
     * 显示进度布局
     */
    private void showProgressLayout() {
        // Progress shows only if the loading view was added in onCreate; the error page is hidden
        // either way.
        if (progressLayout == null || progressLayout.getChildCount() == 0) {
            // do nothing
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // 隐藏错误页面
        hideErrorView();
    }



    /**
     * 隐藏进度布局
     */
    public final void hideProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }


    public static void start(Context context,String subType,String title) {
        Intent intent = new Intent(context, DubPicksListActivity.class);
        intent.putExtra("sub_type",subType);
        intent.putExtra("title",title);
        // With a null context nothing is started.
        if (context != null) {
            context.startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        if (view == backButton) {
            onBackPressed();
        }
    }
}
