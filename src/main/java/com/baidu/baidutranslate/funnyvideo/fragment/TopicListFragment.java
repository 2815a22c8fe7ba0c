/*
 * Shows the main topic list fetched from DiscoverApi with the mainPage keyword in a vertical
 * RecyclerView. Loading starts from onResume when nothing is shown yet and from pull-down refresh.
 * A loading flag blocks overlapping requests, and the refresh layout stays disabled while one is
 * in flight. Errors only show a toast and leave the current list in place. Pull-down can be
 * switched before or after the view exists.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.adapter.TopicAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搞笑视频 - 专题
 */
public class TopicListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    @BindView(R.id.funny_topic_swipe)
    PullToRefreshView mRefreshLayout;
    @BindView(R.id.funny_topic_list)
    RecyclerView mTopicList;

    private boolean loading;
    private TopicAdapter adapter;
    /**
     * Kept so a value set before onCreateView is applied when the view is built.
     */
    private boolean pullDownEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_funny_topic_list, container, false);
        ButterKnife.bind(this, rootView);
        mRefreshLayout.setOnHeaderRefreshListener(this);
        mRefreshLayout.setPullDownEnabled(pullDownEnabled);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity());
        rvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTopicList.setLayoutManager(rvLayoutManager);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is shown, so returning to the page keeps the current list
        // instead of fetching again.
        if (adapter == null || adapter.getItemCount() == 0) {
            loadTopics();
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    private void loadTopics() {
        // Returns when the view is not bound, before onCreateView or after unbind, or when a
        // request is already running.
        if (mRefreshLayout == null || loading) return;
        loading = true;
        mRefreshLayout.setEnabled(false);
        DiscoverApi.getTopicList(getActivity(), "mainPage", 1, new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                // A missing errno reads as 0 here, so only an explicit non-zero errno counts as an
                // error.
                if (jsonObject.optInt("errno") != 0) {
                    showNetworkError();
                    return;
                }
                JSONArray data = jsonObject.optJSONArray("data");
                TopicParser topicsParser = new TopicParser();
                List<Topic> topics = topicsParser.parse(data);
                // The view may have been unbound while the request ran; the parsed topics are then
                // dropped.
                if (mRefreshLayout == null) return;
                mRefreshLayout.finishRefresh();
                // The adapter is created once and attached only if the list has none, so refreshes
                // reuse it.
                if (adapter == null) {
                    adapter = new TopicAdapter();
                }
                if (mTopicList.getAdapter() == null) {
                    mTopicList.setAdapter(adapter);
                }
                adapter.setData(topics);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(Throwable t) {
                showNetworkError();
            }

            @Override
            protected void onFinish() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(true);
                    mRefreshLayout.finishRefresh();
                }
                // Cleared only here, so every later loadTopics depends on this callback running.
                loading = false;
            }
        });
    }

    /**
     * Uses no fragment state and only shows a toast.
     */
    static void showNetworkError() {
        ToastUtil.show(R.string.net_work_error);
    }

    public final void setPullDownEnabled(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
        if (mRefreshLayout != null) mRefreshLayout.setPullDownEnabled(pullDownEnabled);
    }

    public final void scrollToTop() {
        if (mTopicList != null) mTopicList.scrollToPosition(0);
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Ignored while a load is running, because loadTopics returns early then.
        loadTopics();
    }
}
