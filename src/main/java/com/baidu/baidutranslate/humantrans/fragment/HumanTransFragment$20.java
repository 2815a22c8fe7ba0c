/*
 * Charging-dialog listener: any contact choice starts voice translation.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.widget.ChargingDialog;

/**
 * 充值对话框监听
 *
 */
final class HumanTransFragment$20 implements ChargingDialog.Listener {
    final HumanTransFragment fragment;

    HumanTransFragment$20(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onContact(int contactType) {
        // contactType is not read, so every choice leads to the same call.
        this.fragment.startVoiceTranslate();
    }
}
