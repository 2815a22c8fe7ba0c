// Stand-in for the IOL8 chat SDK's LeaveMsgListener (the SDK's own classes are not available): progress and result of a file message or a left message; a failed upload (onFail) is reported like a failed request.
package com.te.iol8.telibrary.listener;

public interface LeaveMsgListener {
    void onProgress(int progress);

    void successDo();

    void errorDo();

    default void onFail() {
        errorDo();
    }
}
