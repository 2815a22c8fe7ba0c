// Stand-in for the wallet SDK's phone-history drop-down (PhoneHistoryFixView): a list of numbers matching the typed one;
// tapping a row hands its number to the listener.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.List;

public class PhoneHistoryFixView extends LinearLayout {
    public interface OnPhoneHistoryFixViewClickListener {
        void onFixViewClickListViewItemAndSetText(String selected);

        void onFixViewClickClearHistory();

        void onFixViewDisplayHistoryViews(boolean show);
    }

    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private OnPhoneHistoryFixViewClickListener listener;
    private boolean numberHasSpace = true;

    public PhoneHistoryFixView(Context context) {
        this(context, null);
    }

    public PhoneHistoryFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    String number = adapter.getItem(position);
                    listener.onFixViewClickListViewItemAndSetText(numberHasSpace ? number : number.replace(" ", ""));
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void setOnPhoneHistoryFixViewClickListener(OnPhoneHistoryFixViewClickListener l) {
        listener = l;
    }

    public void setInputNumberHasSpace(boolean hasSpace) {
        numberHasSpace = hasSpace;
    }

    public void displayHistoryData(List<ContractInfo> list) {
        adapter.clear();
        for (ContractInfo info : list) {
            adapter.add(StringUtils.formatPhoneNumber(info.getMobile()));
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows or hides the list; the second flag asks for the clear-history row, which this list has not. */
    public void setListViewState(boolean show, boolean showClear) {
        setVisibility(show ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onFixViewDisplayHistoryViews(show);
        }
    }
}
