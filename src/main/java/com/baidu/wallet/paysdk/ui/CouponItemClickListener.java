package com.baidu.wallet.paysdk.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * A discount row of DiscountBaseActivity: an enabled row toggles the discount (recalculating the price), a disabled one
 * tells why it can't be used.
 */
final class CouponItemClickListener implements View.OnClickListener {
    private final DiscountBaseActivity activity;

    CouponItemClickListener(DiscountBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof DiscountBaseActivity.DiscountViewTag)) {
            return;
        }
        DiscountBaseActivity.DiscountViewTag tag = (DiscountBaseActivity.DiscountViewTag) v.getTag();
        if (tag.isEnable) {
            activity.doCalcPayAmount(tag);
        } else if (!TextUtils.isEmpty(tag.disbaleTips)) {
            GlobalUtils.toast(activity, tag.disbaleTips);
        }
    }
}
