/*
 * Supplies dictionary search results to a list view, showing each entry's term with the search
 * keyword highlighted and a one-line short meaning beneath it. setData replaces both the list and
 * the keyword, while appendData extends the current list for further results and keeps the
 * existing keyword. Neither method calls a notify method itself, so callers refresh the list after
 * changing the data.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.rp.lib.util.HighlightUtil;
import com.baidu.rp.lib.util.ViewHolderUtil;

import java.util.List;

/**
 * 词典搜索结果列表的Adapter
 */
public final class DictionarySearchAdapter extends MainThreadAdapter {

    private String keyword; // 搜索关键字
    private List<Dictionary> dictionaries;

    /**
     * 设置Adapter的数据 并关联搜索关键字
     * @param keyword 搜索关键字
     */
    public void setData(List<Dictionary> dictionaries, String keyword) {
        this.dictionaries = dictionaries;
        this.keyword = keyword;
    }

    /**
     * 追加数据 与setData不同的是 如果之前为null 则直接替换不应该为null的
     * @param dictionaries 追加的数据
     */
    public void appendData(List<Dictionary> dictionaries) {
        if (dictionaries == null) {
            return;
        }
        // When nothing is held yet, the incoming list is adopted as is, so later appends add into
        // that same list object.
        if (this.dictionaries == null) {
            this.dictionaries = dictionaries;
            return;
        }
        this.dictionaries.addAll(dictionaries);
    }

    @Override
    public int getCount() {
        return dictionaries == null ? 0 : dictionaries.size();
    }

    @Override
    public Object getItem(int position) {
        return getDictionary(position);
    }

    /**
     * 返回某个位置的Dictionary
     * @param position 位置
     * @return 返回某个位置的Dictionary
     */
    public Dictionary getDictionary(int position) {
        // Unlike getCount, this assumes data has been set; the list view only asks for positions
        // below getCount.
        return dictionaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_search_list, parent, false);
        }
        TextView srcText = (TextView) ViewHolderUtil.findView(convertView, R.id.fav_src_text);
        TextView dstText = (TextView) ViewHolderUtil.findView(convertView, R.id.fav_dst_text);

        Dictionary dic = dictionaries.get(position);
        srcText.setText(HighlightUtil.highlight(dic.getTermKey(), keyword, -1));

        // A meaning is shown only when both the term value and the short meaning are non-empty;
        // otherwise the text is cleared so a recycled row does not keep an earlier entry's
        // meaning.
        if (TextUtils.isEmpty(dic.getTermValue()) || TextUtils.isEmpty(dic.getSimpleMean())) {
            dstText.setText("");
        } else {
            // Line breaks become spaces so that a multi-line meaning reads as a single line.
            dstText.setText(dic.getSimpleMean().replace('\n', ' '));
        }

        return convertView;
    }

}
