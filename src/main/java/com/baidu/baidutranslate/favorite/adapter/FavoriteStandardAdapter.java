/*
 * Feeds a ListView of saved dictionary entries, where each row shows the entry's query key and a
 * meaning parsed from its stored dictionary JSON. The list comes in through setDicts and is read
 * on every getCount and getView call, so it must be set before getDict or getView are used.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.data.parser.DictResultParser;
import com.baidu.rp.lib.util.ViewHelper;

import java.util.List;

/**
 * 收藏列表适配器
 */
public final class FavoriteStandardAdapter extends BaseAdapter {

    private Context context;
    private List<ProDict> dicts;

    public FavoriteStandardAdapter(Context context) {
        this.context = context;
    }

    public void setDicts(List<ProDict> dicts) {
        this.dicts = dicts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before setDicts is called.
        return dicts == null ? 0 : dicts.size();
    }

    @Override
    public Object getItem(int i) {
        return getDict(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ProDict getDict(int position) {
        return dicts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProDict dict = dicts.get(position);
        View view = convertView;
        if (view == null) {
            // A row is inflated only when there is no recycled row; a recycled convertView is
            // refilled below.
            view = LayoutInflater.from(context).inflate(R.layout.item_favorite_standard_list, null);
        }

        TextView tvSrcText = ViewHelper.findView(view, R.id.fav_src_text);
        TextView tvDstText = ViewHelper.findView(view, R.id.fav_dst_text);
        tvSrcText.setText(dict.getQueryKey());

        tvDstText.setText(DictResultParser.parseMeaning(dict.getDictJson(), "en"));
        return view;
    }
}
