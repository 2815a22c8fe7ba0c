package com.baidu.wallet.paysdk.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.apollon.utils.ResUtils;

/**
 * Layout watcher of DiscountListActivity: the line above the confirm button shows only while the list is taller than
 * its scroll area.
 */
final class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DiscountListActivity activity;

    ScrollLayoutListener(DiscountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View content = activity.findViewById(ResUtils.id(activity, "ebpay_scrollview_root_child"));
        View line = activity.findViewById(ResUtils.id(activity, "ebpay_confirm_layout_divideline"));
        if (content == null || line == null || !(content.getParent() instanceof View)) {
            return;
        }
        boolean overflows = content.getHeight() > ((View) content.getParent()).getHeight();
        line.setVisibility(overflows ? View.VISIBLE : View.GONE);
    }
}
