/*
 * Shows dub picks in a pull-up-refresh list with a header view and a loading footer. loadData
 * checks connectivity, then builds the header, the adapter and an empty item list, and requests
 * the first page. Later pages come from a pull-up refresh that passes the stored cursor. Each
 * response updates the cursor and appends the parsed items. For non-refresh loads, the raw
 * response and cursor are also cached in UserSettings. An empty or failed first load shows the
 * cached response instead. An empty refresh adds an end footer and disables further refreshing.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.FragmentConfig;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.view.FooterLoadingView;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.daily.widget.DailyPicksHeaderView;
import com.baidu.baidutranslate.data.parser.DataParser;
import com.baidu.baidutranslate.discover.adapter.DailyPicksAdapter;
import com.baidu.baidutranslate.util.HumanTransApi;
import com.baidu.baidutranslate.util.UserSettings;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音精选
 */
@FragmentConfig(showTitleBar = true, titleRes = R.string.function_dub_picks)
public class DubPicksFragment extends IOCFragment  {

    /**
     * Every loaded page is appended here, and the adapter is given this whole list each time.
     */
    private List<DailyPicksData> items;
    private DailyPicksAdapter adapter;
    private UserSettings picksCache;
    /**
     * Cursor for the next page: null on the first request, then the last non-empty cursor from a
     * response or from the cache.
     */
    private String nextCursor = null;
    private PullUpRefreshListView listView;
    private View footerView;
    private DailyPicksHeaderView headerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dub_picks, container, false);
        // Added under the list only once a refresh brings no more items.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_refresh_complete_footer, null);
        listView = (PullUpRefreshListView) rootView.findViewById(R.id.picks_listview);
        LinearLayout footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_daily_picks_list_footer, null);
        // Started right away and inserted at index 1 of the footer layout, which the list uses as
        // its refresh view.
        FooterLoadingView footerLoadingView = new FooterLoadingView(getActivity(), 0);
        footerLoadingView.start();
        footView.addView(footerLoadingView.getView(), 1);
        listView.setFootRefreshView(footView);

        listView.setOnRefreshListener(DubPicksFragment.this::onRefresh);
        loadData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void loadData(){
        if (!NetUtils.isNetworkAvailable(getContext())) {
            if(listView != null){
                listView.setVisibility(View.GONE);
            }

            // The retry action re-enters this method, which builds the header and adapter only
            // after the network check passes.
            showFailedView(R.string.net_work_error, R.string.click_retry, () -> loadData());
            return;
        }

        if(listView != null){
            listView.setVisibility(View.VISIBLE);
        }

        hideFailedView();

        picksCache = UserSettings.getInstance(getActivity());

        headerView = new DailyPicksHeaderView(getActivity());
        View headView = headerView.getView();
        listView.addHeaderView(headView);

        // Starts empty so this load does not append to items from an earlier load.
        items = new ArrayList<>();

        if (adapter == null) {
            adapter = new DailyPicksAdapter();
        }
        listView.setAdapter(adapter);
        fetchPicks(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing rows whenever the fragment resumes; no new data is fetched here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchPicks(final boolean isRefresh) {
        // When offline, a refresh only stops its indicator. A first load goes to showItems with no
        // data, which falls back to the cache.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            if (isRefresh) {
                listView.onRefreshComplete();
            } else {
                showItems(null, false);
            }
            return;
        }

        HumanTransApi.requestDubPicks(getActivity(), nextCursor, new AsyncCallback() {
            @Override
            protected void onResponse(int i, Object o) {
                super.onResponse(i, o);
                String data = (String)o;
                String nextH5Cursor = DataParser.parseNextCursor(data);
                // An empty cursor in the response leaves the previous value in place.
                if (!TextUtils.isEmpty(nextH5Cursor)) {
                    nextCursor = nextH5Cursor;
                }
                List<DailyPicksData> items = DataParser.parseDailyPicks(data);
                showItems(items, isRefresh);
                // Only non-refresh loads are cached, so the cache holds the initial response and
                // the cursor that follows it.
                if (!isRefresh) {
                    picksCache.setDubPicksData(data);
                    picksCache.setDubPicksCursor(nextCursor);
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // A failure is treated like an empty result: the cache fallback for a first load,
                // or the end of the list for a refresh.
                showItems(null, isRefresh);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerView != null) {
            headerView.release();
        }
    }

    private List<DailyPicksData> loadCachedItems() {
        String dataStr = picksCache.getDubPicksData();
        nextCursor = picksCache.getDubPicksCursor();
        if (!TextUtils.isEmpty(dataStr)) {
            return DataParser.parseDailyPicks(dataStr);
        }
        return null;
    }

    private void showItems(List<DailyPicksData> data, boolean isRefresh) {
        // Results that arrive after the fragment is hidden or detached are dropped.
        if (!isVisible() || getActivity() == null || !isAdded()) {
            return;
        }
        // An empty refresh waits 1.5 s, then shows the end footer and switches refresh off.
        if ((data == null || data.size() == 0) && isRefresh) {
            listView.postDelayed(() -> showEndOfList(), 1500);
            return;
        }
        // An empty first load falls back to the cached response, which also restores the cached
        // cursor. With no cache, nothing is shown.
        if ((data == null || data.size() == 0) && !isRefresh) {
            data = loadCachedItems();
            if (data == null || data.size() == 0) {
                return;
            }
        }

        // Example: a 10-item first page followed by an 8-item refresh leaves 18 items in the list.
        items.addAll(data);
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        if (isRefresh) {
            // The refresh indicator is kept for 3 s after new items appear.
            listView.postDelayed(() -> stopRefresh(), 3000);
        }
    }

    private void showEndOfList() {
        listView.onRefreshComplete();
        listView.addFooterView(footerView);
        listView.setRefreshEnabled(false);
        // getCount includes the footer, so this scrolls to the newly added end footer.
        listView.setSelection(listView.getCount() - 1);
    }

    private void stopRefresh() {
        listView.onRefreshComplete();
    }

    private void onRefresh() {
        fetchPicks(true);
    }

}
