// Stand-in for the pay SDK's payment-method list (BankListAdapter): one row per method, the chosen one checked.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends BaseAdapter {
    private final Context context;
    private final List<O2OBankInfo> items = new ArrayList<O2OBankInfo>();
    private int selected = -1;

    public BankListAdapter(Context context, List<?> banks) {
        this.context = context;
        setData(banks);
    }

    public void setData(List<?> banks) {
        items.clear();
        if (banks != null) {
            for (Object o : banks) {
                items.add((O2OBankInfo) o);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public O2OBankInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView v = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        O2OBankInfo info = items.get(position);
        v.setText(info.display_name);
        v.setChecked(position == selected);
        v.setEnabled(!"0".equals(info.enabled));
        return v;
    }
}
