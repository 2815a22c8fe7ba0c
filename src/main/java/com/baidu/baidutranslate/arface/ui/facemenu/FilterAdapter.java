/*
 * RecyclerView adapter over the list it is given, kept by reference, so later changes to that list
 * show after a notify call. It makes a plain centred TextView for each row in code rather than
 * inflating a layout. Each bound row gets a click listener that reports the holder's current
 * position, and the owner can then look the item up with getItem.
 */
package com.baidu.baidutranslate.arface.ui.facemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.arface.data.model.FilterItem;

import java.util.List;

/**
 * The face menu's row of colour filters, one name per item; a tap reports the item's position.
 */
public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    public interface FilterSelectListener {
        void onSelected(int position);
    }

    private final Context context;
    private final List<FilterItem> filters;
    /**
     * May stay null, and clicks are then ignored.
     */
    private FilterSelectListener listener;

    public FilterAdapter(Context context, List<FilterItem> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnFilterSelectListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    /** The filter at that position, or null when there is none. */
    public FilterItem getItem(int position) {
        // With this bounds check, a position of -1, which RecyclerView reports for a holder no
        // longer in the adapter, yields null instead of an exception.
        if (filters == null || position < 0 || position >= filters.size()) {
            return null;
        }
        return filters.get(position);
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        ((TextView) holder.itemView).setText(filters.get(position).name);
        // A fresh listener is set on each bind. It reads getAdapterPosition at click time rather
        // than the bound position, so the reported position stays right after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty row rather than a crash.
        return filters == null ? 0 : filters.size();
    }

    static final class FilterHolder extends RecyclerView.ViewHolder {
        FilterHolder(View itemView) {
            super(itemView);
        }
    }
}
