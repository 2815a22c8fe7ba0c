/*
 * Serves as the RecyclerView counterpart of the ListView feed adapter. It uses the same
 * FeedCardHolder type resolution, creation and binding, but RecyclerView manages holder reuse
 * instead of view tags.
 */
package com.baidu.translate.feed.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.base.ItemList;
import com.baidu.translate.feed.holder.FeedCardHolder;

public final class FeedRecyclerAdapter extends RecyclerView.Adapter {

    private final ItemList<?> dataSource;

    public FeedRecyclerAdapter(ItemList<?> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final int getItemCount() {
        return dataSource.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = dataSource.get(position);
        return FeedCardHolder.resolveFeedType(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int feedType) {
        final FeedCardHolder holder;
        holder = FeedCardHolder.create(container, feedType, this.dataSource.getName());
        return holder;
    }

    /**
     * The cast holds because every holder here comes from onCreateViewHolder, which only builds
     * FeedCardHolder instances.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FeedCardHolder) holder).bindItem(dataSource, position);
    }
}
