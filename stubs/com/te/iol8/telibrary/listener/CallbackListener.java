// Stand-in for the IOL8 chat SDK's CallbackListener (the SDK's own classes are not available): the service offers to call the user back.
package com.te.iol8.telibrary.listener;

public interface CallbackListener {
    void onCallback(String userId);
}
