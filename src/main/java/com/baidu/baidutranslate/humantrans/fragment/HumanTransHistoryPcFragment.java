/*
 * Fetches a paged list of task orders through fetchWebOrderList and shows it in a list that loads
 * more on pull-up; tapping a row only shows a notice. loadHistory is guarded by the loading flag
 * and records the page it asks for. Its callback replaces the rows for page 1 or appends them,
 * advances page by one after a non-empty reply, and turns off pull-up after a reply of under 100
 * rows. Any error hides the list and shows a retry view that asks for the same page again.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransPcAdapter;
import com.baidu.baidutranslate.humantrans.parse.TaskOrderParser;
import com.baidu.baidutranslate.humantrans.data.TaskDetailData;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.http.JsonResponseCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.List;

import org.json.JSONObject;

@ViewOptions(visible = true, minWidth = R.string.human_trans_user_history_pc_title)
public class HumanTransHistoryPcFragment extends IOCFragment implements AdapterView.OnItemClickListener, PullUpRefreshListView.OnRefreshListener {
    private PullUpRefreshListView listView;
    private HumanTransPcAdapter adapter;
    /**
     * True while a request is in flight; loadHistory drops calls until onFinish clears it.
     */
    private boolean loading;
    /**
     * Next page to request. Only a non-empty successful reply advances it, so retries and pull-ups
     * after an error ask for the same page.
     */
    private int page = 1;

    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, HumanTransHistoryPcFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_history_pc, container, false);
        listView = (PullUpRefreshListView) view.findViewById(R.id.history_list);
        listView.addFootView();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The first load uses page's starting value of 1.
        loadHistory(page);
        return view;
    }

    private void loadHistory(final int requestPage) {
        if (loading) {
            return;
        }
        loading = true;
        // Recorded before the request because the callback reads page to choose between replacing
        // and appending.
        this.page = requestPage;
        TranslateApi.fetchWebOrderList(getActivity(), requestPage, new JsonResponseCallback() {
            @Override
            protected final void onSuccess(Object result) {
                JSONObject jsonResult = (JSONObject) result;
                super.onSuccess(jsonResult);
                // 数据出错，显示失败页面
                if (jsonResult.optInt("errno") != 0) {
                    // Errors on any page, not only page 1, hide the whole list, including rows
                    // already loaded.
                    if (getActivity() != null) {
                        listView.setVisibility(View.GONE);
                        showFailedView(R.string.network_unavailable_check, R.string.click_retry, new com.baidu.baidutranslate.common.view.NetFailedView.RetryListener() {
                            @Override
                            public void onClick() {
                                retryLoad();
                            }
                        });
                    }
                    return;
                }

                hideFailedView();
                listView.setVisibility(View.VISIBLE);
                // The parser may return null; that counts as an empty page below.
                List<TaskDetailData> data = new TaskOrderParser().parse(jsonResult, "data");
                if (getActivity() != null) {
                    listView.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new HumanTransPcAdapter();
                    }
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    // Page 1 replaces the adapter's rows; later pages are added after them.
                    if (page == 1) {
                        adapter.setItems(data);
                    } else {
                        adapter.addItems(data);
                    }
                    // Example: page 1 returns 100 rows, so page becomes 2 and pull-up stays on;
                    // page 2 returns 40 rows, so page becomes 3 and pull-up is turned off.
                    if (data != null && data.size() > 0) {
                        page++;
                    }
                    if (data == null || data.size() < 100) { // 没有更多数据时关闭刷新
                        listView.setRefreshEnabled(false);
                    }
                }
            }

            @Override
            protected final void onFailure(Throwable error) {
                super.onFailure(error);
                if (getActivity() != null) {
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.network_unavailable_check, R.string.click_retry, new com.baidu.baidutranslate.common.view.NetFailedView.RetryListener() {
                        @Override
                        public void onClick() {
                            retryLoad();
                        }
                    });
                }
            }

            @Override
            protected final void onFinish() {
                // Runs after both success and failure; clearing loading here is what lets a retry
                // or pull-up start another request.
                super.onFinish();
                loading = false;
                if (listView != null) {
                    listView.resetFootView();
                }
            }
        });
    }

    /**
     * Asks for page again, which still holds the failed page because failures never advance it.
     */
    private void retryLoad() {
        LogUtil.debug("点击了刷新功能");
        loadHistory(page);
    }

    @Override
    public void onRefresh() {
        loadHistory(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows never open anything; every tap just shows a notice.
        ToastUtil.show(R.string.human_trans_history_pc_disable);
    }
}
