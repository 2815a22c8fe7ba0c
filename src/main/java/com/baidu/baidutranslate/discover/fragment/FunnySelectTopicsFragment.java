/*
 * Lets the user choose a topic from a paged list that loads more on scroll and reloads from the
 * start on pull-down. loadTopics checks the network and asks for page 1; the scroll listener asks
 * for currentPage + 1 when the list is idle at the bottom; both go through requestTopics, which
 * the isLoading flag limits to one request at a time. showTopics merges each successful page into
 * the adapter and uses a page of fewer than 20 items to set noMoreData. The page is opened for a
 * result, and onActivityResult passes a successful result from the nested request back to its
 * caller.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.TopicListAdapter;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ViewOptions(enabled = true)
public class FunnySelectTopicsFragment extends PageFragment implements
        PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    RecyclerView recyclerView;
    TopicListAdapter adapter;
    /**
     * Read from the arguments in loadTopics; it picks the title, the request type and the
     * adapter's source.
     */
    private String pageFrom;
    private boolean isLoading = false;
    /**
     * Set when a later page comes back empty or short, which stops scroll-triggered loads; only a
     * pull-down refresh clears it.
     */
    boolean noMoreData = false;
    /**
     * Advanced only after a response with errno 0, so a failed page is requested again with the
     * same number on the next scroll to the bottom.
     */
    int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_funny_select_topics,
                container, false);
        refreshView = root.findViewById(R.id.funny_select_topics_swipe);
        recyclerView = root.findViewById(R.id.funny_select_topics_list);
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setPullDownEnabled(true);
            // Only the header refresh is enabled; more pages come from the scroll listener below.
            refreshView.setPullUpEnabled(false);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(manager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    // Reached the bottom: load the next page unless everything is loaded
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !recyclerView.canScrollVertically(1)) {
                        if (!noMoreData) {
                            if (adapter != null) {
                                adapter.showLoadingFooter();
                            }
                            requestTopics(currentPage + 1);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                }
            });
        }

        // Starting the load here also sets pageFrom before onViewCreated uses it to choose the
        // title.
        loadTopics();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ("page_record".equals(pageFrom)) {
            setTitleText(R.string.funny_select_topics);
        } else {
            setTitleText(R.string.discover_all_topic);
        }
        setTopbarCommitVisibility(View.VISIBLE);
        setTopbarCommitTextResId(R.string.funny_video_review_rule);
    }

    public void loadTopics() {
        if (getArguments() != null) {
            pageFrom = getArguments().getString("key_page_from");
        }
        hideFailedView();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // With items already shown, a lost connection only shows a toast and ends the refresh;
            // with nothing shown, it shows a retry view instead.
            if (adapter != null && adapter.getItemCount() > 0) {
                ToastUtils.show(R.string.network_instability);
                if (refreshView != null) {
                    refreshView.finishRefresh();
                }
            } else {
                showFailedView(R.string.discover_net_error,
                        R.string.click_retry, this::loadTopics);
            }
            return;
        }
        requestTopics(1);
    }

    private void showEmptyView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        // Hiding the list keeps stale rows from showing under the empty view.
        showFailedView(0, R.string.funny_select_topics_no_data, this::loadTopics);
    }

    private void requestTopics(final int page) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Pull-down is disabled for the length of every request. onFinish re-enables it when the
        // request ends.
        refreshView.setEnabled(false);
        // "page_all_topic" selects "mainPage"; every other source, including null, selects
        // "popPage".
        String type = "page_all_topic".equals(pageFrom) ? "mainPage" : "popPage";
        DiscoverApi.getTopicList(
                getActivity(), type, page, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        JSONObject json = (JSONObject) data;
                        int errno = json.optInt("errno", -1);
                        if (errno != 0) {
                            handleRequestFailure(page);
                            return;
                        }
                        currentPage = page;
                        JSONArray array = json.optJSONArray("data");
                        TopicParser parser = new TopicParser();
                        List<Topic> list = parser.parse(array);
                        showTopics(list);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        if (refreshView != null) {
                            refreshView.setEnabled(true);
                            // The refresh header is closed only while the list is on its first
                            // page, which is the page a pull-down reloads.
                            if (currentPage == 1) {
                                refreshView.finishRefresh();
                            }
                        }
                        isLoading = false;
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        handleRequestFailure(page);
                    }
                });
    }

    private void handleRequestFailure(int page) {
        // A failed first page shows the empty view; a failed later page shows an error footer
        // under the rows already loaded.
        if (page == 1) {
            showEmptyView();
        } else if (adapter != null) {
            adapter.showNetworkErrorFooter();
        }
    }

    private void showTopics(List<Topic> list) {
        if (list == null || list.size() == 0) {
            // An empty first page means there are no topics; an empty later page only means the
            // previous page was the last one.
            if (currentPage == 1) {
                showEmptyView();
            } else {
                noMoreData = true;
                if (adapter != null) {
                    adapter.showNoMoreFooter();
                }
            }
            return;
        }
        if (refreshView != null && currentPage == 1) {
            refreshView.finishRefresh();
        }
        if (adapter == null) {
            adapter = new TopicListAdapter();
            adapter.setSource(pageFrom);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Page 1 replaces the contents, which is how a pull-down refresh drops old rows.
        if (currentPage == 1) {
            adapter.clearTopics();
        }
        adapter.addTopics(list);
        // Example: pages 1 and 2 return 20 topics each, so loading continues; page 3 returns 7, so
        // noMoreData is set and the no-more footer is shown.
        if (list.size() < 20) {
            noMoreData = true;
            adapter.showNoMoreFooter();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 61801 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, null);
        }
        finish();
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Clears the end-of-list flag so that scrolling can load further pages again after the
        // reload.
        noMoreData = false;
        loadTopics();
    }

    @Override
    public void onTopbarBackClick() {
        super.onTopbarBackClick();
        StatService.onEvent(getContext(), "xij_choosetopic", "[戏精]" +
                "选择话题页点击的次数" + "   " + "取消按钮");
    }

    @Override
    public void onTopbarCommitClick() {
        // Opens the rule page in the settings message route, passing its address and title through
        // the bundle.
        super.onTopbarCommitClick();
        String title = getString(R.string.funny_video_review_rule);
        Bundle bundle = new Bundle();
        bundle.putString("jump", "https://translate-app.example/static/passage/2019-05/2019-05-08/014/index.html");
        bundle.putString("title", title);
        bundle.putString("page", "");
        PageNavigator.navigate(getContext(), "/settings_message/home", bundle);
    }

    /**
     * A null activity is ignored; otherwise the page opens for a result under the same request
     * code that onActivityResult checks.
     */
    public static void start(Activity activity, String fromPage) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_page_from", fromPage);
            IOCFragmentActivity.startPageForResult(
                    activity, FunnySelectTopicsFragment.class, bundle, 61801);
        }
    }
}
