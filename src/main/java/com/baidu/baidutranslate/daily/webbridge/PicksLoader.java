/*
 * Loads the daily picks feed into a RecyclerView, both as a full refresh and as further pages when
 * the list is scrolled to its bottom. loadPicks and the scroll listener set refreshing, show the
 * loading footer and call requestPage. The request callback parses the response, or the saved JSON
 * when a refresh gets nothing, and hands it to onPicksLoaded. onPicksLoaded replaces or appends
 * items in the tracker, stores the next request date and then builds ad slots. Each slot's
 * AdLoader reports back to onAdLoaded, which inserts all the ads together once every slot has
 * answered. The loading flag keeps requests from overlapping.
 */
package com.baidu.baidutranslate.daily.webbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.ItemWrapper;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.model.DailyPicksList;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.daily.adapter.FooterAdapter;
import com.baidu.baidutranslate.daily.widget.AdLoader;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PicksLoader {
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    public interface EmptyCallback {
        void onEmpty();
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final FeedListAdapter tracker;
    private final AppPreferences prefs;
    private EmptyCallback emptyCallback;
    /**
     * True from showLoadingState until the request's onFinish; both entry points skip a new
     * request while it is set.
     */
    private boolean loading = false;
    /**
     * True for a full refresh and false for a scrolled page. It decides between replacing and
     * appending items, whether the saved JSON is read and written, and how an empty page is
     * reported.
     */
    private boolean refreshing = true;
    /**
     * Set once a complete ad batch has been inserted; nothing in this class clears it.
     */
    private boolean adsFilled = false;
    private FooterAdapter adWrapper;
    /**
     * Ad results keyed by slot position; a null value records a slot that got no ad, so it still
     * counts toward completion.
     */
    private SparseArray<ItemWrapper> pendingResults;
    /**
     * Positions from the latest ad map; their count is the number of answers onAdLoaded waits for.
     */
    private int[] adPositions;

    public PicksLoader(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.tracker = new FeedListAdapter(recyclerView, "feed");
        this.prefs = AppPreferences.getInstance(context);

        // 已设置适配器时用FooterAdapter包装
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        // Footers and ads need an adapter set before construction. Without one, adWrapper stays
        // null and every footer, refresh and ad step is skipped. An adapter that is already a
        // FooterAdapter is not wrapped again, and it is not stored either.
        if (adapter != null && !(adapter instanceof FooterAdapter)) {
            adWrapper = new FooterAdapter(adapter);
            this.recyclerView.setAdapter(adWrapper);
        }
        // 滚动触发加载
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging happens only when scrolling stops and the list cannot move further down.
                // The offset is the current item count, and the date is the next date saved from
                // the previous response.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !PicksLoader.this.recyclerView.canScrollVertically(1)) {
                    if (!loading) {
                        refreshing = false;
                        showLoadingState();
                        String lastReqDate = PicksLoader.this.prefs.getDailyPicksReqDate();
                        String formattedNow = DateUtil.getFormattedNow();
                        RecyclerView.Adapter adapter = PicksLoader.this.recyclerView.getAdapter();
                        requestPage(formattedNow, lastReqDate, adapter != null ? adapter.getItemCount() : 0, null);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public final void setEmptyCallback(EmptyCallback cb) {
        this.emptyCallback = cb;
    }

    /**
     * 刷新每日必听数据
     *
     * @param cb 请求结果回调
     */
    public final void loadPicks(final LoadCallback cb) {
        // Ignored while a request is in flight, and cb is not called in that case.
        if (loading) return;

        refreshing = true;
        showLoadingState();
        // A refresh sends today's date as both the current and the requested date, with an offset
        // of 0.
        String date = DateUtil.getFormattedNow();
        requestPage(date, date, 0, cb);
    }

    private void showLoadingState() {
        loading = true;
        if (adWrapper != null) {
            // 0：加载中
            adWrapper.setFooterState(0, R.string.daily_picks_loading);
            adWrapper.notifyDataSetChanged();
        }
    }

    /**
     * 请求每日必听数据
     *
     * @param current 当前日期
     * @param date    请求的日期
     * @param offset  已加载的条目数
     * @param cb      请求结果回调
     */
    private void requestPage(final String current, final String date, int offset,
            final LoadCallback cb) {
        TranslateApi.getFeedFlow(context, current, date, offset, new SimpleCallback() {
            @Override
            public final void onSuccess(int code, Object result) {
                String response = (String) result;
                // Any non-empty body counts as success: cb is told before parsing, and on a
                // refresh the body is written to both the widget cache and the saved feed JSON
                // after the adapter is filled.
                if (!TextUtils.isEmpty(response)) {
                    if (cb != null) cb.onSuccess();
                    prefs.setLastRefreshLocation(current);
                    String cache = TextUtils.isEmpty(response) && refreshing
                            ? PicksLoader.this.prefs.getDailyPicksJson()
                            : response;
                    // 填充适配器
                    onPicksLoaded(ResponseParser.parseDailyPicksList(cache));
                    // 缓存json数据
                    if (refreshing) {
                        TranslatePrefs.getInstance(context).setWidgetPicksCache(response);
                        prefs.setDailyPicksJson(response);
                    }
                } else {
                    if (cb != null) cb.onFailure();
                    // With an empty body, a refresh falls back to the saved feed JSON, while a
                    // paged request parses an empty string.
                    String cache = TextUtils.isEmpty("") && refreshing
                            ? PicksLoader.this.prefs.getDailyPicksJson()
                            : "";
                    // 填充适配器
                    onPicksLoaded(ResponseParser.parseDailyPicksList(cache));
                }
            }

            @Override
            public final void onFailure(Throwable error) {
                if (cb != null) cb.onFailure();
                // A network failure takes the same fallback as an empty body.
                String cache = TextUtils.isEmpty("") && refreshing
                        ? PicksLoader.this.prefs.getDailyPicksJson()
                        : "";
                // 填充适配器
                onPicksLoaded(ResponseParser.parseDailyPicksList(cache));
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                // Clearing the flag here lets the next scroll or refresh start once this request
                // is done.
                loading = false;
            }
        });
    }

    /**
     * data must be non-null. An empty page still records the next date, when it has one, and updates
     * the tracker. On a refresh it reports emptiness; when paging it shows the failure footer.
     */
    public final void onPicksLoaded(DailyPicksList data) {
        List<DailyPicksData> picks = data.getPicksData();
        if (picks == null || picks.isEmpty()) {
            if (refreshing) {
                if (emptyCallback != null)
                    emptyCallback.onEmpty();
            } else if (adWrapper != null) {
                // 2：加载失败
                adWrapper.setFooterState(2, R.string.net_work_error);
                adWrapper.notifyDataSetChanged();
            }
        }
        // The saved next date becomes the requested date of the next scrolled page.
        if (!TextUtils.isEmpty(data.getNextDate())) {
            prefs.setDailyPicksReqDate(data.getNextDate());
        }

        // A refresh replaces the tracker's items, and paging appends to them.
        if (refreshing) {
            tracker.setItems(picks);
        } else {
            tracker.addItems(picks);
        }

        if (adWrapper != null) {
            adWrapper.notifyDataSetChanged();
        }

        recyclerView.scrollBy(0, 1);

        // 构建广告位
        HandlerUtils.runOnUiThread(() -> buildAdSlots(data));
    }

    private void onAdLoaded(String pos, List<ItemWrapper> ads) {
        // pos is a key of the ad map from buildAdSlots, and Integer.valueOf throws on a
        // non-numeric key.
        int position = Integer.valueOf(pos);
        if (ads != null && ads.size() != 0) {
            pendingResults.put(position, ads.get(0));
        } else {
            pendingResults.put(position, null);
        }

        // Completion is detected by count. With slots 3 and 8, the second answer, with or without
        // an ad, makes the size 2, which equals the length of 2 and triggers insertion.
        if (pendingResults.size() == adPositions.length && !adsFilled) {
            // 全部加载完
            Arrays.sort(adPositions);
            adsFilled = true;

            // 填充实际的广告位
            for (int i : adPositions) {
                if (pendingResults.get(i) != null)
                    tracker.insertItem(i, pendingResults.get(i));
            }

            // 适配器存在时在主线程通知刷新
            if (adWrapper != null)
                HandlerUtils.runOnUiThread(this::refreshAdapter);
        }
    }

    private void refreshAdapter() {
        adWrapper.notifyDataSetChanged();
    }

    private void buildAdSlots(DailyPicksList data) {
        // No ads are requested while the wrapper is missing or has no rows.
        if (adWrapper == null || adWrapper.getItemCount() == 0) return;

        Map<String, String> slots = data.getSdkAdPos();
        if (slots == null || slots.size() == 0) return;

        // Each call starts a new batch, replacing the pending results and positions.
        pendingResults = new SparseArray<>();
        int index = 0;
        int size = slots.size();
        adPositions = new int[size];
        for (String posStr : slots.keySet()) {
            adPositions[index] = Integer.valueOf(posStr);
            String code = slots.get(posStr);
            final String finalPosStr = posStr;
            // Each loader reports back on the UI thread with its own slot key, so answers can
            // arrive in any order.
            new AdLoader(context, code,
                    ads -> HandlerUtils.runOnUiThread(() -> PicksLoader.this.onAdLoaded(finalPosStr, ads)));
            index++;
        }
    }
}
