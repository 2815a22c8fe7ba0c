/*
 * Backs the favourites edit list. Each row shows a favourite with a check box, and the check state
 * lives in a public map keyed by position. The selected count, the list of chosen favourites and
 * select-all all read or write that map against the current list size. Nothing here notifies the
 * list.
 */
package com.baidu.baidutranslate.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏编辑列表适配器: each row shows a favourite's query and meaning with a check box; the
 * selected rows are kept by position in {@link #selections}.
 */
public class FavoriteEditAdapter extends BaseAdapter {

    /** 选中的条目，键为位置 */
    public final SparseBooleanArray selections = new SparseBooleanArray();

    private List<Favorite> favorites;

    public final void setFavorites(List<Favorite> favorites) {
        // The map is not cleared here, so old selections stay on the same positions in the new
        // list.
        this.favorites = favorites;
    }

    public final int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selections.size(); i++) {
            // Keys at or past the list size are skipped. With 3 favourites and keys 1 and 5 set to
            // true, the count is 1.
            if (selections.valueAt(i) && selections.keyAt(i) < getCount()) {
                count++;
            }
        }
        return count;
    }

    public final List<Favorite> getSelectedFavorites() {
        List<Favorite> selected = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            // get returns false for positions never set, so only checked rows are taken, in list
            // order.
            if (selections.get(i)) {
                selected.add(favorites.get(i));
            }
        }
        return selected;
    }

    public final void selectAll() {
        // Only positions 0 to count minus one are marked, and any keys beyond them stay as they
        // were.
        for (int i = 0; i < getCount(); i++) {
            selections.put(i, true);
        }
    }

    @Override
    public int getCount() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public Favorite getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_edit, parent, false);
        }
        Favorite favorite = getItem(position);
        ((CheckBox) convertView.findViewById(R.id.edit_check_btn)).setChecked(selections.get(position));
        ((TextView) convertView.findViewById(R.id.fav_src_text)).setText(favorite.getQueryKey());
        ((TextView) convertView.findViewById(R.id.fav_dst_text)).setText(favorite.getSimpleMean());
        return convertView;
    }
}
