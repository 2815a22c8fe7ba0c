/*
 * Lists dubbing picks for one sub type, passed in as "sub_type", and loads further pages when the
 * user pulls up at the bottom. Each response is appended to the shared picks list, and pageToken
 * carries the paging cursor from one request to the next. The first load shows an error or empty
 * view when it fails or returns nothing. A failed or empty refresh instead shows an end footer and
 * switches pull-up off.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.daily.adapter.DailyPicksAdapter;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.data.parser.DataParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.widget.FootRefreshView;
import com.baidu.baidutranslate.widget.PullUpRefreshListView;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@ViewOptions(enabled = true)
public class DubPisksListFragment extends IOCFragment {

    private PullUpRefreshListView listView;
    /**
     * Collects every page received so far; pages are only appended and the list is never cleared.
     */
    private List<DailyPicksData> picks = new ArrayList<>();
    private DailyPicksAdapter adapter;
    private String subType;
    private View footer;
    /**
     * Null for the first request. It moves on only when a response carries a non-empty cursor, so
     * a response without one leaves the next request using the same token.
     */
    private String pageToken = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dub_picks_list, container, false);
        listView = (PullUpRefreshListView) view.findViewById(R.id.listview);
        // The end-of-list footer; showEndFooter adds it once there is nothing more to load.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_refresh_complete_footer, null);
        LinearLayout refreshLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_daily_picks_list_footer, null);
        // The loading indicator starts at once and sits at index 1 of the footer layout used
        // during pull-up refresh.
        FootRefreshView footRefreshView = new FootRefreshView(getActivity(), 0);
        footRefreshView.startLoading();
        refreshLayout.addView(footRefreshView.getView(), 1);
        listView.setFootRefreshView(refreshLayout);
        listView.setOnRefreshListener(() -> {
            refreshData();
        });
        Bundle bundle = getArguments();
        // Without a sub type no request is made and only the error or empty view is shown.
        if (bundle != null && bundle.containsKey("sub_type")) {
            subType = bundle.getString("sub_type");
            setTitleText(bundle.getString("title"));
            loadData(false);
        } else {
            showErrorOrEmpty();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void refreshData() {
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // The offline check stops only first loads. A pull-up refresh still calls the API and ends
        // up in onFailure when the network is down.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !isRefresh) {
            showErrorOrEmpty();
            return;
        }

        DiscoverApi.getDubListBySubtype(getActivity(), subType, pageToken, new SimpleCallback() {

            @Override
            protected void onSuccess(int resultCode, Object resultObject) {
                String jsonRes = (String) resultObject;
                super.onSuccess(resultCode, jsonRes);
                List<DailyPicksData> dailyPicksData = DataParser.parseDailyPicks(jsonRes);
                String nextToken = DataParser.parseNextCursor(jsonRes);
                // An empty cursor keeps the previous token instead of clearing it.
                if (!TextUtils.isEmpty(nextToken)) {
                    pageToken = nextToken;
                }

                hideFailedView();
                // An empty page on a first load shows the empty or offline hint. On a refresh it
                // shows the end footer after 1.5 s.
                if (dailyPicksData == null || dailyPicksData.size() == 0) {
                    if (!isRefresh) {
                        showErrorOrEmpty();
                    } else {
                        listView.postDelayed(() -> showEndFooter(), 1500L);
                    }
                    return;
                }

                // Created on the first non-empty page, which is why onResume checks it for null.
                if (adapter == null) {
                    adapter = new DailyPicksAdapter();
                }

                picks.addAll(dailyPicksData);
                adapter.setData(picks);
                adapter.notifyDataSetChanged();
                // The adapter is attached only once; later pages just notify it.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                }

                // On a first load whose rows are shorter than the screen, pull-up is switched off,
                // so no second page is requested.
                if (!isRefresh && ViewUtils.getListContentHeight(listView) < DensityUtil.getScreenHeight()) {
                    listView.setRefreshEnabled(false);
                }
                if (isRefresh) {
                    // After a refresh that added rows, the loading footer is closed 3 s later.
                    listView.postDelayed(() -> finishRefresh(), 3000L);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                hideFailedView();
                if (!isRefresh) {
                    showErrorOrEmpty();
                } else {
                    listView.postDelayed(() -> showEndFooter(), 1500L);
                }
            }
        });
    }

    /**
     * Closes the loading footer, adds the end footer, switches pull-up off and scrolls to the last
     * row so the footer is visible.
     */
    private void showEndFooter() {
        listView.finishLoading();
        listView.addFooterView(footer);
        listView.setRefreshEnabled(false);
        listView.setSelection(listView.getCount() - 1);
    }
    
    private void finishRefresh() {
        listView.finishLoading();
    }

    /**
     * The title is read back in onCreateView and passed to setTitleText.
     */
    public static void launch(Context context, String subType, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("sub_type", subType);
        bundle.putString("title", title);
        IOCFragmentActivity.start(context, DubPisksListFragment.class, bundle);
    }

    private void showErrorOrEmpty() {
        // The message depends on connectivity at the time of the failure. Both retry actions make
        // a fresh first load, which keeps the current pageToken.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                retryLoad();
            });
        } else {
            showFailedView(R.string.dub_picks_no_data_hint, R.string.click_retry, () -> {
                reloadData();
            });
        }
    }

    private void retryLoad() {
        loadData(false);
    }

    private void reloadData() {
        loadData(false);
    }
}
