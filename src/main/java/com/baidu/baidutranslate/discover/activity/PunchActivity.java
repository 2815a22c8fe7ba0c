/*
 * Shows the daily follow-reading screen: a PunchHeader above a paged list fetched with
 * DiscoverApi.getDubList. Header and list share punchData, whose picks are set to the same
 * dataList the adapter shows after every response. onCreate only wires views and checks
 * connectivity. The first request comes from onResume, which asks for the list while dataList is
 * still empty. Later pages come from pull-up refresh, each response appending to dataList and
 * moving the lastId cursor. When offline the list is hidden and an error page offers reloadAll,
 * which refreshes the header and requests again.
 */
package com.baidu.baidutranslate.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.DailyPicksResponse;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.widget.PunchHeader;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日跟读
 */
@Route(path = "/discover/punch")
public class PunchActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    // 列表View
    private PullUpRefreshListView listView;
    // 头部View
    private PunchHeader punchHeader;
    // 返回按钮
    private View backButton;
    // 日历入口按钮
    private ImageView commitButton;
    // 头部打卡数据
    private DailyPicksResponse punchData = new DailyPicksResponse();
    // 列表adapter
    private FeedListAdapter feedAdapter;
    // 列表分页标识
    private String lastId;
    //进度布局
    private ViewGroup progressLayout;
    //进度View
    private LoadingView2 loadingView;
    //失败布局
    private ViewGroup failedLayout;
    //错误页
    private NetFailedView errorView;
    //列表数据
    private List<DailyPicksData> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarWhite(this);

        setContentView(R.layout.fragment_punch);

        //initView
        punchHeader = new PunchHeader(this, punchData);
        listView = findViewById(R.id.list_punch);
        backButton = findViewById(R.id.back_icon_btn);
        TextView titleTV = findViewById(R.id.title_text);
        commitButton = findViewById(R.id.commit_image_btn);
        failedLayout = findViewById(R.id.failed_layout);
        progressLayout = findViewById(R.id.progress_layout);

        //init list view
        listView.addFootView();
        listView.setOnRefreshListener(refreshListener);
        // The header row is added to the list before the adapter is created for it.
        listView.addHeaderView(punchHeader.getHeaderView());

        // The adapter is created once, with the "daily_reading" tag, and is always given the whole
        // accumulated dataList.
        feedAdapter = new FeedListAdapter(listView, "daily_reading");
        dataList = new ArrayList<>();

        //initData
        backButton.setOnClickListener(this);
        titleTV.setText(R.string.punch_title);
        commitButton.setOnClickListener(this);
        // If creating the loading view throws, progressLayout stays empty and showProgressLayout
        // never shows it.
        try {
            loadingView = new LoadingView2(this);
            progressLayout.addView(loadingView.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isNetRequest is false, so no request is sent here; the call only shows either the
        // offline error page or the list.
        loadData(false);
    }

    /**
     * 加载数据
     *
     * @param isNetRequest 是否是网络请求
     */
    private void loadData(boolean isNetRequest) {
        // Connectivity is checked on every call, including the one from onResume, so returning
        // without a connection hides the list and shows the error page even when items are already
        // loaded.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            hideProgressLayout();
            showStatusMessage(R.string.network_unavailable_check, R.string.click_retry);
            return;
        }

        if (this.listView != null) {
            listView.setVisibility(View.VISIBLE);
        }

        // 网络请求跟读列表
        if (isNetRequest) {
            requestPunchList(false);
        }
    }

    /**
     * 获取跟读列表
     *
     * @param isRefresh 是否刷新
     */
    private void requestPunchList(boolean isRefresh) {
        // The progress layout shows only while no cursor is stored, that is, before any response
        // has carried a lastId; later pages rely on the list footer instead.
        if (TextUtils.isEmpty(lastId)) {
            showProgressLayout();
        }
        // lastId is null on the first request and the stored cursor afterwards.
        DiscoverApi.getDubList(PunchActivity.this, lastId, new SimpleCallback() {
            @Override
            protected final void onSuccess(Object o) {
                super.onSuccess(o);
                //解析数据
                String respJsonStr = (String) o;
                String lastId = parseLastId(respJsonStr);
                // An empty or missing lastId keeps the previous cursor.
                if (!TextUtils.isEmpty(lastId)) {
                    PunchActivity.this.lastId = lastId;
                }

                List<DailyPicksData> pickList = parseDailyPicks(respJsonStr);
                // 如果没有更多数据时，不进行添加操作。
                List<DailyPicksData> appendList = (!isRefresh && (pickList == null || pickList.isEmpty())) ? new ArrayList<>() : pickList;
                // When no items come back, dataList stays as it was in both branches. With
                // isRefresh false a null or empty pickList becomes an empty list, and with
                // isRefresh true a null pickList is skipped by this check. For example, 3 new
                // items on a list of 10 give 13.
                if (appendList != null) {
                    dataList.addAll(appendList);
                }
                // The whole list goes to the adapter and to punchData after every response, so the
                // adapter and the header data hold the same accumulated items.
                feedAdapter.setItems(dataList);
                feedAdapter.notifyDataChanged();
                punchData.setPicks(dataList);
            }

            @Override
            protected final void onFailure(Throwable e) {
                super.onFailure(e);
                e.printStackTrace();
                // 如果没有更多数据时，不进行添加操作。
                List<DailyPicksData> appendList = !isRefresh ? new ArrayList<DailyPicksData>() : null;
                // A failed request adds nothing in either case, and the list is redrawn with what
                // it already holds.
                if (appendList != null) {
                    dataList.addAll(appendList);
                }
                feedAdapter.setItems(dataList);
                feedAdapter.notifyDataChanged();
                punchData.setPicks(dataList);
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                if (listView != null) {
                    // Runs after success or failure: the footer loading view is reset and the
                    // progress layout hidden.
                    listView.resetFootView();
                }
                hideProgressLayout();
            }
        });

    }

    /**
     * 解析获取每日跟读列表数据
     */
    private static List<DailyPicksData> parseDailyPicks(String respJSONStr) {
        List<DailyPicksData> dataList = new ArrayList<>();
        try {
            org.json.JSONObject object = new org.json.JSONObject(respJSONStr);

            // A non-zero error field gives null, while a missing one reads as 0. An empty data
            // array gives an empty list, and an exception returns whatever was collected before
            // it.
            if (object.optInt("error") != 0) {
                return null;
            }

            org.json.JSONArray dataJSONArray = object.optJSONArray("data");

            DailyPicksParser parser = new DailyPicksParser();

            if (CollectionUtils.isEmpty(dataJSONArray)) {
                //暂无跟读列表数据
                return dataList;
            }

            for (int i = 0; i < dataJSONArray.length(); i++) {
                DailyPicksData dailyPicksData = DailyPicksParser.parseDailyPick(dataJSONArray.optJSONObject(i));
                // Entries the parser cannot turn into data are skipped.
                if (dailyPicksData == null) {
                    continue;
                }
                dataList.add(dailyPicksData);
            }
            // 解析完成
            return dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * 获取分页标识
     */
    private static String parseLastId(String respJSONStr) {
        // Returns null when the text is not JSON or has no lastId key.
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
     * 显示错误信息
     */
    private void showStatusMessage(int errorMsgRes, int retryBtnTextRes) {
        if (listView != null) {
            // The list is hidden so that only the error page is visible.
            listView.setVisibility(View.GONE);
        }
        showErrorView(errorMsgRes, retryBtnTextRes, () -> reloadAll());
    }

    /**
     * 重新加载所有数据
     */
    private void reloadAll() {
        // Neither lastId nor dataList is cleared here, so the request continues from the stored
        // cursor and appends to the items already shown.
        if (punchHeader != null) {
            // 打卡头部数据刷新
            punchHeader.loadPunchInfo();
        }
        // 隐藏错误页面
        hideErrorView();

        // 刷新列表数据
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (punchHeader != null) {
            // Every return to this screen refreshes the header. The list is requested only while
            // no page has been loaded yet, since responses append to dataList.
            punchHeader.refresh();
        }
        // 刷新加载网络数据
        loadData(dataList.isEmpty());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, and the header gets the request and result codes for
        // its login handling.
        if (punchHeader != null) {
            punchHeader.onLoginResult(requestCode, resultCode);
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorView(int errorMsgRes, int retryBtnTextRes, NetFailedView.RetryListener listener) {
        // A single NetFailedView is reused, and its view is added to failedLayout only while that
        // layout is empty. A resource id of 0 passes null for that text.
        if (errorView == null) {
            errorView = new NetFailedView(this);
        }
        errorView.setRetryListener(listener);

        String errorMsg;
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
        // Also hides the progress layout, so the error page never shows together with the spinner.
        hideProgressLayout();
    }

    /**
     * 隐藏错误页面
     */
    private void hideErrorView() {
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }

        if (this.listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示进度布局
     */
    private void showProgressLayout() {
        // Progress shows only if the loading view was added in onCreate; the error page is hidden
        // either way.
        if (progressLayout == null || progressLayout.getChildCount() == 0) {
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

    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate
     * registers it. Pull-up calls requestPunchList(true), which fetches the page after the stored
     * lastId.
     */
    private PullUpRefreshListView.OnRefreshListener refreshListener = () -> refreshFromTop();

    /**
     * 上拉刷新时加载下一页数据
     */
    private void refreshFromTop() {
        requestPunchList(true);
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == commitButton) {
            //日历点击统计
            StatLogger.logEvent("read_calendar", "[跟读]日历的点击次数 每日跟读首页");
            PunchCalendarActivity.start(this);
        }
    }

    public static void start(Context context) {
        // With a null context nothing is started.
        if (context != null) {
            context.startActivity(new Intent(context, PunchActivity.class));
        }
    }
}
