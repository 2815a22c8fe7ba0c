package com.baidu.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * A suggestion of TrafficFragment's phone field: the field takes it and the keyboard closes.
 */
final class PhoneItemClickListener implements AdapterView.OnItemClickListener {
    private final TrafficFragment fragment;

    PhoneItemClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mPhone.setSelection(fragment.mPhone.getText().length());
        GlobalUtils.hideInputMethod(view.getContext(), fragment.mPhone);
    }
}
