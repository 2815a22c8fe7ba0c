/*
 * Dialog listener that stores the user's choice in autoHangup: positive sets it false, negative
 * sets it true.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.common.view.TextButtonDialog;

final class HumanTransFragment$38 implements TextButtonDialog.TextButtonListener {
    final HumanTransFragment fragment;

    HumanTransFragment$38(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        this.fragment.autoHangup = false;
    }

    @Override
    public final void onNegative() {
        this.fragment.autoHangup = true;
    }
}
