/*
 * Feeds a list view with one row per favorite entry, showing the stored query text on top and a
 * single meaning line beneath it. The caller passes the list in through setFavorites and then has
 * to notify the view itself, because nothing here calls notifyDataSetChanged. For each row,
 * getView takes the meaning line from one of three stored fields, in a fixed order of preference.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.data.parser.DictResultParser;
import com.baidu.rp.lib.util.ViewHolder;

import java.util.List;

/**
 * 用户收藏列表适配器
 */
public final class FavoriteAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; while null the adapter reports zero rows.
     */
    private List<Favorite2> favorites;

    public FavoriteAdapter(Context context) {
        this.context = context;
    }

    public void setFavorites(List<Favorite2> favoriteList) {
        favorites = favoriteList;
    }

    @Override
    public int getCount() {
        int count = favorites == null ? 0 : favorites.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getFavorite(position);
    }

    public Favorite2 getFavorite(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot and not the favorite when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Favorite2 fav = getFavorite(position);

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_favorite_standard_list, null);
        }

        TextView srcTextView = ViewHolder.get(convertView, R.id.fav_src_text);
        TextView dstTextView = ViewHolder.get(convertView, R.id.fav_dst_text);

        srcTextView.setText(fav.getQueryKey());

        // 优先展示词典释义，中英互译时展示简明释义，否则展示译文
        if (!TextUtils.isEmpty(fav.getJsonMean()) && !TextUtils.isEmpty(DictResultParser
                .parseMeaning(fav.getJsonMean(), fav.getLangFrom()))) {
            // The dictionary meaning is used whenever parsing the stored JSON for the source
            // language gives non-empty text; parseMeaning runs twice, once for the test and once
            // for the text that is set.
            dstTextView.setText(DictResultParser
                    .parseMeaning(fav.getJsonMean(), fav.getLangFrom()));
        } else if (!TextUtils.isEmpty(fav.getSimpleMean()) &&
                (("zh".equals(fav.getLangFrom()) &&
                        "en".equals(fav.getLangTo())) ||
                        ("en".equals(fav.getLangFrom()) &&
                                "zh".equals(fav.getLangTo())))) {
            // Reached only for zh to en or en to zh pairs that have a simple meaning; for example
            // a ja to zh favorite with only a simple meaning falls through to the translation
            // below.
            dstTextView.setText(fav.getSimpleMean());
        } else {
            dstTextView.setText(fav.getFanyi());
        }

        return convertView;
    }
}
