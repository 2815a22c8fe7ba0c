package com.baidu.wallet.personal.ui;

import android.view.View;

/**
 * The retry button of CouponDetailFragment's error view: loads the coupon detail again.
 */
final class CouponDetailRetryListener implements View.OnClickListener {
    private final CouponDetailFragment fragment;

    CouponDetailRetryListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadCouponDetail(true);
    }
}
