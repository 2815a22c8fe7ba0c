/*
 * Handles a click by turning each store of the fragment's current coupon detail into a two-line
 * row (name, then address) and showing the rows as a dialog list with no item listener.
 */
package com.baidu.wallet.personal.ui;

import android.app.AlertDialog;
import android.view.View;

import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

/**
 * The all-stores row of CouponDetailFragment: lists every store where the coupon can be used.
 */
final class CouponDetailAddressListener implements View.OnClickListener {
    private final CouponDetailFragment fragment;

    CouponDetailAddressListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The detail is read at click time, so it must already be loaded with a store array; an
        // empty array gives an empty list.
        CouponDetailResponse.Store[] stores = fragment.couponDetail.store;
        String[] rows = new String[stores.length];
        for (int i = 0; i < stores.length; i++) {
            rows[i] = stores[i].store_name + "\n" + stores[i].store_address;
        }
        new AlertDialog.Builder(v.getContext()).setItems(rows, null).show();
    }
}
