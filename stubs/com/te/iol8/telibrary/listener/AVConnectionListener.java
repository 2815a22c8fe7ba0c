// Stand-in for the IOL8 chat SDK's AVConnectionListener (the SDK's own classes are not available): events of the voice channel.
package com.te.iol8.telibrary.listener;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AVConnectionListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onWarning(int warn);

    void onError(int err);

    void onAudioQuality(int uid, int quality, short delay, short lost);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onConnectionLost();
}
