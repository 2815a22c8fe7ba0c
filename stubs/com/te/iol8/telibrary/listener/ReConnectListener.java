// Stand-in for the IOL8 chat SDK's ReConnectListener (the SDK's own classes are not available): state of the chat connection while it reconnects.
package com.te.iol8.telibrary.listener;

public interface ReConnectListener {
    void reConnectSuccess();

    void reConnect30sFail();

    void reConnecting();

    void connectingLost();
}
