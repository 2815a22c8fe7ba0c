/*
 * Shows a list of OfflineSubData in the platform's two-line list row: the description on the first
 * line and getPrice() on the second. The list is fixed at construction, and rows are reused when
 * the list view passes one back.
 */
package com.baidu.baidutranslate.offline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.data.model.OfflineSubData;

import java.util.List;

/**
 * The price list of the buy dialog: one row per product of a pack, its description and price.
 */
final class OfflineSubDataAdapter extends BaseAdapter {

    private final List<OfflineSubData> products;

    OfflineSubDataAdapter(List<OfflineSubData> products) {
        this.products = products;
    }

    @Override
    public final int getCount() {
        // A null list shows as an empty list instead of failing.
        return products == null ? 0 : products.size();
    }

    @Override
    public final OfflineSubData getItem(int position) {
        // Expects a position below getCount(); with a null list there is nothing to index.
        return products.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow the row, not the product.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one; otherwise it inflates one without attaching it,
        // because the list view attaches the row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        OfflineSubData product = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(product.getDesc());
        ((TextView) view.findViewById(android.R.id.text2)).setText(product.getPrice());
        return view;
    }
}
