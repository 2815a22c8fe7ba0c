/*
 * Feeds a list of favorite groups to an AdapterView, one row per group, showing either the group's
 * name or, for group type 2, a fixed system-group label. The list is held by reference through
 * setGroups and read on every call, and a null list gives zero rows.
 */
package com.baidu.baidutranslate.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.List;

public final class FavoriteGroupAdapter extends BaseAdapter {

    /**
     * 数据
     */
    private List<FavoriteGroup> groups;

    /**
     * Only the reference is stored and no change is announced here, so the view shows the new list
     * only after notifyDataSetChanged or another layout pass.
     */
    public final void setGroups(List<FavoriteGroup> groups) {
        this.groups = groups;
    }

    @Override
    public final int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final Object getItem(int position) {
        return getGroup(position);
    }

    /**
     * There is no null or range check, so this is valid only for positions below getCount and
     * throws while the list is null.
     */
    public final FavoriteGroup getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, and the text is set
        // again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_favorite_group_choose, parent, false);
        }
        FavoriteGroup item = getGroup(position);
        TextView nameTextView = (TextView) ViewUtil.findView(convertView, R.id.group_name);
        // 分组类型 2 显示系统分组名称
        if (2 == item.getGroupType().intValue()) {
            nameTextView.setText(R.string.favorite_group_system);
        } else {
            nameTextView.setText(item.getName());
        }
        return convertView;
    }
}
