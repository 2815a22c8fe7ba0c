/*
 * Shows the user's downloaded word books in rows that swipe open to reveal a delete button.
 * BaseSwipeAdapter inflates each row with generateView and fills it with fillValues. Each fill
 * resets the swipe state, shows the book name and word count, and attaches a long-press listener
 * that opens the row. It also attaches a delete listener that leads through a confirmation dialog
 * to removal. The context field is package-visible because those listeners read it.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/**
 * Swipe列表单词本
 */

public final class SwipeWordBookAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter {

    // 上下文
    Context context;
    // 数据列表
    private List<WordBook> books;

    public SwipeWordBookAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据列表
     */
    public final void setBooks(List<WordBook> books) {
        this.books = books;
    }

    @Override
    public final int getSwipeLayoutResourceId(int position) {
        // Tells the swipe library which child of the row is the SwipeLayout; fillValues looks up
        // the same id.
        return R.id.dictionary_swipe;
    }

    @Override
    public final Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * 获取单词表
     */
    public final WordBook getBook(int position) {
        return books.get(position);
    }

    @Override
    public final View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_fav_my_dictionary, null);
    }

    @Override
    public final void fillValues(int position, View convertView) {
        WordBook book = books.get(position);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.dictionary_swipe);
        //滑出的删除按钮
        TextView delBtn = (TextView) convertView.findViewById(R.id.delete_btn);
        //item布局
        TextView dictionaryName = (TextView) convertView.findViewById(R.id.dictionary_name);
        TextView wordNum = (TextView) convertView.findViewById(R.id.word_num);

        // A recycled row may still be open from an earlier swipe, so it is closed before reuse.
        swipeLayout.close(true, false);

        // Outside a zh locale the English name is shown, falling back to getName when it is empty.
        if ("zh".equals(Language.getLocaleLanague())) {
            dictionaryName.setText(book.getName());
        } else {
            dictionaryName.setText(TextUtils.isEmpty(book.getNameEn()) ? book.getName() : book.getNameEn());
        }
        wordNum.setText(String.valueOf(book.getWordCount()));

        // New listeners are made on every fill, so they refer to this position's book and not to
        // the one the recycled row showed before.
        swipeLayout.setOnLongClickListener(new LongClickSwipeListener(this, swipeLayout));
        delBtn.setOnClickListener(new DeleteClickListener(this, book, swipeLayout));
    }
}
