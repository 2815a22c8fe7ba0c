/*
 * Wraps another ListAdapter and puts one header row in front of it. Position 0 is drawn from
 * items.get(0) as a ColumnDetailBaseData through a ColumnDetailViewHolder, and every later
 * position p goes to the wrapped adapter as p - 1. The header takes its own view type, one past
 * the wrapped adapter's types. The row count comes from items, not from the wrapped adapter, so
 * items must be sized to the header plus the wrapped rows.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.ColumnDetailViewHolder;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnDetailBaseData;

import java.util.List;

/**
 * 专栏详情列表HeaderView的Adapter包装类
 */
public final class ColumnDetailHeaderAdapter extends BaseAdapter {
    private ListAdapter wrappedAdapter;
    private List<Object> items;
    /**
     * Set only in getViewTypeCount, so getItemViewType relies on that having run first; ListView
     * calls it when the adapter is attached.
     */
    private int headerViewType;
    private LayoutInflater inflater;

    public ColumnDetailHeaderAdapter(ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    public final void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        if (wrappedAdapter == null) {
            headerViewType = 0;
        } else {
            headerViewType = wrappedAdapter.getViewTypeCount();
        }
        // Example: a wrapped adapter with types 0 and 1 gives headerViewType 2 and a type count of
        // 3.
        return headerViewType + 1;  // 增加HeaderView Type
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        }
        // Shifts by one because the header occupies position 0.
        return wrappedAdapter.getItemViewType(position - 1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            // Cached from the first parent's context and reused for later header views.
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (position == 0) {
            ColumnDetailViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_funny_column_detail_base, parent,
                        false);
                viewHolder = new ColumnDetailViewHolder(convertView);
                // The holder is stored in the tag so a recycled header view reuses it; ListView
                // recycles only views of headerViewType into position 0.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ColumnDetailViewHolder) convertView.getTag();
            }
            Object itemObj = items.get(position);
            // Any other object at position 0 leaves the header view unbound.
            if (itemObj instanceof ColumnDetailBaseData) {
                viewHolder.bind((ColumnDetailBaseData) itemObj);
            }
        } else {
            convertView = wrappedAdapter.getView(position - 1, convertView, parent);
        }
        return convertView;
    }
}
