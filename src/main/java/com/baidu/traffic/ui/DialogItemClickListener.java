package com.baidu.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * The number chooser of TrafficFragment (a contact with several numbers): the chosen number fills the phone field.
 */
final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    private final TrafficFragment fragment;

    DialogItemClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalUtils.safeDismissDialog(fragment.getActivity(), 16);
        String number = String.valueOf(fragment.phoneChoices.get(position));
        fragment.mPhone.setText(number);
        fragment.mPhone.setSelection(number.length());
    }
}
