/*
 * Runs a two-column staggered video feed. It pages through `DiscoverApi.getVideoList`, filtered by
 * keyword, topic and sort tag, and adds pull-to-refresh and loading of the next page when the last
 * item shows. It also keeps an on-screen count per video id. Visible positions are counted after
 * each successful load and on resume after a pause, and each `onItemShow` callback adds one. The
 * totals are reported in `onDestroy`. The `@OnLifecycleEvent` methods expect the object to observe
 * a `LifecycleOwner`. `EventBus` registration between resume and pause lets a `TopicSortEvent`
 * change the sort and reload page 1. The `requesting` flag allows one request at a time, and
 * `pageNumber` holds the next page to request.
 */
package com.baidu.baidutranslate.funnyvideo.component;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.activity.TopicDetailActivity;
import com.baidu.baidutranslate.funnyvideo.adapter.VideoWaterFallAdapter;
import com.baidu.baidutranslate.discover.viewholder.TopicScrollListener;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoState;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.common.view.ptr.PullToRefreshView;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.common.view.recyclerview.GridSpaceItemDecoration;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoWaterFall
    implements
    LifecycleObserver,
    VideoWaterFallAdapter.Callback,
    LastItemScrollHelper.OnLastItemVisibleListener,
    PullToRefreshView.OnHeaderRefreshListener {
    private String keyword;
    private Topic topic;
    private int topicTag;
    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;
    private VideoWaterFallAdapter adapter;
    /**
     * The next page to request. It advances only when a page returns items, so an empty or failed
     * page is asked for again on the next last-item trigger.
     */
    private int pageNumber = 1;
    private boolean requesting;
    /**
     * Set by `onPause()` and never cleared in this class, so every resume after the first pause
     * recounts the visible items.
     */
    private boolean paused = false;
    private Context context;
    /**
     * Maps a video id to how many times it was counted on screen. It is never cleared, so the
     * counts build up until `onDestroy`.
     */
    private Map<String, Integer> itemCounts;
    /**
     * One sticky-header scroll listener shared by every adapter that `createAdapter()` makes.
     */
    private TopicScrollListener stickyHeader;

    public VideoWaterFall(final PullToRefreshView refreshView, final RecyclerView recyclerView) {
        this.refreshView = refreshView;
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        itemCounts = new HashMap<>();
        // Without a `refreshView` the feed has neither pull-to-refresh nor the app bar link below.
        if (refreshView != null) {
            refreshView.setOnHeaderRefreshListener(this);
            AppBarLayout appBarLayout =
                    refreshView.findViewById(R.id.funny_topic_detail_app_bar_layout);
            if (appBarLayout != null) {
                // An offset of 0 means the app bar is fully expanded. Any negative offset, even
                // partly collapsed, disables pull-to-refresh.
                appBarLayout.addOnOffsetChangedListener(
                        (AppBarLayout appBarLayout1, int verticalOffset) -> {
                    updateRefreshEnabled(refreshView, appBarLayout1, verticalOffset);
                });
            }
        }
        adapter = createAdapter();
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        // Reaching the last item calls `onLastItemVisible`, which loads `pageNumber`.
        LastItemScrollHelper.addVerticalLastItemListener(recyclerView, this);
    }

    private static void updateRefreshEnabled(final PullToRefreshView refreshView,
                                             final AppBarLayout appBarLayout,
                                             final int verticalOffset) {
        if (verticalOffset >= 0) {
            refreshView.setEnabled(true);
        } else {
            refreshView.setEnabled(false);
        }
    }

    /**
     * `findFirstVisibleItemPositions` returns one entry per span, and the smallest entry is kept.
     * For example, spans `[4, 3]` give 3. Any exception yields -1.
     */
    private static int findFirstVisiblePosition(final StaggeredGridLayoutManager layoutManager) {
        try {
            int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
            int firstPosition = 0;
            for (int i = 0; i < firstPositions.length; i++) {
                if (firstPositions[i] < firstPositions[firstPosition]) {
                    firstPosition = i;
                }
            }
            return firstPositions[firstPosition];
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Keeps the largest per-span last position. For example, spans `[9, 10]` give 10.
     */
    private static int findLastVisiblePosition(final StaggeredGridLayoutManager layoutManager) {
        try {
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
            int lastPosition = 0;
            for (int i = 0; i < lastPositions.length; i++) {
                if (lastPositions[i] > lastPositions[lastPosition]) {
                    lastPosition = i;
                }
            }
            return lastPositions[lastPosition];
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns every position from first to last visible, inclusive. It returns null when the
     * layout manager is not staggered or either end is negative.
     */
    private static int[] getVisiblePositions(final RecyclerView recyclerView) {
        try {
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = findFirstVisiblePosition(layoutManager);
                int lastVisiblePosition = findLastVisiblePosition(layoutManager);
                if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
                    return null;
                }
                int[] result;
                if (firstVisiblePosition == lastVisiblePosition) {
                    result = new int[1];
                    result[0] = firstVisiblePosition;
                } else {
                    if (firstVisiblePosition > lastVisiblePosition) {
                        throw new ArithmeticException("min is larger than max");
                    }

                    int diff = lastVisiblePosition - firstVisiblePosition;
                    if ((diff % 1) != 0) {
                        throw new ArithmeticException(
                                "step can not be divided between min and max");
                    }

                    // Range size is last − first + 1. For example, first 3 and last 10 give 8
                    // entries: 3, 4, …, 10.
                    int stepNum = Math.abs(diff / 1) + 1;
                    result = new int[stepNum];
                    for (int i = 0; i < stepNum; i++) {
                        result[i] = firstVisiblePosition + (i * 1);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Registered on each resume and unregistered on pause, so sort events arrive only while
        // the feed is resumed.
        EventBus.getDefault().register(VideoWaterFall.this);
        try {
            // Visible items are counted again only when returning from a pause and the adapter has
            // rows.
            if (paused && adapter.getItemCount() != 0) {
                int[] positions = getVisiblePositions(recyclerView);
                markVisiblePositions(positions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        EventBus.getDefault().unregister(VideoWaterFall.this);
        paused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The counts gathered over the whole lifetime are reported once, here.
        if (recyclerView == null) return;
        //上报元素在屏数
        String tag = topic == null ? "hotshow" : "columndetailshow"; //热门和专题的统计标记不同
        VideoStatistics.reportShowCounts(itemCounts, tag);
    }

    public final void setTopicTag(final int topicTag) {
        // Pushes the sort into the topic and the adapter without loading; `onEvent` follows this
        // with `loadPage(1)`.
        this.topicTag = topicTag;
        if (topic != null) {
            topic.sortType = topicTag;
        }
        if (adapter != null) {
            adapter.setTopicTag(topicTag);
        }
        // The sticky header is rebound only when the list's context is a `TopicDetailActivity`.
        if (context != null && context instanceof TopicDetailActivity && stickyHeader != null) {
            stickyHeader.bindTopic(topic);
        }
    }

    public final void setKeyword(final String keyword) {
        this.keyword = keyword;
    }

    public final void setTopic(Topic topic) {
        this.topic = topic;
        // A null topic keeps the previous `topicTag`.
        if (topic != null) {
            this.topicTag = topic.sortType;
        }
        if (adapter != null) {
            adapter.setTopic(topic);
            adapter.notifyDataSetChanged();
        }
    }

    public final void setRefreshEnabled(boolean enabled) {
        if (refreshView != null) {
            refreshView.setPullDownEnabled(enabled);
        }
    }

    public final void loadIfEmpty() {
        // Loads page 1 only when there is no adapter or it has no rows.
        if (adapter == null || adapter.getItemCount() == 0) {
            loadPage(1);
        }
    }

    public final void onHidden() {
        // `FunnyVideoState` is marked inactive only when the list has rows.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
            FunnyVideoState.getInstance().setActive(false);
        }
    }

    public final void refresh() {
        loadPage(1);
    }

    private void loadPage(final int page) {
        // While a request is outstanding, further loads, including refresh and the next page, are
        // dropped rather than queued. requesting is cleared in onFinish() after success or failure.
        if (requesting) {
            return;
        }
        if (adapter == null) {
            adapter = createAdapter();
        }
        adapter.setTopicTag(topicTag);
        adapter.setTopic(topic);
        // For page 1 the adapter redraws straight away with the new tag and topic, before the
        // request returns.
        if (page == 1) {
            adapter.notifyDataSetChanged();
        }
        // Called on every load, but `setupRecyclerView` only acts the first time.
        setupRecyclerView(topic);
        // `pageNumber` holds the requested page until success moves it on.
        pageNumber = page;
        requesting = true;
        DiscoverApi.getVideoList(context, keyword, topic, topicTag, page, "", new JsonCallback<Object>() {
            @Override
            protected void onSuccess(Object object) {
                final JSONObject result = (JSONObject) object;
                if (result.optInt("errno") != 0) {
                    ToastUtils.show(R.string.net_work_error);
                } else {
                    final JSONArray jvideos = result.optJSONArray("data");
                    List<VideoCommonData> items = new VideoParser().parse(jvideos);
                    if (recyclerView != null) {
                        if (items != null && items.size() > 0) {
                            // For example, loading page 2 with items sets `pageNumber` to 3;
                            // loading it with no items leaves 2.
                            pageNumber = page + 1;
                            FunnyVideoState.getInstance().addVideos(items);
                        }
                        if (adapter == null) {
                            adapter = createAdapter();
                        }
                        // 50 or more items leaves loading open on the adapter. Fewer, or a null
                        // list, sets it complete; for example, 49 items gives
                        // `setLoadComplete(true)`.
                        if (items != null && items.size() >= 50) {
                            adapter.setLoadComplete(false);
                        } else {
                            adapter.setLoadComplete(true);
                        }
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                        // Page 1 replaces the list; any other page is appended.
                        if (page == 1) {
                            adapter.setData(items);
                        } else {
                            adapter.appendData(items);
                        }
                        if (items != null && !items.isEmpty()) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    //Mark all visible positions
                    try {
                        if (adapter != null) {
                            // After each successful load the visible items are counted once.
                            int[] positions = getVisiblePositions(recyclerView);
                            markVisiblePositions(positions);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                ToastUtils.show(R.string.net_work_error);
            }

            @Override
            protected void onFinish() {
                if (refreshView != null) {
                    refreshView.finishRefresh();
                }
                // Cleared in `onFinish` so that both success and failure allow the next load.
                requesting = false;
            }
        });
    }

    private void setupRecyclerView(final Topic topic) {
        // The item decoration count guards against repeating this setup, so the layout manager,
        // spacing and header count are set only once. A later topic change does not update the
        // header count of 0 or 2.
        if (recyclerView != null && recyclerView.getItemDecorationCount() == 0) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(layoutManager);
            final GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(12);
            itemDecoration.setHeaderCount(topic == null ? 0 : 2);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onLastItemVisible(RecyclerView view) {
        // Retries the same page after a failure or an empty result, because `pageNumber` only
        // advances when items arrive.
        loadPage(pageNumber);
    }

    @Subscribe
    public void onEvent(final com.baidu.baidutranslate.funnyvideo.data.model.TopicSortEvent event) {
        if (event == null) {
            return;
        }
        // A repeated sort is ignored. If a request is in flight, the tag still changes, but the
        // page 1 reload is dropped by `loadPage`.
        if (event.sortType != topicTag) {
            setTopicTag(event.sortType);
            loadPage(1);
        }
    }

    private VideoWaterFallAdapter createAdapter() {
        final VideoWaterFallAdapter adapter = new VideoWaterFallAdapter();
        if (stickyHeader == null) {
            stickyHeader = new TopicScrollListener();
            // The header is looked up in the list's parent view, so the list must already have a
            // parent.
            View header = ((View) recyclerView.getParent()).findViewById(R.id.funny_topic_sticky_header_layout);
            stickyHeader.setHeader(header);
        }
        adapter.setStickyHeader(stickyHeader);
        // Adds `stickyHeader` as a scroll listener on every call, so each adapter creation adds it
        // to the list again.
        recyclerView.addOnScrollListener(stickyHeader);
        return adapter;
    }

    private void markVisiblePositions(int[] positions) {
        // A null result from `getVisiblePositions` counts nothing.
        if (positions == null) {
            return;
        }

        try {
            List<VideoCommonData> videoList = adapter.getData();
            if (videoList == null) {
                return;
            }

            for (int position : positions) {
                countItem(position, videoList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countItem(int position, List<VideoCommonData> videoList) {
        // A position outside the list throws here; `markVisiblePositions` and `onItemShow` catch
        // it. For example, a video id counted twice maps to 2.
        final VideoCommonData item = videoList.get(position);
        if (item != null) {
            if (itemCounts.containsKey(item.vid)) {
                itemCounts.put(item.vid, itemCounts.get(item.vid) + 1);
            } else {
                itemCounts.put(item.vid, 1);
            }
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadPage(1);
    }

    @Override
    public final void onItemShow(int currentPosition) {
        try {
            List<VideoCommonData> videoList = adapter.getData();
            if (videoList == null) {
                return;
            }

            countItem(currentPosition, videoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
