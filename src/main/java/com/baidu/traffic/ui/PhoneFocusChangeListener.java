package com.baidu.traffic.ui;

import android.view.View;

/**
 * Focus of TrafficFragment's phone field: while it has focus the numbers topped up before are listed under it.
 */
final class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    private final TrafficFragment fragment;

    PhoneFocusChangeListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.displayHistoryList(hasFocus);
    }
}
