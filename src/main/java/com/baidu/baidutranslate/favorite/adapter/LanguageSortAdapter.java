/*
 * Lists the sort types given to setSortData, labelling 1 as sort by time and 2 as sort by letter
 * with a detail line, and marks the entry equal to the current type with a check image.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;

/**
 * 生词本语言排序适配器
 */

public final class LanguageSortAdapter extends BaseAdapter {
    private Context context;
    /** 类型信息|current sort type */
    private int currentSortType;
    /** 支持排序的类型 */
    private int[] sortTypes;

    public LanguageSortAdapter(Context context) {
        this.context = context;
    }

    /**设置数据**/
    public void setSortData(int[] sortTypes, int type) {
        // Does not redraw; the caller must refresh the list after changing the data.
        this.sortTypes = sortTypes;
        this.currentSortType = type;
    }

    @Override
    public int getCount() {
        return sortTypes == null ? 0 : sortTypes.length;
    }

    @Override
    public Object getItem(int position) {
        // The sort type value is returned boxed as an Integer.
        return sortTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and all its views are set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_lang, null);
        }
        TextView langText = (TextView) convertView.findViewById(R.id.lang_text);
        TextView langNumText = (TextView) convertView.findViewById(R.id.lang_num_text);
        ImageView checkedView = (ImageView) convertView.findViewById(R.id.checked_view);

        // 1: 按时间排序 2: 按字母排序
        if (1 == sortTypes[position]) {
            langText.setText(R.string.sort_by_time);
            // The detail line shows only for sort by letter.
            langNumText.setVisibility(View.GONE);
        } else if (2 == sortTypes[position]) {
            langText.setText(R.string.sort_by_letter);
            langNumText.setVisibility(View.VISIBLE);
            langNumText.setText(R.string.sort_by_letter_detail);
        }

        Logger.logInfo("currentSortType = " + currentSortType + "-- data type = " + sortTypes[position]);
        // 判断选中状态
        if (currentSortType == sortTypes[position]) {
            // INVISIBLE keeps the row width the same whether or not it is checked.
            checkedView.setVisibility(View.VISIBLE);
        } else {
            checkedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
