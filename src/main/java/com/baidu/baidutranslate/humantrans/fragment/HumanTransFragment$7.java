/*
 * Handles the save-pictures prompt shown when leaving without a connected translator. Both buttons
 * log the failed-start event. Save calls savePictures, then hangUpCall. Don't-save logs its own
 * choice and finishes without saving.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.mobstat.StatService;

final class HumanTransFragment$7 implements StandardDialog.StandardDialogListener {
    final HumanTransFragment fragment;

    HumanTransFragment$7(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        // Pictures are saved before hangUpCall.
        this.fragment.savePictures();
        StatService.onEvent(this.fragment.getActivity(), "human_entr_fail", "[人翻]未成功发起语音翻译的次数 未连接到译员");
        StatService.onEvent(this.fragment.getActivity(), "human_photo_save", "[人翻图片]未连接到译员退出时保存图片弹窗出现的次数 保存");
        this.fragment.hangUpCall();
    }

    @Override
    public final void onNegative() {
        StatService.onEvent(this.fragment.getActivity(), "human_entr_fail", "[人翻]未成功发起语音翻译的次数 未连接到译员");
        StatService.onEvent(this.fragment.getActivity(), "human_photo_save", "[人翻图片]未连接到译员退出时保存图片弹窗出现的次数 不保存");
        // This branch calls finish directly instead of hangUpCall, unlike the positive branch.
        this.fragment.finish();
    }
}
