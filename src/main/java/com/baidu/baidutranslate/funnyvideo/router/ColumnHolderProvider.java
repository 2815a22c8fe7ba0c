/*
 * Supplies the view holders for a list of followed columns that mixes section headers and column
 * rows. Each create method inflates its own layout and wraps it in the matching holder. Each bind
 * method checks the holder type first and does nothing for any other type. Data rows arrive as raw
 * JSONObjects, which the provider's SummaryParser turns into ColumnSummary objects before binding;
 * init stores nothing, since no method needs a context.
 */
package com.baidu.baidutranslate.funnyvideo.router;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.ColumnViewHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.FollowFooterViewHolder;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnSummary;
import com.baidu.baidutranslate.funnyvideo.data.parser.SummaryParser;
import com.baidu.baidutranslate.router.column.IColumnHolderProvider;

import org.json.JSONObject;

@Route(path = "/app/column/holder")
public class ColumnHolderProvider implements IColumnHolderProvider {

    /**
     * One parser per provider, reused for every data row bound.
     */
    private SummaryParser dataSource = new SummaryParser();

    @Override
    public final RecyclerView.ViewHolder createSectionHolder(LayoutInflater inflater, ViewGroup parent) {
        // Section headers are wrapped in FollowFooterViewHolder, the type bindSectionHolder checks
        // for.
        View itemView = inflater.inflate(R.layout.item_follow_column_section_header, parent, false);
        return new FollowFooterViewHolder(itemView);
    }

    @Override
    public final void bindSectionHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of another type is left unbound, with no error.
        if (holder instanceof FollowFooterViewHolder) {
            ((FollowFooterViewHolder) holder).bind(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createDataHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_follow_column_data, parent, false);
        return new ColumnViewHolder(itemView);
    }

    @Override
    public final void bindDataHolder(RecyclerView.ViewHolder holder, JSONObject model) {
        // The parse result is cast to ColumnSummary, so the holder binds the parsed summary, not
        // the raw JSON.
        if (holder instanceof ColumnViewHolder) {
            ((ColumnViewHolder) holder).bind((ColumnSummary) dataSource.parse(model));
        }
    }

    @Override
    public void init(Context context) {

    }
}
