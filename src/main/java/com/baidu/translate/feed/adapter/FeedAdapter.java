/*
 * Adapts an ItemList to a plain ListView. FeedCardHolder decides the view type of each item and
 * creates and binds the rows. Each row's holder is kept as its view tag, so a recycled row skips
 * inflation and is only rebound.
 */
package com.baidu.translate.feed.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidutranslate.common.base.ItemList;
import com.baidu.translate.feed.holder.FeedCardHolder;

/**
 * 普通ListView的Feed流适配器
 * 支持多种Feed Item
 */
public final class FeedAdapter extends BaseAdapter {

    private final ItemList<?> dataSource;

    public FeedAdapter(ItemList<?> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final int getCount() {
        return dataSource.size();
    }

    @Override
    public final Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // ListView needs every value from getItemViewType to fall between zero and this count
        // minus one.
        return FeedCardHolder.getItemTypeCount();
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = getItem(position);
        return FeedCardHolder.resolveFeedType(item);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        final View rootView;
        final FeedCardHolder holder;

        final int itemViewType = getItemViewType(position);

        if (convertView == null) {
            // Every new holder receives the list's name along with the view type.
            holder = FeedCardHolder.create(container, itemViewType, this.dataSource.getName());
            rootView = holder.itemView;
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            // ListView hands back only convert views of the same view type, so the tagged holder
            // matches itemViewType.
            holder = (FeedCardHolder) rootView.getTag();
        }

        // This runs on both paths because a recycled holder still shows its previous item.
        holder.bindItem(this.dataSource, position);

        return rootView;
    }
}
