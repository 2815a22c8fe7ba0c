/*
 * Shows a list of (label, text) pairs as rows for a ListView. Each row has a label view and a text
 * view. Rows are added with addItem and removed with clear, and the caller must call
 * notifyDataSetChanged afterwards. One flag decides whether the label view is visible on every
 * row.
 */
package com.baidu.baidutranslate.wordbook.recite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

final class PartMeansAdapter extends BaseAdapter {
    private boolean showPartName = false;
    /**
     * Created on the first addItem call, so getCount has to treat null as an empty list.
     */
    private List<Pair<String, String>> items;

    PartMeansAdapter() {
    }

    void clear() {
        if (this.items != null) {
            this.items.clear();
        }
        // Resetting the flag here lets the next fill, such as one unlabeled simple meaning, hide
        // the label column again.
        this.showPartName = false;
    }

    void addItem(String partName, String means) {
        if (this.items == null) {
            this.items = new ArrayList<Pair<String, String>>();
        }
        this.items.add(new Pair<String, String>(partName, means));
        // showPartName turns on here, and only clear() turns it off. Once any row has a
        // label, the label column stays visible for later rows until clear().
        if (!TextUtils.isEmpty(partName)) {
            this.showPartName = true;
        }
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.getPair(position);
    }

    private Pair<String, String> getPair(int position) {
        // Expects items to be non-null. A ListView only asks for positions below getCount, which
        // is 0 while items is null.
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous row's text and label visibility, so both views
        // are set on every call below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wordbook_recite_words_means, parent, false);
        }
        Pair<String, String> pair = this.getPair(position);
        TextView tvPartName = (TextView) ViewHolderUtils.get(convertView, R.id.part_name);
        TextView tvMeans = (TextView) ViewHolderUtils.get(convertView, R.id.part_means);
        // The flag applies to the whole list. When any row has a label, a row with an empty or
        // null label still shows a visible, blank label view.
        if (!this.showPartName) {
            tvPartName.setVisibility(View.GONE);
        } else {
            tvPartName.setVisibility(View.VISIBLE);
            if (pair.first != null) {
                tvPartName.setText(pair.first);
            } else {
                tvPartName.setText("");
            }
        }
        tvMeans.setText(pair.second);
        return convertView;
    }
}
