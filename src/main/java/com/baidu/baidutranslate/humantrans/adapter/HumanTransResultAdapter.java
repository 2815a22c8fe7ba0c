/*
 * Binds a list of task sections to rows of one layout through HumanTransResultViewHolder.
 * setResults stores a view type together with the list, and both are passed to the holder on every
 * bind, so all rows of one adapter use the same mode.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;

import java.util.List;

/**
 * 人工翻译译文adapter
 */
public final class HumanTransResultAdapter extends BaseAdapter {
    private Context context;
    private List<TaskDetail.TaskSection> results;
    private int viewType;

    public HumanTransResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * The values are only stored here; the list picks them up when it next redraws.
     */
    public void setResults(int viewType, List<TaskDetail.TaskSection>  results) {
        this.viewType = viewType;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_original_result, null);
        }
        HumanTransResultViewHolder holder;
        // A view without a tag has just been inflated by this adapter. The holder is created once
        // per view and cached in its tag, so later reuse only rebinds it.
        if (convertView.getTag() == null) {
            holder = new HumanTransResultViewHolder(context, convertView);
            holder.bind(viewType, results.get(position));
            convertView.setTag(holder);
        } else {
            holder = ((HumanTransResultViewHolder) convertView.getTag());
            holder.bind(viewType, results.get(position));
        }
        return convertView;
    }
}
