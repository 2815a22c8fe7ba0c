/*
 * Turns the two buttons of the no-response dialog into EventBus events: continuing to wait posts a
 * reconnect ApiResponse, and quitting posts a voice-finish ApiResponse.
 */
package com.baidu.baidutranslate.humantrans.widget;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.TextButtonDialog;

import org.greenrobot.eventbus.EventBus;

final class NoResponseDialogListener implements TextButtonDialog.TextButtonListener {
    /**
     * Set by the constructor; neither callback reads it.
     */
    final VoiceCallWidget widget;

    NoResponseDialogListener(VoiceCallWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onPositive() {
        EventBus.getDefault().post(new ApiResponse("human_voice_reconnect"));
    }

    @Override
    public final void onNegative() {
        EventBus.getDefault().post(new ApiResponse("human_trans_voice_finish"));
    }
}
