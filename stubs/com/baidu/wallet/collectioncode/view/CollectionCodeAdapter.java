// Stand-in for the wallet SDK's collection list adapter (CollectionCodeAdapter): one row per valid item, the name on
// the left and the description on the right.
package com.baidu.wallet.collectioncode.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionCodeAdapter extends BaseAdapter {
    private final Context context;
    private final List<CollectionCodeListItem> items = new ArrayList<CollectionCodeListItem>();

    public CollectionCodeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CollectionCodeListItem> list) {
        items.clear();
        if (list != null) {
            for (CollectionCodeListItem item : list) {
                if (item != null && item.isDataValidate()) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CollectionCodeListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                ResUtils.layout(context, "wallet_collection_code_list_item"), parent, false);
        CollectionCodeListItem item = items.get(position);
        ((TextView) v.findViewById(ResUtils.id(context, "collection_item_name"))).setText(item.getName());
        ((TextView) v.findViewById(ResUtils.id(context, "collection_item_desc"))).setText(item.getDesc());
        return v;
    }
}
