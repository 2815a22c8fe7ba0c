/*
 * Shows the PC translation orders in a pull-up-loaded list. loadPcHistory requests a page number
 * through TranslateApi.fetchWebOrderList. Page 1 replaces the adapter's items and later pages are
 * appended. pageIndex advances by one after each non-empty page, and a page with fewer than 100
 * items switches pull-up loading off. The loading flag drops requests made while one is running,
 * and any failure on any page replaces the list with a retry view. Tapping an item only shows a
 * toast.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransPcAdapter;
import com.baidu.baidutranslate.humantrans.data.TaskDetailData;
import com.baidu.baidutranslate.humantrans.parse.TaskOrderParser;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 人工翻译PC委托单历史记录页面
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_user_history_pc_title)
public class HumanTransPcHistoryFragment extends PageFragment implements
        AdapterView.OnItemClickListener, PullUpRefreshListView.OnRefreshListener {

    private PullUpRefreshListView listView;
    private HumanTransPcAdapter adapter;

    /**
     * Next page to request; it starts at 1 and increments only after a non-empty response, so
     * retry and pull-up ask for the same page again after a failure or an empty page.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; onFinish clears it, and calls made in between are
     * ignored.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_history_pc, container, false);
        listView = (PullUpRefreshListView) contentView.findViewById(R.id.history_list);

        listView.addFootView();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // The first load asks for pageIndex, which is 1 on a new fragment.
        loadPcHistory(pageIndex);
        return contentView;
    }

    private void loadPcHistory(int taskNum) {
        if (loading) {
            return;
        }

        loading = true;
        this.pageIndex = taskNum;
        TranslateApi.fetchWebOrderList(getActivity(), taskNum, new JsonCallback() {

            @Override
            protected final void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                super.onSuccess(json);
                // optInt gives 0 when errno is missing, so such a response counts as success.
                boolean success = json.optInt("errno") == 0;

                if (success) {
                    hideFailedView();
                    listView.setVisibility(View.VISIBLE);
                    List<TaskDetailData> orders = new TaskOrderParser().parse(json, "data");
                    // Once the fragment is detached, the callback stops before the adapter is
                    // created or filled.
                    if (getActivity() == null) {
                        return;
                    }
                    listView.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new HumanTransPcAdapter();
                    }
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    if (pageIndex == 1) {
                        adapter.setItems(orders);
                    } else {
                        adapter.addItems(orders);
                    }

                    if (orders != null && orders.size() > 0) {
                        pageIndex++;
                    }

                    // 100 is taken as a full page: 100 items leave pull-up on for the next page,
                    // while 40 items or a null result turn it off.
                    if (orders == null || orders.size() < 100) {
                        listView.setRefreshEnabled(false);
                    }
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    // 初次加载失败，界面加载失败提示
                    listView.setVisibility(View.GONE);
                    // Unlike the app list, an error on a later page also hides the rows already
                    // loaded.
                    showFailedView(R.string.network_unavailable_check,
                            R.string.click_retry, () -> retryLoad());
                }
            }

            @Override
            protected final void onFailure(Throwable error) {
                // Transport failures get the same handling as an error response, after the
                // detached-fragment check.
                super.onFailure(error);
                if (getActivity() == null) {
                    return;
                }

                // 初次加载失败，界面加载失败提示
                listView.setVisibility(View.GONE);
                showFailedView(R.string.network_unavailable_check,
                        R.string.click_retry, () -> retryLoad());
            }

            @Override
            protected final void onFinish() {
                super.onFinish();

                // Clears the in-flight flag so the next load can run; the null check covers a view
                // that no longer exists.
                loading = false;
                if (listView != null) {
                    listView.resetFootView();
                }
            }

        });
    }

    /**
     * 点击刷新加载历史
     */
    private void retryLoad() {
        Logger.logInfo("点击了刷新功能");
        // Reloads the page that failed, since pageIndex was not advanced.
        loadPcHistory(pageIndex);
    }


    @Override
    public void onRefresh() {
        // Pull-up requests the page held in pageIndex.
        loadPcHistory(pageIndex);
    }

    /**
     * PC委托单不支持查看详情，点击时给出提示
     * @param adapterView 列表
     * @param view 列表项
     * @param position 所选位置
     * @param l 列表项id
     */
        @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // PC orders have no detail page, so every tap only shows this toast, whatever the
        // position.
        ToastUtils.show(R.string.human_trans_history_pc_disable);
    }

    /**
     * 启动PC委托单
     * @param context 上下文
     */
    public static void start(Context context) {
        // Opens this page in the host activity with no arguments.
        IOCFragmentActivity.startPage(context, HumanTransPcHistoryFragment.class, null);
    }
}
