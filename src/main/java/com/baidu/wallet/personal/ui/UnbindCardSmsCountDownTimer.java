/*
 * Drives the fragment's send-SMS button from a countdown. Each tick shows the whole seconds left
 * through the ebpay_resend_after format string and keeps the button disabled. At the end the
 * button gets the get-code text and a 16sp size, and is enabled again. Both callbacks write
 * straight into the fragment's sendSmsButton field.
 */
package com.baidu.wallet.personal.ui;

import android.os.CountDownTimer;
import android.util.TypedValue;

import com.baidu.apollon.utils.ResUtils;

/**
 * The resend countdown of UnbindCardSmsFragment: the send button shows the seconds left, then offers to send again.
 */
final class UnbindCardSmsCountDownTimer extends CountDownTimer {
    private final UnbindCardSmsFragment fragment;

    UnbindCardSmsCountDownTimer(UnbindCardSmsFragment fragment, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A tick can arrive after the fragment has left its activity; the string resources need
        // that activity, so the tick is skipped.
        if (fragment.getActivity() == null) {
            return;
        }
        // Integer division truncates: 59,500 ms left is shown as 59.
        fragment.sendSmsButton.setText(String.format(
                ResUtils.getString(fragment.getActivity(), "ebpay_resend_after"), millisUntilFinished / 1000));
        fragment.sendSmsButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.sendSmsButton.setText(ResUtils.getString(fragment.getActivity(), "ebpay_get_sms_code"));
        fragment.sendSmsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        fragment.sendSmsButton.setEnabled(true);
    }
}
