// Stand-in for the wallet SDK's number picker (SelectNumberDialog): a list of phone numbers to choose one from.
package com.baidu.wallet.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SelectNumberDialog extends Dialog {
    private final ArrayAdapter<String> adapter;
    private AdapterView.OnItemClickListener listener;
    private ListView list;

    public SelectNumberDialog(Context context) {
        super(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        setContentView(list);
    }

    public void setData(List<?> numbers) {
        adapter.clear();
        if (numbers != null) {
            for (Object n : numbers) {
                adapter.add(String.valueOf(n));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listener = l;
        if (list != null) {
            list.setOnItemClickListener(l);
        }
    }
}
