/*
 * Shows an array of phrase strings as a plain text list, one phrase per row. setPhrases swaps in
 * the array, and getPhrase reads a phrase back by position.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ViewUtil;

/**
 * 人工翻译常用语adapter
 */
public final class PhrasebookAdapter extends BaseAdapter {
    private Context context;
    private String[] phrases;

    public PhrasebookAdapter(Context context) {
        this.context = context;
    }

    public void setPhrases(String[] phrases) {
        this.phrases = phrases;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list. getItem, getPhrase and getView index the array
        // directly and depend on that count.
        return phrases == null ? 0 : phrases.length;
    }

    @Override
    public Object getItem(int position) {
        return phrases[position];
    }

    public String getPhrase(int position) {
        return phrases[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only the text is reset for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_phrasebook, null);
        }
        TextView phrasebookText = ViewUtil.findView(convertView, R.id.phrasebook_text);
        phrasebookText.setText(phrases[position]);
        return convertView;
    }
}
