// Stand-in for the IOL8 chat SDK's ChatLogListener (the SDK's own classes are not available): a chat log downloaded and stored.
package com.te.iol8.telibrary.listener;

public interface ChatLogListener {
    void onSuccess(int requestCode);

    void onFail();
}
