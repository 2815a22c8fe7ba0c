// Stand-in for the IOL8 chat SDK's AgoraListener (the SDK's own classes are not available): result of joining or leaving the voice channel.
package com.te.iol8.telibrary.listener;

public interface AgoraListener {
    void onSuccess();

    void onFailed(int errorCode);
}
