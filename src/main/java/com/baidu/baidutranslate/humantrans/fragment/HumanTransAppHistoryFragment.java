/*
 * Shows a paged, pull-up-loaded list of app translation orders, with an edit mode for selecting
 * and deleting them. loadHistory fetches a page through TranslateApi. On success it either
 * replaces the adapter's rows (page 1) or appends them, then advances pageIndex and turns pull-up
 * loading on or off by whether the page came back full. The loading flag and pageIndex are shared
 * by every entry point: first view, resume, pull-up, retry and bus events. A request made while
 * another is running is therefore dropped. setEditing switches the top bar, title, bottom bar and
 * adapter selection mode together, and the select-all and delete buttons act on the adapter's
 * selection.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransAppAdapter;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.parse.TransOrderParser;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 人工翻译APP委托单历史记录页面
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_user_history_app_title,
        minHeight = R.string.edit)
public class HumanTransAppHistoryFragment extends PageFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullUpRefreshListView.OnRefreshListener {

    /**
     * Pull-up list; its footer shows loading progress and is reset in onFinish after every
     * request.
     */
    private PullUpRefreshListView listView;
    /**
     * Null until the first successful response creates it, so handlers that run before then must
     * not assume it exists.
     */
    private HumanTransAppAdapter adapter;

    /**
     * Bar holding the select-all and delete buttons; setEditing shows and hides it, and an empty
     * first page also hides it.
     */
    private View bottomView;
    private TextView selectAllButton, deleteButton;

    /**
     * Page to request next. It is set to the requested page when a load starts and advanced only
     * after a non-empty success, so retries and pull-up reuse it after a failure.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; onFinish clears it, and loadHistory calls made in between
     * are ignored rather than queued.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to ApiResponse events; the unregister in onDestroy ends the subscription when
        // the fragment goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_history_app, container, false);
        listView = (PullUpRefreshListView) contentView.findViewById(R.id.history_list);
        bottomView = contentView.findViewById(R.id.history_bottom_view);
        selectAllButton = (TextView) contentView.findViewById(R.id.history_select_all_btn);
        deleteButton = (TextView) contentView.findViewById(R.id.history_delete_btn);

        // Adds the footer used for pull-up progress; resetFootView in onFinish restores it after
        // each request.
        listView.addFootView();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The first load asks for page 1 with 100 rows, the same page size the page-number
        // arithmetic in the success handler divides by.
        loadHistory(1, 100);
        return contentView;
    }

    /**
     * On first display onResume runs right after onCreateView; if that first request is still in
     * flight, the loading guard drops this reload.
     */
    @Override
    public void onResume() {
        // Reloads page 1 sized to cover every loaded row. With 250 rows loaded it asks for 300, so
        // the list is replaced without shrinking. With fewer than 100 it still asks for 100.
        super.onResume();
        // 界面恢复时刷新已加载的列表
        loadHistory(1, Math.max(100, adapter == null ? 0 : (adapter.getCount() + 99) / 100 * 100));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        if (adapter != null && adapter.isSelectionMode()) { // 编辑状态的话，返回则结束编辑
            // Reached only in selection mode, so the argument is false and editing ends; returning
            // true keeps the page from closing.
            setEditing(!adapter.isSelectionMode());
            return true;
        }
        return super.onBackPressed();
    }

    private void loadHistory(int pageNo, int pageSize) {
        // A call made during a running request is dropped, not retried later.
        if (loading) {
            return;
        }

        loading = true;
        // Stored before the request so the callbacks can tell page 1 (replace rows, show errors)
        // from later pages (append, stay silent on errors).
        this.pageIndex = pageNo;

        TranslateApi.fetchOrderList(getActivity(), pageNo, pageSize, new JsonCallback() {

            @Override
            protected final void onSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                super.onSuccess(json);
                // optInt yields 0 when errno is absent, so a response without it is treated as
                // success.
                boolean success = json.optInt("errno") == 0;

                if (success) {
                    listView.setVisibility(View.VISIBLE);
                    hideFailedView();
                    setTopbarCommitVisibility(View.VISIBLE);

                    List<TransOrderInfo> orders = new TransOrderParser().parse(json, "data");
                    // Once the fragment is detached, the callback stops before the adapter is
                    // created or filled.
                    if (getActivity() == null) {
                        return;
                    }

                    if (adapter == null) {
                        adapter = new HumanTransAppAdapter();
                    }
                    // Attaches the adapter once; later pages reuse the same instance.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }

                    if (pageIndex == 1) { // 第一页的时候代表初次加载或刷新，则用于替换原有的数据
                        adapter.setOrders(orders);
                    } else {
                        adapter.appendOrders(orders);
                    }
                    adapter.notifyDataSetChanged();

                    // An empty first page hides the edit bar and shows the no-record hint. Its
                    // retry repeats page 1, because pageIndex only advances when rows arrive.
                    if (pageIndex == 1 && (orders == null || orders.isEmpty())) {
                        bottomView.setVisibility(View.GONE);
                        showFailedView(R.string.human_trans_user_no_record, R.string.click_retry,
                                () -> retryLoadAfterEmpty());
                    }

                    if (orders != null && orders.size() > 0) {
                        // Worked example: a resume reload returning 300 rows sets pageIndex to
                        // 300/100+1 = 4, so the next pull-up asks for page 4 at size 100. A first
                        // load of 100 rows gives 2. Later pages simply add one.
                        pageIndex = pageIndex == 1 ? orders.size() / 100 + 1 : pageIndex + 1;
                    }

                    // Fewer rows than requested, or none, is taken as the last page, and pull-up
                    // loading is switched off. A full page switches it back on.
                    if (orders == null || orders.size() < pageSize) {
                        listView.setRefreshEnabled(false);
                    } else {
                        listView.setRefreshEnabled(true);
                    }
                } else {
                    // An error response on a later page leaves the loaded rows in place; only a
                    // first-page error swaps the list for the retry view.
                    if (getActivity() == null) {
                        return;
                    }
                    // 初次加载失败，界面加载失败提示
                    if (pageIndex == 1) {
                        // Hides the top-bar edit action together with the list while the failure
                        // view is shown.
                        setTopbarCommitVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        showFailedView(R.string.network_unavailable_check,
                                R.string.click_retry, () -> retryLoad());
                    }
                }
            }

            @Override
            protected final void onFailure(Throwable error) {
                // Transport failure gets the same first-page handling as an error response, after
                // the same detached-fragment check.
                if (getActivity() == null) {
                    return;
                }

                // 初次加载失败，界面加载失败提示
                if (pageIndex == 1) {
                    setTopbarCommitVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.network_unavailable_check,
                            R.string.click_retry, () -> retryLoad());
                }
            }

            @Override
            protected final void onFinish() {
                super.onFinish();

                // Clearing the flag here lets the next load start; the null check covers a view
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
        // Retries the page that failed; pageIndex still holds it because it advances only after
        // rows arrive.
        loadHistory(pageIndex, 100);
    }

    /**
     * 点击刷新加载历史
     */
    private void retryLoadAfterEmpty() {
        // After an empty first page pageIndex is still 1, so this repeats the first-page request.
        loadHistory(pageIndex, 100);
    }

    @Override
    public void onTopbarCommitClick() {
        // The edit toggle does nothing until at least one row is loaded.
        if (adapter != null && adapter.getCount() > 0) {
            setEditing(!adapter.isSelectionMode());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-up asks for the page in pageIndex at the fixed size of 100.
        loadHistory(pageIndex, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            if (adapter.isSelectionMode()) { // 在编辑状态则切换选中
                adapter.toggleSelection(position); // 切换选择状态
                // Delete stays enabled only while at least one row is selected.
                updateDeleteButtonState();
            } else { // 否则点击跳转详情
                adapter.openDetail(getActivity(), position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press only enters selection mode. Returning true consumes the event, so no item
        // click follows it.
        if (!adapter.isSelectionMode()) {
            setEditing(true);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_select_all_btn : // 全选 或 取消全选
                // While not every row is selected, the button selects all and sets its label from
                // what selectAll returns. Otherwise the same button clears the selection.
                if (adapter != null && adapter.getSelectedCount() < adapter.getCount()) {
                    boolean isSelected = adapter.selectAll();
                    updateDeleteButtonState();
                    if (isSelected) {
                        selectAllButton.setText(R.string.human_trans_unselect_all);
                    } else {
                        selectAllButton.setText(R.string.human_trans_select_all);
                    }
                } else if (adapter != null) {
                    adapter.clearSelection();
                    updateDeleteButtonState();
                    selectAllButton.setText(R.string.human_trans_select_all);
                }
                break;
            case R.id.history_delete_btn: // 删除
                // Confirmation and deletion are handed to the adapter, with the activity as
                // context.
                adapter.confirmDelete(getActivity());
                break;
        }
    }

    /**
     * 收到刷新事件，列表为空时重新加载，或根据选择状态更新全选按钮
     * @param response 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        // The list-refresh key triggers a reload only when the adapter holds no rows, and it
        // leaves editing mode first.
        if ("human_trans_order_app_list".equals(response.getKey()) // 刷新事件为人工翻译列表刷新
                && adapter != null && adapter.getCount() == 0) {
            setEditing(false);
            loadHistory(1, 100);
        } else if ("human_trans_order_app_status_change".equals(response.getKey())) { // 委托单状态修改
            if (adapter == null) {
                return;
            }
            if (adapter.getSelectedCount() < adapter.getCount()) { // 没有全选状态
                selectAllButton.setText(R.string.human_trans_select_all);
            } else {
                selectAllButton.setText(R.string.human_trans_unselect_all);
            }
        }
    }

    /**
     * 进入/退出编辑状态，刷新按钮，取消状态时应恢复所有状态
     * @param editing 是否进入编辑状态
     */
    private void setEditing(boolean editing) {
        if (adapter == null) {
            return;
        }

        // Entering edit mode starts with delete disabled; updateDeleteButtonState enables it once
        // a row is selected.
        if (editing) {
            setTopbarCommitTextResId(R.string.complete);
            setTitleText(R.string.edit);
            setTopbarBackVisibility(View.GONE);
            adapter.setSelectionMode(true);

            bottomView.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
        } else {
            setTopbarCommitTextResId(R.string.edit);
            setTitleText(R.string.human_trans_user_history_app_title);
            setTopbarBackVisibility(View.VISIBLE);
            adapter.setSelectionMode(false);

            // Leaving edit mode hides the bottom bar and resets the select-all label.
            bottomView.setVisibility(View.GONE);
            selectAllButton.setText(R.string.human_trans_select_all);
        }
    }

    /**
     * 根据当前选中的列表项修改删除按钮状态
     */
    private void updateDeleteButtonState() {
        if (adapter.getSelectedCount() > 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * 跳转APP委托单历史记录
     * @param context 上下文
     */
    public static void start(Context context) {
        // Opens this page in the host activity with no arguments.
        IOCFragmentActivity.startPage(context, HumanTransAppHistoryFragment.class, null);
    }
}
