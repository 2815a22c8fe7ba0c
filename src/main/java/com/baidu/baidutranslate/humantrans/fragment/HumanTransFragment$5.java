/*
 * Listener for a retry dialog. Positive logs IolManager's login state and flow id, then calls
 * checkTranslatorStatus if the network is available. Negative records the order and finishes.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.te.iol8.telibrary.core.IolManager;

final class HumanTransFragment$5 implements TextButtonDialog.TextButtonListener {
    final HumanTransFragment fragment;

    HumanTransFragment$5(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        // Both logs run before the network check, so they appear even when the retry is refused.
        Logger.logInfo("传神是否登录成功 = " + IolManager.getInstance().isLogin());
        Logger.logInfo("获取flowId = " + IolManager.getFlowId());
        if (!NetworkUtil.isNetworkAvailable(this.fragment.getContext())) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }
        this.fragment.checkTranslatorStatus();
    }

    @Override
    public final void onNegative() {
        // Unlike the listener that checks flowId first, this records the order with whatever
        // flowId, translator and transMode the fragment holds, and it does not dismiss a dialog
        // before finish.
        OrderRecorder.record(this.fragment.getActivity(), this.fragment.flowId, this.fragment.translator, this.fragment.transMode);
        this.fragment.finish();
    }
}
