package com.baidu.wallet.personal.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The map link of CouponDetailFragment's store: shows the store's address in a map app.
 */
final class CouponDetailMapListener implements View.OnClickListener {
    private final CouponDetailFragment fragment;

    CouponDetailMapListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String address = fragment.couponDetail.store[0].store_address;
        try {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
        } catch (ActivityNotFoundException noMapApp) {
            // Without a map app the address stays on the page.
        }
    }
}
