/*
 * Handles the instructions button in TrafficFragment's title bar. It shows an AlertDialog whose
 * title, message and button text are looked up by resource name through ResUtils.
 */
package com.baidu.traffic.ui;

import android.app.AlertDialog;
import android.view.View;

import com.baidu.apollon.utils.ResUtils;

/**
 * The "instructions" button of TrafficFragment's title bar: shows how mobile-data top-up works.
 */
final class NotifyClickListener implements View.OnClickListener {
    private final TrafficFragment fragment;

    NotifyClickListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A positive button with a null listener just dismisses the dialog.
        new AlertDialog.Builder(v.getContext())
                .setTitle(ResUtils.getString(v.getContext(), "wallet_traffic_msg_intro"))
                .setMessage(ResUtils.getString(v.getContext(), "wallet_traffic_intro_content"))
                .setPositiveButton(ResUtils.getString(v.getContext(), "ebpay_know"), null)
                .show();
    }
}
