/*
 * Adapts WordBookAdapter, a RecyclerView adapter, to a ListView BaseAdapter. setWordBooks swaps in
 * the list together with a new WordBookAdapter over it, and getView creates or reuses a row holder
 * from that adapter and binds the position. The count stays 0 until setWordBooks is called.
 */
package com.baidu.baidutranslate.wordbook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.favorite.adapter.WordBookAdapter;
import com.baidu.baidutranslate.favorite.data.model.WordBook;

import java.util.List;

/**
 * List rows of the word books that can be downloaded. Each row is the download row of
 * WordBookAdapter (name, word count, download button, progress and added/update state).
 */
public class WordBookListAdapter extends BaseAdapter {

    private final Context context;
    private List<WordBook> wordBooks;
    /**
     * Recreated on each setWordBooks, over the same list.
     */
    private WordBookAdapter rows;

    public WordBookListAdapter(Context context) {
        this.context = context;
    }

    public void setWordBooks(List<WordBook> wordBooks) {
        this.wordBooks = wordBooks;
        rows = new WordBookAdapter(context, wordBooks);
    }

    @Override
    public int getCount() {
        // A null list means no rows, so getView is not reached before setWordBooks.
        return wordBooks == null ? 0 : wordBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return wordBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder = convertView == null
                ? rows.onCreateViewHolder(parent, 0) : (RecyclerView.ViewHolder) convertView.getTag();
        holder.itemView.setTag(holder);
        rows.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
