/*
 * Shows the user's app human translation orders in a list that loads more rows on pull-up, with an
 * edit mode for selecting and deleting orders. Every fetch goes through loadHistory, which the
 * loading flag guards and which records the page it asks for. Its callback replaces the adapter's
 * rows for page 1 or appends them for later pages, then advances page and turns off pull-up after
 * a reply of under 100 rows. An error or empty result on page 1 swaps the list for a retry view.
 * setEditMode keeps the title, back button, bottom bar and adapter selection in step whenever edit
 * mode is entered or left.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransAppAdapter;
import com.baidu.baidutranslate.humantrans.parse.TransOrderParser;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.http.JsonResponseCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles its own row taps and long presses, the two bottom-bar buttons and pull-up refresh, and
 * receives ApiResponse events through EventBus between onCreate and onDestroy.
 */
@ViewOptions(visible = true, minWidth = R.string.human_trans_user_history_app_title, minHeight = R.string.edit)
public class HumanTransHistoryAppFragment extends IOCFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullUpRefreshListView.OnRefreshListener {
    private PullUpRefreshListView listView;
    private HumanTransAppAdapter adapter;
    /**
     * Next page to request. loadHistory sets it to the requested page, and a successful non-empty
     * response moves it on by the number of 100-row pages requested, so page 1 in the callbacks
     * means "replace the list".
     */
    private int page = 1;
    /**
     * True from the start of a request until its onFinish runs; while it is set, any further
     * loadHistory call is dropped, not queued.
     */
    private boolean loading;

    private TextView selectAllButton;
    private TextView deleteButton;
    /**
     * Container of the select-all and delete buttons; it is visible only in edit mode.
     */
    private View bottomView;

    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, HumanTransHistoryAppFragment.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the whole life of
        // the fragment, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_history_app, container, false);
        listView = (PullUpRefreshListView) view.findViewById(R.id.history_list);
        bottomView = view.findViewById(R.id.history_bottom_view);
        selectAllButton = (TextView) view.findViewById(R.id.history_select_all_btn);
        deleteButton = (TextView) view.findViewById(R.id.history_delete_btn);

        // The footer serves as the loading indicator, and onFinish resets it after each request.
        listView.addFootView();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The first load asks for page 1 with 100 rows; pull-up, the retry views and the list
        // event also use 100 rows.
        loadHistory(1, 100);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 with a size of at least the rows already shown, rounded up to whole
        // 100-row pages, so those rows survive the replace. With 250 rows this asks for page 1
        // with 300 items. The call is ignored if the first load is still running.
        loadHistory(1, Math.max(100, adapter == null ? 0 : (adapter.getCount() + 99) / 100 * 100));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode the back key only leaves edit mode and consumes the press; otherwise the
        // base class handles it.
        if (adapter != null && adapter.isSelectionMode()) {
            setEditMode(!adapter.isSelectionMode());
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * pageSize is expected to be a multiple of 100, because a non-empty reply advances page by
     * pageSize / 100. Example: onResume with 250 rows calls (1, 300); a non-empty reply sets page
     * to 4, so the next pull-up asks for page 4 with 100 rows.
     */
    private void loadHistory(final int requestPage, final int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        // Set before the request because the callbacks read this field, not requestPage, to choose
        // between replacing and appending.
        this.page = requestPage;
        TranslateApi.fetchOrderList(getActivity(), requestPage, pageSize, new JsonResponseCallback() {
            @Override
            protected final void onSuccess(Object result) {
                JSONObject jsonResult = (JSONObject) result;
                super.onSuccess(jsonResult);
                // A non-zero errno counts as failure. Only page 1 gets the full-screen retry view;
                // a failed later page keeps the current rows and page value, so the next pull-up
                // asks for that page again.
                if (jsonResult.optInt("errno") != 0) {
                    // UI work is skipped when the reply arrives after the fragment has been
                    // detached.
                    if (getActivity() != null && page == 1) {
                        setTopbarCommitVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        showFailedView(R.string.network_unavailable_check, R.string.click_retry, new com.baidu.baidutranslate.common.view.NetFailedView.RetryListener() {
                            @Override
                            public void onClick() {
                                retryLoadPage();
                            }
                        });
                    }
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                hideFailedView();
                setTopbarCommitVisibility(View.VISIBLE);
                // The parser may return null; the null checks below treat that the same as an
                // empty page.
                List<TransOrderInfo> data = new TransOrderParser().parse(jsonResult, "data");
                if (getActivity() != null) {
                    // The adapter is created on the first successful reply, which is why other
                    // methods check it for null.
                    if (adapter == null) {
                        adapter = new HumanTransAppAdapter();
                    }
                    // The adapter is attached once, and later replies reuse it.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    if (page == 1) {
                        adapter.setOrders(data);
                    } else {
                        adapter.appendOrders(data);
                    }
                    adapter.notifyDataSetChanged();
                    // 第一页没有数据时隐藏底部的全选和删除栏
                    if (page == 1 && (data == null || data.isEmpty())) {
                        bottomView.setVisibility(View.GONE);
                        // Retrying from the empty view reloads page 1, since page is not advanced
                        // for an empty result.
                        showFailedView(R.string.human_trans_user_no_record, R.string.click_retry, new com.baidu.baidutranslate.common.view.NetFailedView.RetryListener() {
                            @Override
                            public void onClick() {
                                reloadCurrentPage();
                            }
                        });
                    }
                    if (data != null && data.size() > 0) {
                        page += pageSize / 100;
                    }
                    // A reply under 100 rows marks the end of the list; nothing in this class
                    // turns pull-up back on afterwards.
                    if (data == null || data.size() < 100) { // 没有更多数据时关闭refresh
                        listView.setRefreshEnabled(false);
                    }
                }
            }

            @Override
            protected final void onFailure(Throwable error) {
                // retry
                if (getActivity() != null && page == 1) {
                    setTopbarCommitVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.network_unavailable_check, R.string.click_retry, new com.baidu.baidutranslate.common.view.NetFailedView.RetryListener() {
                        @Override
                        public void onClick() {
                            retryLoadPage();
                        }
                    });
                }
            }

            @Override
            protected final void onFinish() {
                // onFinish runs after both success and failure, and clearing loading here is what
                // lets the next loadHistory call through.
                super.onFinish();
                loading = false;
                if (listView != null) {
                    listView.resetFootView();
                }
            }
        });
    }

    /**
     * Used after a page 1 failure. page still holds the failed page, and the retry always asks for
     * 100 rows, even if the failed request was a larger onResume reload.
     */
    private void retryLoadPage() {
        // 重新加载失败的一页
        loadHistory(page, 100);
    }

    /**
     * Used from the empty-record view, where page is still 1.
     */
    private void reloadCurrentPage() {
        // 重新加载当前页
        loadHistory(page, 100);
    }

    @Override
    public void onTopbarCommitClick() {
        // Edit mode can be toggled only when the list has at least one row.
        if (adapter != null && adapter.getCount() > 0) {
            setEditMode(!adapter.isSelectionMode());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-up asks for page, which the last non-empty reply has already advanced.
        loadHistory(page, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // In edit mode a tap toggles the row's selection and updates the delete button;
            // otherwise the adapter opens the order's detail.
            if (adapter.isSelectionMode()) {
                adapter.toggleSelection(position);
                updateDeleteButton();
            } else {
                adapter.openDetail(getActivity(), position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press only enters edit mode and never leaves it. Returning true consumes the
        // press so it is not also handled as a tap.
        if (!adapter.isSelectionMode()) {
            setEditMode(true);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete_btn:
                adapter.confirmDelete(getActivity());
                break;
            case R.id.history_select_all_btn:
                // While any row is unselected, the button selects all and its label follows
                // selectAll's result; once every row is selected, the same button clears the
                // selection.
                if (adapter != null && adapter.getSelectedCount() < adapter.getCount()) {
                    boolean selectedAll = adapter.selectAll();
                    updateDeleteButton();
                    if (selectedAll) {
                        selectAllButton.setText(R.string.human_trans_unselect_all);
                    } else {
                        selectAllButton.setText(R.string.human_trans_select_all);
                    }
                } else if (adapter != null) {
                    adapter.clearSelection();
                    updateDeleteButton();
                    selectAllButton.setText(R.string.human_trans_select_all);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse eventMessage) {
        // A list event matters only when the adapter already holds no rows: edit mode is left and
        // page 1 is fetched again.
        if ("human_trans_order_app_list".equals(eventMessage.getKey())) {
            if (adapter != null && adapter.getCount() == 0) {
                setEditMode(false);
                loadHistory(1, 100);
            }
        } else if ("human_trans_order_app_status_change".equals(eventMessage.getKey())) {
            if (adapter == null) {
                return;
            }
            // Keeps the select-all label in step with the selection: with 2 of 3 rows selected it
            // reads select all, with 3 of 3 unselect all.
            if (adapter.getSelectedCount() < adapter.getCount()) {
                selectAllButton.setText(R.string.human_trans_select_all);
            } else {
                selectAllButton.setText(R.string.human_trans_unselect_all);
            }
        }
    }

    /**
     * 设置列表显示状态
     * @param editMode 是否是可编辑模式，true可编辑，false不可编辑
     */
    private void setEditMode(boolean editMode) {
        // Does nothing until the first successful load has created the adapter.
        if (adapter == null) {
            return;
        }
        if (editMode) {
            setTopbarCommitTextResId(R.string.complete);
            setTitleText(R.string.edit);
            setTopbarBackVisibility(View.GONE);
            adapter.setSelectionMode(true);
            bottomView.setVisibility(View.VISIBLE);
            // Delete starts disabled; updateDeleteButton enables it once a row is selected.
            deleteButton.setEnabled(false);
        } else {
            setTopbarCommitTextResId(R.string.edit);
            setTitleText(R.string.human_trans_user_history_app_title);
            setTopbarBackVisibility(View.VISIBLE);
            adapter.setSelectionMode(false);
            bottomView.setVisibility(View.GONE);
            // Leaving edit mode resets the label, so the next edit session starts at select all.
            selectAllButton.setText(R.string.human_trans_select_all);
        }
    }

    private void updateDeleteButton() {
        // Delete is enabled exactly when at least one row is selected.
        if (adapter.getSelectedCount() > 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }
}
