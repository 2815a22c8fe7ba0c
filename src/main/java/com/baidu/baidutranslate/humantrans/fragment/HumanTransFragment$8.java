/*
 * Listener for the close-screen dialog: both buttons finish the fragment, so either choice closes
 * it.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.common.view.StandardDialog;

// 关闭界面弹窗监听
final class HumanTransFragment$8 implements StandardDialog.StandardDialogListener {
    final HumanTransFragment fragment;

    HumanTransFragment$8(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        this.fragment.finish();
    }

    @Override
    public final void onNegative() {
        this.fragment.finish();
    }
}
