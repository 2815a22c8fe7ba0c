package com.baidu.wallet.personal.ui;

import android.view.View;

import com.baidu.wallet.api.BaiduWalletDelegate;

/**
 * The use button of CouponDetailFragment: opens the coupon's service page; the detail is loaded again on return.
 */
final class CouponDetailUseListener implements View.OnClickListener {
    private final CouponDetailFragment fragment;

    CouponDetailUseListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.needsRefresh = true;
        BaiduWalletDelegate.getInstance().openH5Module(v.getContext(), fragment.couponDetail.scene_service, true);
    }
}
