package com.baidu.wallet.personal.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The phone icon of CouponDetailFragment's store: opens the dialler with the store's number.
 */
final class CouponDetailTelListener implements View.OnClickListener {
    private final CouponDetailFragment fragment;

    CouponDetailTelListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String phone = fragment.couponDetail.store[0].store_phone;
        try {
            v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone))));
        } catch (ActivityNotFoundException e) {
            // No dialler available on this device.
        }
    }
}
