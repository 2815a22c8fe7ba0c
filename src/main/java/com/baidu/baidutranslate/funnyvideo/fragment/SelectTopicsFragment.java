/*
 * Lists selectable topics fetched from DiscoverApi with the popPage keyword, with pull-down
 * refresh on and pull-up off. loadTopics is called from onCreateView, from pull-down refresh and
 * from the retry action of the failure views, and the loading flag keeps those calls from
 * overlapping. A good response fills a SelectTopicsAdapter with the parsed topics plus one
 * trailing empty Topic. Errors and empty results hide the list and show a retry view. Any activity
 * result finishes the page, passing RESULT_OK back only for request code 61801.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.funnyvideo.adapter.SelectTopicsAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门 - 选择话题页面
 */

@ViewOptions(level = R.string.funny_cancel, minWidth = R.string.funny_select_topics)
public class SelectTopicsFragment extends IOCFragment implements PullToRefreshView.OnHeaderRefreshListener {

    @BindView(R.id.funny_select_topics_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.funny_select_topics_swipe)
    PullToRefreshView mRefreshLayout;

    /**
     * Set before a request is sent and cleared in onFinish; while true, loadTopics returns at
     * once.
     */
    boolean loading = false;
    SelectTopicsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_funny_select_topics, container, false);
        ButterKnife.bind(this, rootView);
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnHeaderRefreshListener(this);
            // 支持下拉刷新
            mRefreshLayout.setPullDownEnabled(true);
            mRefreshLayout.setPullUpEnabled(false);
        }
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
        rvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(rvLayoutManager);
        }
        loadTopics();
        return rootView;
    }

    public void loadTopics() {
        // 重新加载前，隐藏之前已经显示的错误界面
        hideFailedView();
        if (loading) {
            LogUtil.debug("已经在加载了，不去请求网络");
            return;
        }
        // When offline, a page that already shows topics only gets a toast and keeps its list; an
        // empty page gets a failure view whose retry calls loadTopics again.
        if (!NetworkUtil.isConnected(getActivity())) {
            if (adapter != null && adapter.getItemCount() > 0) {
                ToastUtil.show(R.string.funny_column_detail_network_unavailable_check);
                return;
            }
            showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> loadTopics());
            return;
        }
        loading = true;
        mRefreshLayout.setEnabled(false); // 加载期间禁用下拉刷新
        DiscoverApi.getTopicList(getActivity(), "popPage", 1, new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                // A missing errno defaults to -1 here, so a response without it counts as a
                // failure.
                int errno = jsonObject.optInt("errno", -1);
                if (errno != 0) {
                    LogUtil.debug("加载失败");
                    showEmptyState();
                    return;
                }
                JSONArray data = jsonObject.optJSONArray("data");
                TopicParser popParser = new TopicParser();
                List<Topic> topics = popParser.parse(data);
                // 返回后需要继续判断errno、data内容、size大小
                if (topics == null || topics.size() == 0) {
                    showEmptyState();
                    return;
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    // The adapter is created once and attached only if the RecyclerView has none,
                    // so refreshes reuse it.
                    if (adapter == null) {
                        adapter = new SelectTopicsAdapter();
                    }
                    if (mRecyclerView.getAdapter() == null) {
                        mRecyclerView.setAdapter(adapter);
                    }
                    Topic topic = new Topic();
                    // One empty Topic is added after the fetched ones, so the adapter always
                    // receives at least two items.
                    topics.add(topic);
                    // Shows the list again in case showEmptyState hid it earlier.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(topics);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                LogUtil.debug("加载失败");
                showEmptyState();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                if (mRefreshLayout != null) {
                    // Re-enables the pull-down that loadTopics disabled and clears loading, so
                    // later calls can fetch again.
                    mRefreshLayout.setEnabled(true);
                    mRefreshLayout.finishRefresh();
                }
                loading = false;
            }
        });
    }

    final void showEmptyState() {
        // Hides the list so only the retry view shows; its action calls loadTopics.
        if (mRecyclerView != null) mRecyclerView.setVisibility(View.GONE);
        showFailedView(0, R.string.funny_select_topics_no_data,
                () -> loadTopics());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 61801 with RESULT_OK sets RESULT_OK; any other result still finishes
        // the page without setting one.
        if (requestCode == 61801
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, null);
        }
        finish();
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Ends the pull-down state right away instead of waiting for the response; onFinish ends
        // it again when the request completes.
        loadTopics();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onTopbarBackClick() {
        super.onTopbarBackClick();
        // Logs a statistics event for the cancel button after the default back handling.
        StatService.onEvent(getContext(), "xij_choosetopic", "[戏精]选择话题页点击的次数   取消按钮");
    }
}
