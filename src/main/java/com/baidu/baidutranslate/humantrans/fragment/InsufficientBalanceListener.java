/*
 * Handles the buttons of the insufficient-balance dialog shown by HumanTransMainFragment: positive
 * records an event and opens the charge page, and negative only records an event.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.mobstat.StatService;

final class InsufficientBalanceListener implements TextButtonDialog.TextButtonListener {
    final HumanTransMainFragment fragment;
    InsufficientBalanceListener(HumanTransMainFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onPositive() {
        // 发起翻译时余额不足弹窗中点击充值的次数
        StatService.onEvent(fragment.getActivity(), "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 充值");
        // The charge page opens on the fragment's current activity.
        HumanTransChargeFragment.start(fragment.getActivity());
    }
    @Override
    public final void onNegative() {
        // 发起翻译时余额不足弹窗中点击取消的次数
        StatService.onEvent(fragment.getActivity(), "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 取消");
    }
}
