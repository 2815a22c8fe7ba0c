/*
 * Records each call state on the shared TtsPlayer and stops playback when the phone starts
 * ringing.
 */
package com.baidu.baidutranslate.common.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.rp.lib.util.Logger;

/**
 * 通话状态监听类
 */
final class PhoneCallStateListener extends PhoneStateListener {

    final TtsPlayer player;

    PhoneCallStateListener(TtsPlayer ttsPlayer) {
        this.player = ttsPlayer;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        player.callState = state;
        // When nothing is playing, the listener gets onPlayEnd first. stop() itself drops the
        // listener without that callback.
        if (player.callState == TelephonyManager.CALL_STATE_RINGING) { // 电话响了
            if (!player.playing) {
                player.clearListener();
            }
            Logger.logInfo("停止播放");
            player.stop();
        }
    }
}
