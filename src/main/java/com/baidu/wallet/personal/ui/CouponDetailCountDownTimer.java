package com.baidu.wallet.personal.ui;

import android.os.CountDownTimer;
import android.view.View;

/**
 * The activation countdown of CouponDetailFragment: shows the time left to activate the coupon; at zero the coupon has
 * expired and can no longer be used.
 */
final class CouponDetailCountDownTimer extends CountDownTimer {
    private final CouponDetailFragment fragment;

    CouponDetailCountDownTimer(CouponDetailFragment fragment, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.dateTipView.setText(fragment.formatCountdown(millisUntilFinished / 1000) + "内未激活该券将失效");
    }

    @Override
    public void onFinish() {
        fragment.dateTipView.setText("该券已失效");
        if (fragment.couponDetail != null) {
            fragment.couponDetail.scene_service = "";
        }
        if (fragment.useButton != null) {
            fragment.useButton.setVisibility(View.GONE);
        }
    }
}
