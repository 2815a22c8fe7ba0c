/*
 * Shows a pack's products in the payment dialog with the platform's two-line row: the description
 * first and getPayprice() second. Unlike a constructor-fixed list, the data is set and can be
 * swapped through setData.
 */
package com.baidu.baidutranslate.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.data.model.OfflineSubData;

import java.util.List;

/**
 * The products of an offline pack in the payment dialog: one row each, its description and price.
 */
class PayAdapter extends BaseAdapter {

    private List<OfflineSubData> products;

    /**
     * Only swaps the list; rows already on screen change after notifyDataSetChanged or after the
     * adapter is set again.
     */
    void setData(List<OfflineSubData> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        // Before setData, or after setData(null), the dialog shows no rows.
        return products == null ? 0 : products.size();
    }

    @Override
    public OfflineSubData getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed; otherwise it inflates simple_list_item_2
        // unattached, for the list view to attach.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        OfflineSubData product = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(product.getDesc());
        ((TextView) view.findViewById(android.R.id.text2)).setText(product.getPayprice());
        return view;
    }
}
