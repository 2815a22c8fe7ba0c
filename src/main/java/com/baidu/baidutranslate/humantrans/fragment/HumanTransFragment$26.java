/*
 * Drives the fragment through a session lifecycle. onPrepare resets the voice view, calls
 * sendMidnightArrangement, switches transMode to typeZero, shows the keyboard, turns flipping off
 * and blocks voice connection for 15 seconds. onRelease only calls sendMidnightArrangement.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import com.baidu.baidutranslate.humantrans.callback.LifecycleCallback;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;

final class HumanTransFragment$26 implements LifecycleCallback {
    final HumanTransFragment fragment;

    HumanTransFragment$26(HumanTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepare() {

        this.fragment.voiceTransView.reset();
        this.fragment.sendMidnightArrangement();
        this.fragment.transMode = HumanTransConstants.typeZero;
        this.fragment.setSoftKeyboardVisible(true);
        this.fragment.setFlipPermission(false);
        // The flag is cleared first so the delayed Runnable below can set it back. This gives a
        // 15000 ms window in which canConnectVoice is false.
        this.fragment.canConnectVoice = false;
        // 开始一个定时器
        this.fragment.handler.postDelayed(new Runnable() {

            public void run() {
                enableVoiceConnect();
            }
        }, 15000);
    }

    private void enableVoiceConnect() {
        this.fragment.canConnectVoice = true;
    }

    @Override
    public final void onRelease() {
        this.fragment.sendMidnightArrangement();
    }
}
