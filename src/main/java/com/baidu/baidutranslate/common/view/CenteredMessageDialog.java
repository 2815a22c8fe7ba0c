/*
 * Narrows the two-button text dialog to a single positive button: the constructor hides the
 * negative button and centers the positive button's text with no side padding.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 只保留肯定按钮且按钮文字居中的对话框
 */
public final class CenteredMessageDialog extends TextButtonDialog {

    public CenteredMessageDialog(Context context, int mode) {
        super(context, mode);

        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }

        if (positiveButton != null) {
            positiveButton.setGravity(Gravity.CENTER);

            // Side padding is zeroed so centering uses the full button width; top and bottom
            // padding are read back and kept.
            int paddingLeft = 0;
            int paddingTop = positiveButton.getPaddingTop();
            int paddingRight = 0;
            int paddingBottom = positiveButton.getPaddingBottom();
            positiveButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
