/*
 * Supplies email suggestion strings to a list view, one inflated row per string, with a divider
 * under every row except the last.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

import java.util.List;

/**
 * email地址补全Adapter
 */
public final class EmailSuggestionAdapter extends BaseAdapter {

    private List<String> items;

    private LayoutInflater inflater;

    public EmailSuggestionAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. The inflater is taken from the first
        // parent's context and kept for later rows.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.item_human_trans_email_sug, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_item_sug_email_text);
        View divider = convertView.findViewById(R.id.view_item_sug_email_divider);

        tv.setText(getItemText(position));
        // With three items, rows 0 and 1 show the divider and row 2 hides it.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 获取当前选项的文字
     *
     * @param position item position
     * @return item value
     */
    private String getItemText(int position) {
        return items.get(position);
    }
}
