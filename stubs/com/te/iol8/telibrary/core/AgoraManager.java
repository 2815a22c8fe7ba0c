// Stand-in for the IOL8 chat SDK's AgoraManager, its wrapper of the Agora voice engine (a native
// engine that can't be had). Joining and leaving a call's voice channel, mute and speaker work on the
// device's audio settings and are reported to the listeners as the engine reports them; no voice is
// carried, so no remote user ever joins the channel.
package com.te.iol8.telibrary.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.te.iol8.telibrary.listener.AVConnectionListener;
import com.te.iol8.telibrary.listener.AgoraListener;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public final class AgoraManager {
    /** The engine's app key and channel key from the call reply. */
    public static String agoraKey;
    public static String agoraJoinChannelByKey;

    private static AgoraManager instance;

    /** Set while a call with a translator is open (after the call request succeeded). */
    public boolean isDialogue;
    /** Set while this device is in the voice channel. */
    public boolean isCalling;

    private final List<AVConnectionListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioManager audioManager;
    private String channel;
    private long joinedAt;

    private AgoraManager() {
    }

    public static synchronized AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager();
        }
        return instance;
    }

    public void initAgora(Context context) {
        if (context != null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public void addAVConnectionListener(AVConnectionListener listener) {
        listeners.add(listener);
    }

    public void joinChannel(final String channelName, final AgoraListener listener) {
        if (TextUtils.isEmpty(channelName)) {
            handler.post(() -> listener.onFailed(-2));
            return;
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        channel = channelName;
        isCalling = true;
        joinedAt = System.currentTimeMillis();
        handler.post(() -> {
            listener.onSuccess();
            for (AVConnectionListener l : new ArrayList<>(listeners)) {
                l.onJoinChannelSuccess(channelName, 0, 0);
            }
        });
    }

    /** Leaves the channel if in one; the listener may be null. */
    public void leaveChannel(final AgoraListener listener) {
        if (!isCalling) {
            if (listener != null) {
                handler.post(listener::onSuccess);
            }
            return;
        }
        isCalling = false;
        channel = null;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        handler.post(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
            for (AVConnectionListener l : new ArrayList<>(listeners)) {
                l.onLeaveChannel(stats);
            }
        });
    }

    public String getChannel() {
        return channel;
    }

    public void setMute(boolean mute) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(mute);
        }
    }

    public void setSpeaker(boolean speaker) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speaker);
        }
    }
}
