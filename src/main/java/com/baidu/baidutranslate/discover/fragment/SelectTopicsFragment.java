/*
 * Lists topics in a pull-to-refresh list and returns a result to the page that opened it. launch
 * opens this page for result, passing an entry-source string that picks both the title and the
 * request type. loadTopics reads that string, fetches topics, and fills a TopicAdapter created on
 * the first non-empty response; otherwise it shows a failed view whose retry calls loadTopics
 * again. A loading flag, set before the request and cleared in onFinish, stops repeated pulls from
 * stacking requests. When an activity started from here returns, RESULT_OK is passed on for
 * request code 61801, and the page then finishes.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.TopicAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.ResponseHandler;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ViewOptions(visible = true)
public class SelectTopicsFragment extends IOCFragment implements PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView refreshView;

    RecyclerView recyclerView;

    TopicAdapter topicAdapter;

    /**
     * 当前页入口来源
     */
    String pageFrom;

    /**
     * 是否正在加载
     */
    boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_funny_select_topics, container, false);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.funny_select_topics_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.funny_select_topics_list);
        // 下拉刷新控件
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setPullDownEnabled(true);
            refreshView.setPullUpEnabled(false);
        }

        // 初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        // loadTopics is what reads pageFrom from the arguments, and it runs before onViewCreated,
        // so the title check there already sees the entry source.
        loadTopics();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ("page_record".equals(pageFrom)) {
            setTitleText(R.string.funny_select_topics);
        } else {
            setTitleText(R.string.discover_all_topic);
        }
    }

    /**
     * 加载topic数据
     */
    public void loadTopics() {
        if (getArguments() != null) {
            pageFrom = getArguments().getString("key_page_from");
        }
        // 请求前先隐藏错误/无数据提示视图
        hideFailedView();
        if (loading) {
            LogUtil.debug("已经在加载了，不去请求网络");
            return;
        }

        // 判断网络连通性
        if (!NetUtils.isConnected(getActivity())) {
            // When offline with topics already shown, a toast keeps the list visible; when offline
            // with nothing shown, the failed view offers a retry.
            if (topicAdapter != null && topicAdapter.getItemCount() > 0) {
                ToastUtil.show(R.string.network_instability);
            } else {// 无数据显示提示视图
                showFailedView(R.string.discover_net_error, R.string.click_retry, this::loadTopics);
            }
        } else {// 判断请求来源，选择正确入口
            loading = true;
            // Pull-to-refresh is disabled for the duration of the request and re-enabled in
            // onFinish.
            refreshView.setEnabled(false);
            // "page_all_topic" selects "mainPage"; any other value, including null, selects
            // "popPage".
            String type = "page_all_topic".equals(pageFrom) ? "mainPage" : "popPage";
            DiscoverApi.getTopicList(getActivity(), type, 1, new ResponseHandler() {
                @Override
                protected void onSuccess(Object rawData) {
                    JSONObject jsonObject = (JSONObject) rawData;
                    // A response with no errno defaults to -1 and is handled like an error,
                    // showing the no-data view.
                    int errno = jsonObject.optInt("errno", -1);
                    if (errno != 0) {
                        LogUtil.debug("加载失败");
                        showNoData();
                        return;
                    }

                    JSONArray dataObj = jsonObject.optJSONArray("data");
                    TopicParser dataParser = new TopicParser();
                    List<Topic> newData = dataParser.parse(dataObj);
                    if (newData != null && newData.size() != 0) {
                        if (refreshView != null) {
                            refreshView.finishRefresh();
                            if (topicAdapter == null) {
                                topicAdapter = new TopicAdapter();
                                topicAdapter.setPageFrom(pageFrom);
                            }
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(topicAdapter);
                            }
                            // Appending an empty Topic gives the adapter one extra row after the
                            // real ones, for example 5 parsed topics become 6 items.
                            newData.add(new Topic());// 末尾添加一条空数据
                            recyclerView.setVisibility(View.VISIBLE);
                            topicAdapter.setData(newData);
                            // setData replaces the whole list, so a refresh shows only the latest
                            // response rather than appending to it.
                            topicAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showNoData();
                    }
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    if (refreshView != null) {
                        refreshView.setEnabled(true);
                        refreshView.finishRefresh();
                    }
                    loading = false;
                }

                @Override
                protected void onFailure(Throwable error) {
                    LogUtil.debug("加载失败");
                    showNoData();
                }
            });
        }
    }

    /**
     * 展示无数据占位视图
     */
    final void showNoData() {
        // Hides the list and shows the failed view with no first text (0) and the no-data message,
        // whose retry reloads the topics.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        showFailedView(0, R.string.funny_select_topics_no_data, this::loadTopics);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 61801 is the request code that launch uses, so only a successful return from that flow
        // is forwarded as RESULT_OK.
        if (requestCode == 61801 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, null);
        }
        // The page finishes on every returned result, including other request codes and
        // cancellations.
        finish();
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadTopics();
        // The header is retracted right after the load starts, without waiting for the response;
        // onFinish calls finishRefresh again when the request ends.
        if (refreshView != null) {// 手势拖动刷新回滚
            refreshView.finishRefresh();
        }
    }

    @Override
    public void onTopbarBackClick() {
        super.onTopbarBackClick();
        StatService.onEvent(getContext(), "xij_choosetopic", "[戏精]选择话题页点击的次数   取消按钮");
    }

    /**
     * 跳转至当前页面
     * @param activity 当前页
     * @param pageFrom 当前页是从哪个入口跳转过来的
     */
    public static void launch(Activity activity, String pageFrom) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_page_from", pageFrom);
            // The entry source travels in the arguments under "key_page_from", which loadTopics
            // reads back.
            IOCFragmentActivity.startPageForResult(activity, SelectTopicsFragment.class, bundle, 61801);
        }
    }
}
