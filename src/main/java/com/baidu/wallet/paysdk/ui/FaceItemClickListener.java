package com.baidu.wallet.paysdk.ui;

import android.view.View;

/**
 * An amount of PassWordFreeActivity's grid: becomes the password-free limit and offers to save.
 */
final class FaceItemClickListener implements View.OnClickListener {
    private final PassWordFreeActivity activity;

    FaceItemClickListener(PassWordFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            activity.selectedIndex = (Integer) v.getTag();
            activity.renderCreditMap();
            activity.actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
        }
    }
}
