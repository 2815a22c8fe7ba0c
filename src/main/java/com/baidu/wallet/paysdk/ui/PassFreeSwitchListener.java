/*
 * Flips the switch and makes the amount grid, the tips and their divider follow it: visible when
 * on, gone when off. It then shows the title bar's notify mark so the change can be saved.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;

/**
 * The password-free switch of PassWordFreeActivity: turns it on or off and offers to save.
 */
final class PassFreeSwitchListener implements View.OnClickListener {
    private final PassWordFreeActivity activity;

    PassFreeSwitchListener(PassWordFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean on = !activity.switchButton.isSelected();
        activity.switchButton.setSelected(on);
        int visibility = on ? View.VISIBLE : View.GONE;
        activity.faceLayout.setVisibility(visibility);
        activity.tipsText.setVisibility(visibility);
        // The divider is looked up by resource name on each click and is skipped when the layout
        // has none.
        View divider = activity.findViewById(ResUtils.id(activity, "face_layout_divier"));
        if (divider != null) {
            divider.setVisibility(visibility);
        }
        activity.actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
    }
}
