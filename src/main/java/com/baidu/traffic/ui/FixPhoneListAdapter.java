/*
 * Adapter for the number list under TrafficFragment's phone field. It holds its own copy of
 * ContractInfo rows filled by setData, and shows each row as one TextView with the number followed
 * by the name when there is one.
 */
package com.baidu.traffic.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The number list under TrafficFragment's phone field (history or matching contacts): the number and the contact name.
 */
final class FixPhoneListAdapter extends BaseAdapter {
    private final TrafficFragment fragment;
    private final List<ContractInfo> items = new ArrayList<ContractInfo>();

    FixPhoneListAdapter(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The old rows are dropped first, so a null list empties the adapter. Any element that is not
     * a ContractInfo throws ClassCastException. The view shows the new rows only after
     * notifyDataSetChanged.
     */
    void setData(List list) {
        items.clear();
        if (list != null) {
            for (Object o : list) {
                items.add((ContractInfo) o);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContractInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and any other kind of view is replaced by a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        ContractInfo info = items.get(position);
        String name = info.getName();
        // With a name the row reads the number, two spaces, then the name. A null or empty name
        // leaves the number alone.
        row.setText(name == null || name.isEmpty() ? info.getMobile() : info.getMobile() + "  " + name);
        return row;
    }
}
