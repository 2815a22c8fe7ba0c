// Stand-in for the IOL8 chat SDK's AcceptTeleListener (the SDK's own classes are not available): result of joining the voice channel.
package com.te.iol8.telibrary.listener;

public interface AcceptTeleListener {
    void onSuccess();

    void onFail();
}
