/*
 * Creates feed adapters for a RecyclerView or a ListView and registers itself as an ARouter
 * provider route. Each method wraps the item list in a new adapter, attaches it to the given view
 * with the feed divider drawable and returns it, so the caller holds the same adapter the view
 * uses.
 */
package com.baidu.translate.feed.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.ItemList;
import com.baidu.baidutranslate.feed.IFeedAdapterBuildProvider;
import com.baidu.translate.feed.adapter.FeedAdapter;
import com.baidu.translate.feed.adapter.FeedRecyclerAdapter;
import com.baidu.translate.feed.R;

@Route(path = "/feed/builder/adapter")
public class FeedAdapterBuilder implements IFeedAdapterBuildProvider {

    @Override
    public RecyclerView.Adapter createRecyclerAdapter(RecyclerView recyclerView, ItemList<?> list) {
        final FeedRecyclerAdapter adapter = new FeedRecyclerAdapter(list);

        Context context = recyclerView.getContext();
        // A layout manager the caller already set is kept; only a view without one gets a
        // vertical, non-reversed linear layout.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }

        // The decoration is added only if the drawable resolves, and every call adds another one
        // to the view.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.feed_recycler_divider_decoration);
        if (drawable != null) {
            DividerItemDecoration divider = new DividerItemDecoration(context, RecyclerView.VERTICAL);
            divider.setDrawable(drawable);
            recyclerView.addItemDecoration(divider);
        }

        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public BaseAdapter createListAdapter(ListView listView, ItemList<?> list) {
        final FeedAdapter adapter = new FeedAdapter(list);
        listView.setAdapter(adapter);
        listView.setDivider(ContextCompat.getDrawable(listView.getContext(), R.drawable.feed_recycler_divider_decoration));
        return adapter;
    }

    /**
     * Nothing to set up; the builders keep no state.
     */
    @Override
    public void init(Context context) {

    }
}
