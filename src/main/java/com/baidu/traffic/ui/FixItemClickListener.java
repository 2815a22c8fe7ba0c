/*
 * Handles a tap on a row of TrafficFragment's number list. A ContractInfo row puts its mobile
 * number into the phone field with the cursor at the end.
 */
package com.baidu.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

/**
 * A number of TrafficFragment's number list: fills the phone field and closes the list.
 */
final class FixItemClickListener implements AdapterView.OnItemClickListener {
    private final TrafficFragment fragment;

    FixItemClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ContractInfo) {
            String number = ((ContractInfo) item).getMobile();
            fragment.mPhone.setText(number);
            // Moving the selection to number.length() leaves the cursor after the last digit.
            fragment.mPhone.setSelection(number.length());
        }
        // This runs for every tap, including rows that are not a ContractInfo.
        fragment.setListViewState(false, false);
    }
}
