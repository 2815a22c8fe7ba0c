/*
 * Shows search suggestions in a RecyclerView. setData feeds in results together with the current
 * query, and each row is an item_home_sug_list view wrapped in a SuggestionViewHolder. Binding
 * passes the item, the query, the position and the shared listener to the holder. setData appends
 * or replaces depending on whether the old and new first items are both Dictionary entries, and
 * clearData empties the list.
 */
package com.baidu.baidutranslate.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.home.adapters.holders.SuggestionViewHolder;
import com.baidu.baidutranslate.home.widget.SuggestionLoader;

import java.util.ArrayList;
import java.util.List;

public final class HomeSuggestionAdapter extends RecyclerView.Adapter {

    /**
     * Created on the first non-empty setData; until then it is null, which getItemCount reports as
     * 0.
     */
    private List<Object> items;
    // 查询词
    private String query;
    /**
     * Taken from the first parent's context and reused for every later row.
     */
    private LayoutInflater inflater;
    private SuggestionLoader.SuggestionListener listener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_home_sug_list, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;
        Object item = items.get(position);
        viewHolder.bind(item, query, position);
        // The listener is set on every bind, so a recycled holder gets the current one.
        viewHolder.setListener(listener);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 设置数据
     */
    public final void setData(List<?> list, String query) {
        // A null or empty list is ignored entirely: the old rows and the old query stay.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<Object>();
        }
        if (items.isEmpty()) {
            items.addAll(list);
        } else if (items.get(0) instanceof Dictionary && list.get(0) instanceof Dictionary) {
            items.addAll(list);
        } else {
            items.clear();
            items.addAll(list);
        }
        // The query is replaced even when rows were appended, so all rows bind against the latest
        // query.
        this.query = query;
        notifyDataSetChanged();
    }

    public final List<?> getData() {
        // Returns the adapter's own list, not a copy, or null before any data arrives; changes
        // made through it send no notifyDataSetChanged.
        return items;
    }

    public final void clearData() {
        // If setData was never called there is nothing to clear, and no refresh is sent.
        if (items != null) {
            items.clear();
            this.query = "";
            notifyDataSetChanged();
        }
    }

    public final void setListener(SuggestionLoader.SuggestionListener listener) {
        this.listener = listener;
    }

}
