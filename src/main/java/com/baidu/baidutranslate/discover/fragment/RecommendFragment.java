/*
 * Shows a two-column staggered grid of hot videos and pages through them from the server. The
 * first time the fragment becomes visible it loads page 1, reaching the bottom while idle appends
 * the next page, and refresh reloads from page 1 and reports back through RecommendLoadCallback. A
 * loading flag drops calls made while a request is outstanding, and pageIndex advances only when a
 * page brings videos. Words collected by the shared WordCounter are sent with each request, and
 * its first counts are reported and cleared on pause.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.common.view.recyclerview.GridSpaceItemDecoration;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.WordCounter;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendFragment extends BaseFragment{

    /**
     * Reassigned on each onCreateView; the scroll listener reads this field rather than its own
     * parameter.
     */
    RecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * Next page to request, 1-based; reset to 1 by any non-append load that is not dropped.
     */
    private int pageIndex = 1;
    private boolean loading = false;

    static void doNothing() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_discover_recommend, container, false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(10);
        recyclerView.addItemDecoration(decoration);
        // The adapter outlives view recreation, so loaded videos stay when the view is rebuilt.
        if (adapter == null) {
            adapter = new VideoListAdapter(1);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A list that cannot scroll further down is at its end, including one too short to
                // scroll, so each idle state at the bottom triggers another append load.
                boolean canScrollDown = RecommendFragment.this.recyclerView.canScrollVertically(1);
                //滚动到底部，加载下一页
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && !canScrollDown ) {
                    loadHotPage(true, null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return recyclerView;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        loadHotPage(false, null);
    }

    /**
     * With appendData true it requests the page at pageIndex and adds the results; with false it
     * requests page 1 and clears the list on an errno-0 response. Example: after two loaded pages
     * pageIndex is 3, so an append asks for page 3 and moves to 4 if videos come back; an empty
     * result shows the no-more footer and leaves pageIndex at 3.
     */
    final void loadHotPage(final boolean appendData, final RecommendLoadCallback callback) {
        // The loading footer is shown even when a request is already in flight. That call then
        // returns without a request, and its callback gets onDataEmpty.
        adapter.showLoadingFooter();
        if (loading) {
            if (callback != null) {
                callback.onDataEmpty();
            }
            return;
        }
        loading = true;
        // A non-append load that is not dropped restarts paging at page 1.
        if (!appendData) {
            pageIndex = 1;
        }
        DiscoverApi.getVideoList(getContext(), "hotPage", null, 1, pageIndex, joinTagNames(), new JsonCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);

                // Collected words are cleared on every successful response, even one with a
                // non-zero errno, once they have been sent with this request.
                WordCounter.getInstance().clearWords();
                if (response.optInt("errno") != 0) {
                    adapter.showNetworkErrorFooter();
                    if (callback != null ) {
                        callback.onDataEmpty();
                    }
                    return;
                }
                JSONArray array = response.optJSONArray("data");
                List<VideoCommonData> videoList = new VideoParser().parse(array);
                // A refresh drops the old videos first; an empty refresh result leaves the list
                // empty without the no-more footer.
                if (!appendData) {
                    adapter.clearVideos();
                }
                if (videoList == null || videoList.isEmpty()) {
                    if (appendData) {
                        adapter.showNoMoreFooter();
                    }
                } else {
                    pageIndex ++;
                    adapter.addVideos(videoList);
                    // Scrolls the list by one pixel on a later pass of the main loop after adding
                    // videos.
                    HandlerUtils.post(() -> nudgeListDelayed());
                }
                // onDataReady fires for any errno-0 response, including one with an empty page.
                if(callback != null) {
                    callback.onDataReady();
                }
            }

            @Override
            protected void onFinish() {
                // Releases the loading flag after a success or a failure; onFailure itself does
                // not touch the flag.
                super.onFinish();
                loading = false;
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                adapter.showNetworkErrorFooter();
                if(callback != null) {
                    callback.onDataEmpty();
                }
            }
        });
    }

    /**
     * Joins the counter's words with commas and drops the trailing one: the set {a, b} gives
     * "a,b", and an empty set gives an empty string.
     */
    private static String joinTagNames() {
        Set<String> tags = WordCounter.getInstance().getWords();
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append(tag).append(",");
        }
        String result = builder.toString();
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return result.substring(0, result.length() - 1);
        }
    }

    /**
     * True only once the adapter exists and holds at least one video.
     */
    public boolean hasItems() {
        return adapter != null && adapter.getVideoCount() > 0;
    }

    public void refresh(RecommendLoadCallback callback) {
        loadHotPage(false, callback);
    }

    private void nudgeListDelayed() {
        recyclerView.scrollBy(0, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean currentLike = LikeCache.getInstance().isChanged();
        // The like-changed flag is consumed on every resume, even when there is no adapter to
        // refresh.
        LikeCache.getInstance().setChanged(false);
        if (adapter != null && currentLike) {
            adapter.refreshLikes();
            HandlerUtils.post(() -> nudgeList());
        }
    }

    private void nudgeList() {
        recyclerView.scrollBy(0, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // First counts are reported under "hotshow" and then cleared on each pause, so the next
        // report starts from zero.
        VideoStatistics.reportShowCounts(WordCounter.getInstance().getFirstCounts(),"hotshow");
        WordCounter.getInstance().clearFirst();
    }

    /**
     * Result of a load: onDataEmpty covers a dropped duplicate call, a non-zero errno and a
     * network failure, and onDataReady covers any errno-0 response.
     */
    public interface RecommendLoadCallback {
        void onDataReady();
        void onDataEmpty();
    }
}
