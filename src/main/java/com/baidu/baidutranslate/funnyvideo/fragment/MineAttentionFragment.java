/*
 * Shows the logged-in user's followed columns and lets them be removed or opened. initData checks
 * the network and login state and then calls fetchData. fetchData stores the returned token,
 * parses the columns, writes them to the local table and fills the swipe adapter. A delete event
 * removes the row locally and from the list at once, then tells the server. When the all-columns
 * or detail page returns, the list is reloaded only if AttentionManager's changed flag is set, and
 * the flag is cleared afterwards.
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
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.funnyvideo.adapter.MineAttentionSwipeAdapter;
import com.baidu.baidutranslate.funnyvideo.data.parser.MineColumnParser;
import com.baidu.baidutranslate.funnyvideo.a.AttentionManager;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的关注
 */
@ViewOptions(enabled = true, minWidth = R.string.mine_attention_title, minHeight = R.string.all_columns)
@androidx.annotation.Keep
public class MineAttentionFragment extends PageFragment implements AdapterView.OnItemClickListener {

    /**
     * Opens this page without arguments and without asking for a result.
     */
    public static void show(Context context) {
        IOCFragmentActivity.startPage(context, MineAttentionFragment.class, null);
    }

    @BindView(R.id.funny_mine_attention_list_view)
    ListView mListView;

    /**
     * Created lazily by the first non-empty setDataList and reused after that.
     */
    private MineAttentionSwipeAdapter mAttentionAdapter;

    /**
     * Holds the last non-empty server list. Item clicks and deletes index into it directly, so its
     * order must match the adapter rows.
     */
    private List<MineColumnData> mDataList;

    /**
     * Set when a fetch starts and cleared only in onFinish, so a second initData during a request
     * issues no duplicate call.
     */
    private boolean isRefreshing = false;

    /**
     * initView must run after ButterKnife.bind so that mListView is set. The first initData may
     * open the login page before the EventBus registration happens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funny_mine_attention, container, false);
        ButterKnife.bind(this, view);

        initView();
        initData();

        EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * Opens the all-columns page with request code 6000 and bottom slide animations passed in the
     * bundle. onActivityResult handles the return.
     */
    @Override
    public void onTopbarCommitClick() {
        // Bundle动画
        Bundle bundle = new Bundle();
        bundle.putInt("activity_in_anim", R.anim.in_from_bottom);
        bundle.putInt("activity_in_under_anim", R.anim.in_under_view_anim);
        bundle.putInt("activity_out_anim", R.anim.out_to_bottom);
        bundle.putInt("activity_out_under_anim", R.anim.out_under_view_anim);
        IOCFragmentActivity.startPageForResult(getActivity(), MineAttentionAllColumnsFragment.class, bundle, 6000);

        // 全部专栏页面  统计次数
        StatService.onEvent(getActivity(), "column_all", "[专栏]点击进入全部专栏的次数  我的关注页");
    }

    /**
     * Code 1020 is the login page started by initData: success loads the list, and cancelling
     * shows the not-logged-in view, whose retry runs initData again. Codes 6000 and 6001 reload
     * only when the other page set the changed flag. The flag is cleared so that a later return
     * without changes does not refetch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1020) {
            // 登录
            if (resultCode == Activity.RESULT_OK) {
                initData();
            } else {
                // 登录取消 显示未登录状态
                showNoLogin(R.string.mine_attention_login_hint, R.string.funny_click_retry);
            }
        } else if (requestCode == 6000) {
            // 全部专栏返回
            if (AttentionManager.getInstance().isEnabled()) {
                initData();

                AttentionManager.getInstance().setEnabled(false);
            }
        } else if (requestCode == 6001) {
            // 从专栏详情返回
            if (AttentionManager.getInstance().isEnabled()) {
                initData();

                AttentionManager.getInstance().setEnabled(false);
            }
        }
    }

    /**
     * Order matters: network first, then login, and only then the progress bar and request.
     * Because of this order an offline user is never sent to login, and a logged-out user never
     * sees the spinner.
     */
    private void initData() {
        // 判断网络
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // When rows are already shown, a toast keeps them visible instead of replacing them
            // with the error view.
            if (mAttentionAdapter != null && mAttentionAdapter.getCount() > 0) {
                ToastUtils.show(R.string.funny_column_detail_network_unavailable_check);
            } else {
                showNetError();
            }
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            // Stops here; the list loads from onActivityResult once login returns with RESULT_OK.
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            return;
        }

        hideFailedView();
        showProgressBar();

        // 获取列表数据
        fetchData();
    }

    // 获取数据
    private void fetchData() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        TranslateApi.fetchMyColumns(getContext(), new JsonCallback() {
            @Override
            protected void onSuccess(int statusCode, Object t) {
                JSONObject json = (JSONObject) t;
                super.onSuccess(statusCode, json);
                int errno = json.optInt("errno", -1);
                if (errno != 0) {
                    onLoadDataFailed();
                    return;
                }

                // Saved before parsing, so the token is kept even if the data array is empty. Both
                // pages send this token on add and delete.
                FunnyTokenStore.getInstance(getActivity()).setToken(json.optString("token"));
                MineColumnParser parser = new MineColumnParser();
                List<MineColumnData> dataList = parser.parse(json.optJSONArray("data"));
                setDataList(dataList);
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // A request failure shows the empty state, which has no retry action, and not the
                // network-error view.
                showNoData();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgressBar();
                // Runs the progress-bar hide and the flag reset for every completion path of the
                // request.
                isRefreshing = false;
            }
        });
    }

    /**
     * Used for a non-zero or missing errno; unlike a request failure, this path offers a retry
     * that reruns initData.
     */
    private void onLoadDataFailed() {
        showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> initData());
    }

    /**
     * A null or empty result shows the empty state and leaves mDataList and the local table as
     * they were.
     */
    private void setDataList(List<MineColumnData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            showNoData();
            return;
        }

        mDataList = dataList;
        // Syncs the local follow table with the server list, which the all-columns page checks
        // with isContain.
        MineAttentionDaoExtend.updateData(getActivity(), mDataList);

        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
        if (mAttentionAdapter == null) {
            mAttentionAdapter = new MineAttentionSwipeAdapter(getActivity());
        }
        if (mListView != null) {
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mAttentionAdapter);
            }
        }
        mAttentionAdapter.setColumns(mDataList);
        mAttentionAdapter.notifyDataSetChanged();
    }

    private void showNoData() {
        hideFailedView();
        hideProgressBar();
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        // Passes 0 as the first resource and null as the action, so this view has no retry
        // callback.
        showFailedView(0, R.string.mine_attention_no_data, null);
    }

    private void showNoLogin(int messageRes, int buttonRes) {
        hideProgressBar();
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        // Uses the same failed view as the error states, with a retry that reruns initData and so
        // reopens login.
        showFailedView(messageRes, buttonRes, () -> initData());
    }

    private void showNetError() {
        hideProgressBar();
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> initData());
    }

    /**
     * Only the delete-list key is handled, and only while the page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        // 仅在页面可见时处理
        if (!isVisible() || response == null) {
            return;
        }

        if ("mien_attention_delete_list".equals(response.getKey())) {
            JSONObject data = response.getData();
            if (data != null) {
                String zid = data.optString("mine_attention_zid");
                // A missing index reads as -1: the local and server deletes still run, but no list
                // row is removed.
                int index = data.optInt("mine_attention_list_index", -1);
                deleteMineAttention(zid, index);
            }
        }
    }

    /**
     * position indexes mDataList directly, which assumes every adapter row maps one to one to that
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            if (parent.getId() == R.id.funny_mine_attention_list_view) {
                // 专栏详情页面  统计次数
                StatService.onEvent(getContext(), "column_detail", "[专栏]点击进入专栏详情页的次数  我的关注页");

                Bundle bundle = new Bundle();
                bundle.putString("funny_column_detail_zid", mDataList.get(position).getZid());
                bundle.putString("funny_column_detail_name", mDataList.get(position).getName());
                IOCFragmentActivity.startPageForResult(getActivity(), ColumnDetailsFragment.class, bundle, 6001);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The local row and the list entry are removed before the server answers. If the server call
     * fails, the callback toasts and reloads the list from the server.
     */
    private void deleteMineAttention(final String zid, final int position) {
        if (TextUtils.isEmpty(zid)) {
            return;
        }

        // 取消关注专栏  统计次数
        StatService.onEvent(getActivity(), "column_cancel", "[专栏]取消关注专栏的次数   我的关注页");

        // 删除本地
        MineAttentionDaoExtend.deleteData(getActivity(), zid);
        // The index must fall within 0 to size - 1; otherwise the list is left as it is.
        if (mDataList != null && position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
        }
        mAttentionAdapter.notifyDataSetChanged();

        // 删除后台关注专栏
        Context context = getActivity();

        String backgroundToken = FunnyTokenStore.getInstance(context).getToken();
        TranslateApi.deleteColumn(getContext(), zid, backgroundToken, new JsonCallback() {
            @Override
            protected void onSuccess(int statusCode, Object t) {
                JSONObject data = (JSONObject) t;
                super.onSuccess(statusCode, data);
                int errorno = data.optInt("errno", -1);
                // Unlike errno, reload has no explicit default and reads as 0 when absent. So
                // {"errno":0} with no reload field still triggers initData.
                int reload = data.optInt("reload");
                if (errorno == 0) {
                    ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);
                    if (reload == 0) {
                        initData();
                    }
                }

            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                // The follow is still on the server, so tell the user and reload the list.
                ToastUtils.show(R.string.funny_net_error);
                initData();
            }
        });

        // Runs right after the request is issued and does not wait for its answer. Removing the
        // last row switches to the empty state immediately.
        if (mDataList == null || mDataList.isEmpty()) {
            showNoData();
        }
    }
}
