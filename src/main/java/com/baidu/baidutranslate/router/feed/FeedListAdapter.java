/*
 * Wraps an ItemList together with an adapter that the feed module's IFeedAdapterBuildProvider
 * builds for either a ListView or a RecyclerView. Every add or replace ends in refresh(), which
 * notifies whichever adapter exists. Separately, a process-wide, insertion-ordered set collects
 * the ids of shown home-feed passages. That set is read as a count or as a comma-joined string,
 * and all access to it goes through its own lock.
 */
package com.baidu.baidutranslate.router.feed;

import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ItemList;
import com.baidu.baidutranslate.feed.IFeedAdapterBuildProvider;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 信息流列表: 由信息流模块为列表生成适配器, 持有列表数据. 同时记录首页信息流已展示过的文章,
 * 刷新信息流时一并上报.
 */
public final class FeedListAdapter {

    /**
     * Static, so ids outlive any one adapter. LinkedHashSet drops duplicates and keeps first-shown
     * order: adding 7, 3, 7 gives "7,3".
     */
    private static final Set<Long> viewedIds = new LinkedHashSet<>();

    private final ItemList<Object> items;
    private BaseAdapter listAdapter;
    private RecyclerView.Adapter recyclerAdapter;

    public FeedListAdapter(ListView listView, String source) {
        items = new ItemList<>(source);
        IFeedAdapterBuildProvider builder = ARouter.getInstance().navigation(IFeedAdapterBuildProvider.class);
        // Without a builder no adapter is created and refresh() does nothing, but items still
        // fill.
        if (builder != null) {
            listAdapter = builder.createListAdapter(listView, items);
        }
    }

    public FeedListAdapter(RecyclerView recyclerView, String source) {
        items = new ItemList<>(source);
        IFeedAdapterBuildProvider builder = ARouter.getInstance().navigation(IFeedAdapterBuildProvider.class);
        if (builder != null) {
            recyclerAdapter = builder.createRecyclerAdapter(recyclerView, items);
        }
    }

    /** 首页信息流中一篇文章展示了 */
    public static void onItemShown(Long passageId) {
        if (passageId != null) {
            // All three static methods lock the same set, so a reader never sees a half-finished
            // change.
            synchronized (viewedIds) {
                viewedIds.add(passageId);
            }
        }
    }

    public static int getViewCount() {
        synchronized (viewedIds) {
            return viewedIds.size();
        }
    }

    /** 已展示文章的 id, 逗号分隔 */
    public static String getViewedIds() {
        StringBuilder sb = new StringBuilder();
        synchronized (viewedIds) {
            for (Long id : viewedIds) {
                // A comma goes only between ids, so an empty set gives "" and a single id has no
                // comma.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    /** 替换全部数据 */
    public void setItems(List<?> list) {
        // Clears first, then addItems refreshes once for the whole replacement; a null list leaves
        // the data empty.
        items.clear();
        addItems(list);
    }

    public void setData(List<?> list) {
        setItems(list);
    }

    /** 追加数据 */
    public void addItems(List<?> list) {
        if (list != null) {
            for (Object item : list) {
                items.add(item);
            }
        }
        refresh();
    }

    public void addData(List<?> list) {
        addItems(list);
    }

    public void insertItem(int index, Object item) {
        // Unlike the add methods, this does not refresh, so the caller must call refresh() to show
        // the item.
        items.insert(index, item);
    }

    public void refresh() {
        // Each constructor sets at most one of the two adapters, but both are checked.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataChanged() {
        refresh();
    }

    public int getCount() {
        return items.size();
    }

    public int getItemCount() {
        return getCount();
    }
}
