/*
 * Shows every column, grouped, so the user can follow or unfollow each one and open its details.
 * loadData checks the network and attaches the adapter, then asks TranslateApi for the column
 * list. ColumnListCallback either shows the retry view or passes the parsed groups to
 * showColumnGroups, which flattens them into typed rows. Row actions arrive as ApiResponse events
 * on the main thread. Each follow or unfollow updates the local table, sets the AttentionManager
 * changed flag that MineAttentionFragment checks on return, and then calls the server, whose
 * callbacks may refresh attention state through refreshAdapter.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.funnyvideo.adapter.AllColumnsAdapter;
import com.baidu.baidutranslate.funnyvideo.data.model.ItemGroup;
import com.baidu.baidutranslate.funnyvideo.data.model.StepCounter;
import com.baidu.baidutranslate.funnyvideo.data.model.TypedItem;
import com.baidu.baidutranslate.funnyvideo.a.AttentionManager;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 所有专栏
 */
@ViewOptions(minWidth = R.string.all_columns, maxLength = R.drawable.close_btn_black)
public class MineAttentionAllColumnsFragment extends PageFragment {

    /**
     * Created once, in loadData, and kept across retries; showColumnGroups swaps its rows and
     * relies on it already existing.
     */
    AllColumnsAdapter mAdapter;

    @BindView(R.id.funny_mine_attention_all_column_list_view)
    ListView mListView;

    /**
     * Registers with EventBus before loading, so row events can reach onEventMainThread from the
     * first response onward; onDestroyView removes this registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funny_mine_attention_all_columns, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        loadData();
        return view;
    }

    @Override
    public void onTopbarCommitClick() {
        finish();
    }

    /**
     * Both the first load and every retry button come through here. When offline it stops before
     * any request and leaves only the failed view with a retry that calls back into this method.
     */
    private void loadData() {
        hideFailedView();
        showProgressBar();

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hideProgressBar();
            if (mListView != null) {
                mListView.setVisibility(View.GONE);
            }
            showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> loadData());
            return;
        }

        // The adapter is only attached if the list has none, so a retry after a failure keeps the
        // same adapter and list binding.
        if (mAdapter == null) {
            mAdapter = new AllColumnsAdapter(getActivity());
        }
        if (mListView != null) {
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mAdapter);
            }
        }

        // 加载全部专栏
        TranslateApi.fetchColumnList(getActivity(), new ColumnListCallback(this));
    }

    /**
     * Dispatches on the event key. Events are dropped while the page is not visible, and any event
     * without a data object is dropped too, including the login key that never reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        if (!isVisible() || event == null) {
            return;
        }
        String key = event.getKey();
        JSONObject data = event.getData();
        if (data == null) {
            return;
        }

        if ("mine_attention_add_fav".equals(key)) {
            // 关注专栏
            String zid = data.optString("mine_attention_zid");
            if (!TextUtils.isEmpty(zid)) {
                // 添加关注专栏  统计次数
                StatService.onEvent(getActivity(), "column_follow", "[专栏]点击关注专栏的次数  全部专栏");

                Context context = App.getAppContext();
                // 插入本地数据库
                if (!MineAttentionDaoExtend.isContain(context, zid)) {
                    MineColumnData columnData = new MineColumnData();
                    columnData.setZid(zid);
                    MineAttentionDaoExtend.insertData(getActivity(), columnData);
                }

                // 标记前一页关注列表的改变状态
                AttentionManager.getInstance().setEnabled(true);

                // 添加后台关注专栏
                Context activity = getActivity();
                // The token is the one MineAttentionFragment.fetchData stores from the "token"
                // field of the my-columns response. The changed flag set above makes that page
                // reload its list when this one returns.
                String backgroundToken = FunnyTokenStore.getInstance(activity).getToken();
                TranslateApi.addColumn(activity, zid, backgroundToken, new FollowCallback(this));
            }

        } else if ("mine_attention_delete_fav".equals(key)) {
            // 取消关注专栏
            String zid = data.optString("mine_attention_zid");
            if (!TextUtils.isEmpty(zid)) {
                // 取消关注专栏  统计次数
                StatService.onEvent(getActivity(), "column_cancel", "[专栏]取消关注专栏的次数   专栏详情页");

                // 删除本地数据
                Context context = App.getAppContext();
                // Delete only when the zid is stored locally; the server delete below runs either
                // way.
                if (MineAttentionDaoExtend.isContain(context, zid)) {
                    MineAttentionDaoExtend.deleteData(getActivity(), zid);
                }

                // 标记前一页关注列表的改变状态
                AttentionManager.getInstance().setEnabled(true);

                // 删除后台关注专栏
                Context activity = getActivity();

                String backgroundToken = FunnyTokenStore.getInstance(activity).getToken();
                TranslateApi.deleteColumn(activity, zid, backgroundToken,
                        new UnfollowCallback(this));

            }
        } else if ("funny_go_to_column_detail".equals(key)) {
            // 专栏详情 统计次数
            JSONObject object = event.getData();
            if (object != null) {
                StatService.onEvent(getContext(), "column_detail", "[专栏]点击进入专栏详情页的次数  全部专栏页");

                String zid = object.optString("mine_attention_zid");
                Bundle bundle = new Bundle();
                bundle.putString("funny_column_detail_zid", zid);
                // Request code 6001 brings control back to onActivityResult, which redraws the
                // rows with notifyDataSetChanged.
                IOCFragmentActivity.startPageForResult(getActivity(), ColumnDetailsFragment.class, bundle, 6001);
            }
        } else if ("funny_column_login_fragment".equals(key)) {
            // 登录
            LoginFragment.launch(getActivity());
        }
    }

    /**
     * 刷新列表
     */
    final void refreshAdapter() {
        // Only redraws rows after AttentionManager reports that its refresh has finished; the
        // column list is not fetched again. The callback is a no-op if the adapter was never
        // created.
        AttentionManager.getInstance().refreshAttention(getActivity(), new AttentionManager.RefreshCallback() {
            @Override
            public final void onRefreshed() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1020 with RESULT_OK refreshes attention state before redrawing. Code 6001 redraws
        // whatever the result code, since follow state may have changed on the detail page.
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            // 登录
            refreshAdapter();
        } else if (requestCode == 6001) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens this page without arguments and without asking for a result.
     */
    public static void show(Context context) {
        IOCFragmentActivity.startPage(context, MineAttentionAllColumnsFragment.class, null);
    }

    // 加载失败，显示重试
    void showLoadFailed() {
        // Shared failure path for a non-zero errno and for a request failure. The list is hidden
        // so that only the retry view shows, and retry reruns loadData.
        hideProgressBar();
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> loadData());
    }

    /**
     * Called only from ColumnListCallback after a request that loadData started, and loadData
     * creates mAdapter first. The list is made visible again here because a previous failure may
     * have hidden it.
     */
    void showColumnGroups(List<ItemGroup> groupList) {
        hideProgressBar();

        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }

        List<TypedItem> dataList = getTypeItems(groupList);
        mAdapter.setItems(dataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens groups into adapter rows: a type 0 title row, then one row per item, then a type 2
     * divider between groups. For example, groups holding 2 and 3 items give title, 2 items,
     * divider, title, 3 items, which is 8 rows. A null group or a group with no item list adds no
     * title, but a divider still follows it unless it is last. A null input yields null, not an
     * empty list.
     */
    private List<TypedItem> getTypeItems(List<ItemGroup> groupList) {
        if (groupList == null) {
            return null;
        }
        List<TypedItem> dataList = new ArrayList<TypedItem>();
        int size = groupList.size();
        for (int i = 0; i < size; i++) {
            ItemGroup group = groupList.get(i);
            if (group != null) {
                List<StepCounter> itemList = group.getItems();
                if (itemList != null) {
                    // 类型 0：分组标题
                    TypedItem groupItem = new TypedItem(0, group.getTitle());
                    dataList.add(groupItem);
                    int len = itemList.size();
                    for (int j = 0; j < len; j++) {
                        StepCounter counter = itemList.get(j);
                        TypedItem typedItem = new TypedItem(counter);
                        dataList.add(typedItem);
                    }
                }
            }

            // 除了最后一组添加分割线（类型 2）
            if (i != (size - 1)) {
                // The divider carries an empty title because only its type matters here.
                TypedItem splitItem = new TypedItem(2, "");
                dataList.add(splitItem);
            }
        }
        return dataList;
    }

    /**
     * Static, with an explicit fragment reference instead of an inner-class capture. onSuccess
     * casts the result to JSONObject, so the request must deliver JSON.
     */
    static final class ColumnListCallback extends JsonCallback {
        final MineAttentionAllColumnsFragment fragment;

        ColumnListCallback(MineAttentionAllColumnsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected final void onSuccess(int statusCode, Object t) {
            JSONObject data = (JSONObject) t;
            super.onSuccess(statusCode, data);
            // A missing errno reads as -1 and counts as failure; only an explicit 0 goes on to
            // parsing.
            if (data.optInt("errno", -1) != 0) {
                this.fragment.showLoadFailed();
                return;
            }
            this.fragment.showColumnGroups(JsonResponseParser.parseFunnyVideoCategories(data));
        }

        @Override
        protected final void onFailure(Throwable t) {
            super.onFailure(t);
            this.fragment.showLoadFailed();
        }
    }

    /**
     * Unfollow callback. On errno 0 it shows a toast. Attention is refreshed only when reload is 0; a
     * missing reload reads as -1 and skips the refresh. On failure it shows a toast and refreshes
     * attention.
     */
    static final class UnfollowCallback extends JsonCallback {
        final MineAttentionAllColumnsFragment fragment;

        UnfollowCallback(MineAttentionAllColumnsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected final void onSuccess(int statusCode, Object t) {
            JSONObject data = (JSONObject) t;
            super.onSuccess(statusCode, data);
            int errorno = data.optInt("errno", -1);
            if (errorno == 0) {
                ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);
                int reload = data.optInt("reload", -1);
                if (reload == 0) {
                    this.fragment.refreshAdapter();
                }
            }
        }

        @Override
        protected final void onFailure(Throwable t) {
            super.onFailure(t);
            // The server still has the old state, so tell the user and read the follows again.
            ToastUtils.show(R.string.funny_net_error);
            this.fragment.refreshAdapter();
        }
    }

    /**
     * Follow callback. On errno 0 it shows a toast and refreshes attention only when reload is exactly
     * 0; a missing reload reads as -1. On failure it shows a toast and refreshes attention.
     */
    static final class FollowCallback extends JsonCallback {
        final MineAttentionAllColumnsFragment fragment;

        FollowCallback(MineAttentionAllColumnsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected final void onSuccess(int statusCode, Object t) {
            JSONObject data = (JSONObject) t;
            super.onSuccess(statusCode, data);
            int errorno = data.optInt("errno", -1);
            if (errorno == 0) {
                ToastUtils.show(R.string.funny_column_detail_follow_success);
                int reload = data.optInt("reload", -1);
                if (reload == 0) {
                    this.fragment.refreshAdapter();
                }
            }
        }

        @Override
        protected final void onFailure(Throwable t) {
            super.onFailure(t);
            // The server still has the old state, so tell the user and read the follows again.
            ToastUtils.show(R.string.funny_net_error);
            this.fragment.refreshAdapter();
        }
    }
}
