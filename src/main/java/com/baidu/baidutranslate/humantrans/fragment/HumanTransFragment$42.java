/*
 * Handles the timeout dialog shown when voice has not connected. Continuing reposts
 * connectRunnable to keep waiting; quitting hangs up only if no translator is connected yet.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

// 语音未连接超时
final class HumanTransFragment$42 implements TextButtonDialog.TextButtonListener {
    final HumanTransFragment fragment;

    HumanTransFragment$42(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositive() {
        // connectRunnable is posted again through the handler, so the connection attempt restarts
        // without the fragment closing.
        this.fragment.handler.post(this.fragment.connectRunnable);
        Logger.logInfo("继续等待");
    }

    @Override
    public final void onNegative() {
        // If a translator connected while the dialog was open, quitting only logs and the call
        // stays up.
        if (!this.fragment.isTranslatorConnected()) {
            StatService.onEvent(this.fragment.getActivity(), "human_entr_fail", "[人翻]未成功发起语音翻译的次数 未连接到译员");
            this.fragment.hangUpCall();
        }

        Logger.logInfo("quit");
    }
}
