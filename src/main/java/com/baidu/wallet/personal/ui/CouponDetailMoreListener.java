/*
 * Opens the coupon's detail text in a new CouponDetailMoreFragment, which replaces this fragment
 * in the same container and goes on the back stack.
 */
package com.baidu.wallet.personal.ui;

import android.view.View;

/**
 * The details link of CouponDetailFragment: shows the coupon's terms in CouponDetailMoreFragment, back returns here.
 */
final class CouponDetailMoreListener implements View.OnClickListener {
    private final CouponDetailFragment fragment;

    CouponDetailMoreListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CouponDetailMoreFragment more = new CouponDetailMoreFragment();
        more.setDetail(fragment.couponDetail.detail);
        // The container id comes from the parent view of this fragment's root, so the new page
        // takes exactly this page's place.
        fragment.getParentFragmentManager().beginTransaction()
                .replace(((View) fragment.getView().getParent()).getId(), more)
                .addToBackStack(null).commit();
    }
}
