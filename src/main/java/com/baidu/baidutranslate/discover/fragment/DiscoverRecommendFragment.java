/*
 * Shows a one-column video feed loaded page by page from the hot-page endpoint. The first load
 * runs when the fragment first becomes visible, and stopping at the bottom of the list loads the
 * next page. setRefreshCallback reloads page one and reports the outcome to a RefreshCallback. A
 * loading flag, set before each request and cleared in onFinish, drops calls that arrive while a
 * request is in flight. Requests send the words held by the WordCounter singleton as tags, and
 * onPause reports that counter's first-shown counts and then clears them.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.common.view.recyclerview.GridSpaceItemDecoration;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.WordCounter;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverRecommendFragment extends BaseFragment {

    private VideoListAdapter adapter;
    /**
     * Next page to request, starting at 1; a refresh resets it to 1, and it advances only when a
     * response brings at least one video.
     */
    private int page = 1;
    RecyclerView recyclerView;
    /**
     * True from the moment a request is sent until its onFinish runs.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_discover_recommend, container, false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        GridSpaceItemDecoration spaceDecoration = new GridSpaceItemDecoration(10);
        recyclerView.addItemDecoration(spaceDecoration);

        // The adapter is kept across onCreateView calls on the same fragment instance, so videos
        // already loaded reappear when the view is rebuilt.
        if (adapter == null) {
            adapter = new VideoListAdapter(1);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                //是否还能向下滚动，不能则说明已到底部
                boolean canScrollDown = DiscoverRecommendFragment.this.recyclerView.canScrollVertically(1);
                // Loads more only when scrolling has come to rest and the list cannot move further
                // down, so a fling that ends at the bottom triggers a single request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollDown){
                    loadData(true, null);
                }
            }
        });

        return recyclerView;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        loadData(false, null);
    }

    final void loadData(boolean loadMore, final RefreshCallback callback) {
        // The loading footer is shown before the in-flight check. A dropped call still shows it,
        // and its callback gets onError.
        adapter.showLoadingFooter();
        if (loading) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        loading = true;
        // The page is reset only once the call is not dropped.
        if (!loadMore) {
            page = 1;
        }

        // The tag string is built at call time from the words collected so far.
        DiscoverApi.getVideoList(getContext(), "hotPage", null, 1, page, getSelectedTags(), new JsonCallback() {
            @Override
            protected void onSuccess(Object rawData) {
                super.onSuccess((JSONObject) rawData);
                JSONObject jsonObject = (JSONObject) rawData;
                // The collected words are cleared before errno is checked, so the tags sent with
                // this request are gone even when the server reports an error.
                WordCounter.getInstance().clearWords();
                // On a non-zero errno the list and page are left untouched, the error footer is
                // shown and the error callback runs.
                if (jsonObject.optInt("errno") != 0) {
                    adapter.showNetworkErrorFooter();
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                JSONArray dataObj = jsonObject.optJSONArray("data");
                List<VideoCommonData> newData = new VideoParser().parse(dataObj);
                // A refresh clears the old videos only after a successful response, so a failed
                // refresh keeps the previous list on screen.
                if (!loadMore) {
                    adapter.clearVideos();
                }
                if (newData != null && !newData.isEmpty()) {
                    page++;
                    adapter.addVideos(newData);
                    // The one-pixel scroll is posted, so it runs on a later handler pass after
                    // this callback has returned.
                    HandlerUtils.post(() -> scrollRecyclerBy1());
                } else if (loadMore){//加载更多的情况
                    adapter.showNoMoreFooter();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Clearing the flag here is what lets the next loadData call through, whether the
                // request succeeded or failed.
                loading = false;
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                adapter.showNetworkErrorFooter();
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Joins the counted words with commas and drops the trailing one. For example, {"a","b"} gives
     * "a,b" in the set's iteration order, and an empty set gives "".
     */
    private static String getSelectedTags() {
        Set<String> tagList = WordCounter.getInstance().getWords();
        StringBuilder sb = new StringBuilder();
        for (String tag : tagList) {
            sb.append(tag).append(",");
        }
        String param = sb.toString();
        if (TextUtils.isEmpty(param)) {
            return "";
        } else {
            return param.substring(0, param.length() - 1);
        }
    }

    public final boolean hasItems() {
        // Returns false before the first onCreateView, while the adapter is still null.
        return adapter != null && adapter.getItemCount() != 0;
    }

    /**
     * 重新加载第一页并设置加载回调
     * @param callback 加载结果回调
     */
    public final void setRefreshCallback(RefreshCallback callback) {
        loadData(false, callback);
    }

    private void scrollRecyclerBy1() {
        recyclerView.scrollBy(0, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read and then reset, so each change recorded in LikeCache triggers one
        // redraw on the next resume.
        boolean needRefresh = LikeCache.getInstance().isChanged();

        //needRefresh也是用来控制这次返回后刷新
        LikeCache.getInstance().setChanged(false);
        if (adapter != null && needRefresh) {
            adapter.notifyDataSetChanged();
            HandlerUtils.post(() -> DiscoverRecommendFragment.this.nudgeRecycler());

        }
    }

    private void nudgeRecycler() {
        recyclerView.scrollBy(0, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counts are reported before they are cleared; swapping these two lines would report an
        // empty set.
        VideoStatistics.reportShowCounts(WordCounter.getInstance().getFirstCounts(), "hotshow");
        WordCounter.getInstance().clearFirst();
    }

    public interface RefreshCallback {
        void onSuccess();
        void onError();
    }
}
