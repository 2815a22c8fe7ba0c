/*
 * Builds the daily follow-read screen: a PunchHeader at the top and a paged list of dubbing picks
 * below it. Pages are fetched with pageToken and appended to picks. After each response,
 * successful or not, picks is pushed into the shared punchDataSet and the adapter. The first page
 * is requested from onResume while picks is empty, pull-up fetches the next page, and the top bar
 * button opens the calendar.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.daily.adapter.DailyPicksAdapter;
import com.baidu.baidutranslate.data.parser.DataParser;
import com.baidu.baidutranslate.discover.data.model.DailyPicksResponse;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.widget.PunchHeader;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.widget.PullUpRefreshListView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

@ViewOptions(enabled = true, minWidth = R.string.punch_title, maxLength = R.drawable.punch_calendar_selector)
public class PunchFragment extends IOCFragment {

    private PullUpRefreshListView listView; // 列表
    private PunchHeader header; // 列表头部
    private DailyPicksAdapter adapter; // 适配器
    private List<DailyPicksData> picks; // 列表数据
    /**
     * Shared with the header, which is built with it; fetchData gives it the current picks after
     * every response.
     */
    private DailyPicksResponse punchDataSet = new DailyPicksResponse(); // 打卡页数据
    private String pageToken; // 列表分页标识
    /**
     * A pull-up refresh requests the next page with the current pageToken.
     */
    private PullUpRefreshListView.OnRefreshListener refreshListener = () -> {
        refreshData();
    }; // 刷新回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_punch);

        header = new PunchHeader(getContext(), punchDataSet);
        listView = (PullUpRefreshListView) getView(R.id.list_punch);
        listView.addFootRefreshView();
        listView.setOnRefreshListener(refreshListener);
        listView.addHeaderView(header.getHeaderView());
        adapter = new DailyPicksAdapter();
        picks = new ArrayList<>();
        listView.setAdapter(adapter);

        // loadData(false) only checks the network and shows the list. The first page is requested
        // by onResume, which runs after this with picks still empty.
        loadData(false);
    }

    /**
     * Offline shows the error view and returns. Online shows the list and fetches a page only when
     * needUpdate is true.
     */
    private void loadData(boolean needUpdate) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkError();
            return;
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (needUpdate) {
            fetchData(false);
        }
    }

    /**
     * 获取列表数据
     * @param isRefresh 是否是刷新
     */
    private void fetchData(boolean isRefresh) {
        DiscoverApi.getDubList(getContext(), pageToken, new SimpleCallback() {

            @Override
            protected void onSuccess(Object result) {
                String jsonRes = (String)result;
                super.onSuccess(jsonRes);

                String nextToken = DataParser.parseNextCursor(jsonRes);
                // An empty cursor keeps the previous token, so the next request repeats the same
                // page.
                if (!TextUtils.isEmpty(nextToken)) {
                    pageToken = nextToken;
                }
                List<DailyPicksData> newPicks = DataParser.parseDailyPicks(jsonRes);
                // An empty or missing page adds nothing to picks either way; the adapter and the
                // dataset still get the unchanged list.
                if (!isRefresh && (newPicks == null || newPicks.isEmpty())) {
                    newPicks = new ArrayList<>();
                }
                if (newPicks != null) {
                    picks.addAll(newPicks);
                }
                adapter.setData(picks);
                adapter.notifyDataSetChanged();
                // 将数据更新到打卡页数据集
                punchDataSet.setPicks(picks);
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                error.printStackTrace();
                // A failure appends nothing, but still hands the same picks to the adapter and the
                // dataset so they stay in step.
                List<DailyPicksData> newPicks = null;
                if (!isRefresh) {
                    newPicks = new ArrayList<>();
                }
                if (newPicks != null) {
                    picks.addAll(newPicks);
                }
                adapter.setData(picks);
                adapter.notifyDataSetChanged();

                // 将数据更新到打卡页数据集
                punchDataSet.setPicks(picks);
            }

            @Override
            protected void onFinish() {
                // Runs after success or failure and closes the pull-up loading footer.
                super.onFinish();
                if (listView != null) {
                    listView.finishLoading();
                }
            }
        });
    }

    /**
     * 显示网络错误提示
     */
    private void showNetworkError() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
            onRetry();
        });
    }

    /**
     * 点击重试
     */
    private void onRetry() {
        // Reloads the header's punch info, hides the error and loads with a fetch, which requests
        // the next page.
        if (header != null) {
            header.loadPunchInfo();
        }
        hideFailedView();
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (header != null) {
            header.refresh();
        }

        // This runs on every resume, but a page is only requested while picks is still empty, so
        // returning to this screen does not append another page.
        loadData(picks.isEmpty());
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        // Records a calendar click event before opening the calendar.
        StatService.onEvent(getActivity(), "read_calendar", "[跟读]日历的点击次数 每日跟读首页");
        PunchCalendarFragment.launch(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (header != null) {
            // Every activity result is forwarded to the header, which looks at the request code
            // itself.
            header.onLoginResult(requestCode, resultCode);
        }
    }

    /**
     * 刷新
     */
    private void refreshData() {
        fetchData(true);
    }

    public static void launch(Context context) {
        IOCFragmentActivity.start(context, PunchFragment.class, null);
    }
}
