/*
 * Lists past daily-picks dates in pages of up to ten days, counting backwards from today and
 * stopping at a fixed earliest date. loadHistory builds a pipe-joined date key with buildDateKey,
 * requests that range from the server and shows the parsed items, caching only the first page.
 * When there is no key, the request fails or the reply is empty, loadCachedHistory fills an empty
 * list from that cache or shows an error view. The shared calendar moves back with each page, and
 * scrolling to the bottom while idle loads the next page unless one is already loading.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.DailyPicksHistoryAdapter;
import com.baidu.baidutranslate.annotation.TitleBarConfig;
import com.baidu.baidutranslate.data.DailyPicksDataDaoExtend;
import com.baidu.baidutranslate.data.model.DailyPicksData;
import com.baidu.baidutranslate.data.model.DailyPicksHistoryItem;
import com.baidu.baidutranslate.data.parser.JsonDataParser;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OcrClient;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 摘抄历史
 */
@TitleBarConfig(title = R.string.history_picks, leftTitle = R.string.back)
public class DailyPicksHistoryFragment extends IOCFragment implements AbsListView.OnScrollListener {
    private ListView listView;
    private View networkUnavailableLayout;
    private TextView requestFailedHint;
    private ProgressBar loadingBar;
    private DailyPicksHistoryAdapter adapter;
    AppPreferences settings;
    /**
     * 星期数组
     */
    private String[] weekNames = null;
    /**
     * 月数组
     */
    private String[] monthNames = null;
    /**
     * 是否滑至底部
     */
    private boolean reachedBottom = false;
    /**
     * 正在加载更多
     */
    boolean loadingMore = false;
    /**
     * Calendar 根据传入的时间，处理成所需的时间格式
     */
    private Calendar calendar = null;

    /**
     * Filled by buildDateKey with one entry per requested day and passed to the parser along with
     * each response.
     */
    List<DailyPicksHistoryItem> historyItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_daily_picks_history);

        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        listView = (ListView) findViewById(R.id.daily_picks_history_list);
        networkUnavailableLayout = findViewById(R.id.widget_network_unavailable_layout);
        requestFailedHint = (TextView) findViewById(R.id.request_failed_hint_text);
        listView.setOnScrollListener(this);
        settings = AppPreferences.getInstance(getActivity());

        // Starts at the current time; every key built from it moves it further into the past, so
        // it marks where the next page begins.
        calendar = Calendar.getInstance();
        historyItems = new ArrayList<DailyPicksHistoryItem>();
        weekNames = getActivity().getResources().getStringArray(R.array.weeks);
        monthNames = getActivity().getResources().getStringArray(R.array.months);
        loadHistory(calendar, false);
    }

    /**
     * 根据传入的Calendar类，加载日期列表
     *
     * @param param 传入的起始日期,Calendar类
     * @param more  是否需要展示更多
     */
    private void loadHistory(final Calendar param, final boolean more) {
        // Kept so a failed load-more can move the shared calendar back to where this page started.
        final long startMillis = param.getTimeInMillis();
        // Calling this also clears and refills historyItems and moves param back by up to ten
        // days.
        final String param0 = buildDateKey(param);

        // An empty or null key means param is already before the earliest date, so there is
        // nothing to request and only the cache is tried.
        if (!TextUtils.isEmpty(param0)) {
            // Stays true until onFinish, which stops onScrollStateChanged from starting a second
            // request meanwhile.
            loadingMore = true;
            OcrClient.requestDailyPicksHistory(getActivity(), param0,
                    new IOCJsonCallback(DailyPicksHistoryFragment.this, settings) {
                @Override
                public void onSuccess(final JSONObject result) {
                    super.onSuccess(result);
                    List<DailyPicksHistoryItem> histories = JsonDataParser.parseDailyPicksHistory(
                            result.toString(), historyItems);
                    if (histories != null && histories.size() > 0) {
                        // Only the first page is cached with its key, so the cache can always
                        // rebuild the newest list.
                        if (!more) {
                            settings.setDailyPicksHistoryCache(result.toString());
                            settings.setDailyPicksHistoryDate(param0);
                        }
                        showHistoryList(more, histories);
                    } else {
                        // An empty reply falls back to the cache, which only acts while the list
                        // has no adapter yet.
                        loadCachedHistory();
                    }
                }

                @Override
                public void onFailure(final Throwable error, final JSONObject content) {
                    super.onFailure(error, content);
                    // Without this reset the days of the failed page would be skipped on the next
                    // scroll.
                    if (more) {
                        param.setTimeInMillis(startMillis);
                    }
                    // loadCachedHistory needs the activity's views and resources, so it is skipped
                    // once the fragment has no activity.
                    if (getActivity() != null) {
                        loadCachedHistory();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingMore = false;
                }
            });
        } else {
            loadCachedHistory();
        }
    }

    /**
     * load cached history
     */
    final void loadCachedHistory() {
        // Acts only while nothing is shown, so a failed load-more never replaces pages already on
        // screen.
        if (listView.getAdapter() == null) {
            String cached = settings.getDailyPicksHistoryCache();
            String cachedDate = settings.getDailyPicksHistoryDate();
            if (!TextUtils.isEmpty(cached)) {
                Logger.debug(cached);

                if (!TextUtils.isEmpty(cachedDate)) {
                    // The key is discarded; the call rebuilds historyItems for the cached date
                    // range so the parser below gets day entries matching the cached reply.
                    buildDateKey(parseStartDate(cachedDate));
                }
                List<DailyPicksHistoryItem> items = JsonDataParser.parseDailyPicksHistory(cached, historyItems);
                if (items.size() > 0) {
                    showHistoryList(false, items);
                } else {
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * show error text
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        networkUnavailableLayout.setVisibility(View.VISIBLE);
        requestFailedHint.setText(R.string.nochaining);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * 根据传入的日期格式，转化成日历形式
     *
     * @param cachedDate 日期，两种格式：1、yyyy-MM-dd  2、yyyy-MM-dd|yyyy-MM-dd
     */
    private static Calendar parseStartDate(final String cachedDate) {
        Calendar calendar = Calendar.getInstance();
        // The result is used only for its historyItems side effect via buildDateKey in
        // loadCachedHistory.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            // For a pipe-joined key such as a ten-day range, only the first date is read, which is
            // the newest day of that range.
            if (cachedDate.contains("|")) {
                String[] cacheDateArr = cachedDate.split("\\|");
                if (cacheDateArr.length > 0) {
                    date = simpleDateFormat.parse(cacheDateArr[0]);
                }
            } else {
                date = simpleDateFormat.parse(cachedDate);
            }

            // If parsing throws, this is skipped and the calendar keeps the current time.
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar;
    }

    /**
     * display the dialy picks list
     *
     * @param more  是否为加载更多
     * @param items 加载出的item集合,日期组合列表
     */
    private void showHistoryList(final boolean more, final List<DailyPicksHistoryItem> items) {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        networkUnavailableLayout.setVisibility(View.GONE);
        // Created once and reused, so later pages go into the same adapter.
        if (adapter == null) {
            adapter = new DailyPicksHistoryAdapter(getActivity());
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // A load-more page is appended; a first page or a cached list replaces the adapter's data.
        if (more) {
            adapter.addData(items);
        } else {
            adapter.setData(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据传入的Calendar ，构建日期，原则满10天为一个历史记录，日期组合
     *
     * @param param Calendar类型
     */
    private String buildDateKey(final Calendar param) {
        // Cleared first so the list holds only the days of this key.
        historyItems.clear();
        StringBuilder builder = new StringBuilder();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // When param is already before the earliest date, no day is added and null is returned.
        if (!isBeforeStartDate(param)) {
            // Each pass adds one day and steps param back a day; for a start of the 15th with no
            // cut-off, the key runs from the 15th down to the 6th joined by '|', and param ends on
            // the 5th, where the next page starts.
            for (int i = 0; i < 10; i++) {
                if (i != 0) builder.append("|");
                DailyPicksHistoryItem item = new DailyPicksHistoryItem();
                builder.append(dateFormat.format(param.getTime()));
                int day = param.get(Calendar.DAY_OF_MONTH);
                int week = param.get(Calendar.DAY_OF_WEEK);
                int month = param.get(Calendar.MONTH);
                String dayStr = String.valueOf(day);
                // Single-digit days get a leading zero, so day 5 becomes "05".
                if (dayStr.length() == 1) {
                    item.setDay("0" + dayStr);
                } else {
                    item.setDay(String.valueOf(day));
                }
                // DAY_OF_WEEK counts from 1 (Sunday) while the array is 0-based, hence the minus
                // one.
                item.setWeek(weekNames[week - 1]);
                // Calendar.MONTH is already 0-based, so it indexes the array directly.
                item.setMonth("/" + monthNames[month]);
                item.setDate(dateFormat.format(param.getTime()));
                historyItems.add(item);
                param.add(Calendar.DAY_OF_YEAR, -1);
                // The day just added may be the earliest allowed one; stopping here keeps earlier
                // days out of the key even if fewer than ten were added.
                if (isBeforeStartDate(param)) {
                    break;
                }
            }
            return builder.toString();
        }

        return null;
    }

    /**
     * 比较传入 Calendar 与起始日期
     *
     * @param param 传入的日期
     * @return true : 若传入的日期,比起始日期要早 false : 反之为false
     */
    private static boolean isBeforeStartDate(final Calendar param) {
        // start
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Earliest day that may be listed; anything before it is never requested.
        String startDate = "2015-04-21";
        boolean beforeStartDate = true;
        try {
            Date start = dateFormat.parse(startDate);
            // param
            Date now = param.getTime();
            // The same day counts as not before the start, so the start date itself is listed.
            if (now.getTime() >= start.getTime()) {
                beforeStartDate = false;
            }
        } catch (ParseException e) {
            // If parsing fails, beforeStartDate stays true and no day is ever listed.
            e.printStackTrace();
        }
        return beforeStartDate;
    }

    @Override
    public void onResume() {
        super.onResume();

        //同步本地数据库和界面上的点赞、分享数据
        if (adapter != null) {
            // Praise and share counts may change elsewhere while this screen is hidden, so on
            // return each shown passage is looked up by its passage id in the local database.
            List<DailyPicksHistoryItem> items = adapter.getData();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    List<DailyPicksData> dataList = items.get(i).getDataList();
                    if (dataList != null && dataList.size() > 0) {
                        for (int j = 0; j < dataList.size(); j++) {

                            DailyPicksData data = DailyPicksDataDaoExtend.getDataById(getActivity(),
                                    dataList.get(j).getPassage_id());
                            // Passages not stored locally keep the counts they already show.
                            if (data != null) {
                                items.get(i).getDataList().get(j).setPraiseNum(data.getPraiseNum());
                                items.get(i).getDataList().get(j).setShareNum(data.getShareNum());
                            }
                        }
                    }
                }

                // One refresh after all updates redraws the changed counts.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // A page is requested only once scrolling has stopped at the bottom with no load running
        // and a network present.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && reachedBottom
                && !loadingMore) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                loadHistory(calendar, true);
            }
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // True when the last visible row is the last row; for example first 20, visible 5, total
        // 25 gives 25 >= 25. An empty list also counts as the bottom.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            reachedBottom = true;
        } else {
            reachedBottom = false;
        }
    }
}
