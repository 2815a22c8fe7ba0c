/*
 * Gives suggestions for TrafficFragment's phone field. The Filter builds a list on a worker thread
 * from the fragment's historyPhones and contacts, matching by prefix, and publishResults swaps
 * that list into the adapter on the UI thread. Each row shows one number in a TextView.
 */
package com.baidu.traffic.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for TrafficFragment's phone field: numbers from the history and the contacts that start with the digits
 * typed.
 */
final class PhoneAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final TrafficFragment fragment;
    private final List<String> items = new ArrayList<String>();

    PhoneAutoCompleteAdapter(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(items.get(position));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint counts as empty. Spaces are removed so that typed digits match
                // numbers stored with spaces.
                String typed = constraint == null ? "" : constraint.toString().replace(" ", "");
                List<String> found = new ArrayList<String>();
                // History comes first. It is also compared without spaces, and since every string
                // starts with "", an empty field lists the whole history.
                if (fragment.historyPhones != null) {
                    for (Object n : fragment.historyPhones) {
                        String number = String.valueOf(n);
                        // Example: typing "138" matches history "138 1234 5678". Adding the number
                        // skips any exact duplicate already found.
                        if (number.replace(" ", "").startsWith(typed) && !found.contains(number)) {
                            found.add(number);
                        }
                    }
                }
                if (fragment.contacts != null) {
                    for (Object c : fragment.contacts) {
                        String number = c instanceof ContractInfo ? ((ContractInfo) c).getMobile() : String.valueOf(c);
                        // Contacts are added only once something has been typed. Their numbers are
                        // compared as stored, with any spaces left in, and after the history
                        // entries.
                        if (!typed.isEmpty() && number.startsWith(typed) && !found.contains(number)) {
                            found.add(number);
                        }
                    }
                }
                FilterResults r = new FilterResults();
                r.values = found;
                r.count = found.size();
                return r;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The old suggestions are replaced in full, and the view is refreshed even when
                // nothing matched.
                items.clear();
                if (results.values != null) {
                    items.addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
