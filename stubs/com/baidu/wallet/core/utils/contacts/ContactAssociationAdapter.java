// Stand-in for the wallet SDK's account suggestions (ContactAssociationAdapter): once "name@" is typed it offers the
// name with common mail domains.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactAssociationAdapter extends BaseAdapter implements Filterable {
    private static final String[] DOMAINS = {"@163.com", "@qq.com", "@126.com", "@sina.com", "@gmail.com"};

    public static class AssociationViewHolder {
        public TextView mPhone;
    }

    private final Context context;
    private final List<String> items = new ArrayList<String>();

    public ContactAssociationAdapter(Context context, boolean showContacts) {
        this.context = context;
    }

    public void setMailInput(String name) {
        items.clear();
        for (String d : DOMAINS) {
            items.add(name + d);
        }
    }

    public void clearMailInput() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssociationViewHolder holder;
        if (convertView == null) {
            TextView tv = new TextView(context);
            tv.setPadding(24, 24, 24, 24);
            holder = new AssociationViewHolder();
            holder.mPhone = tv;
            tv.setTag(holder);
            convertView = tv;
        } else {
            holder = (AssociationViewHolder) convertView.getTag();
        }
        holder.mPhone.setText(items.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults r = new FilterResults();
                r.values = new ArrayList<String>(items);
                r.count = items.size();
                return r;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
