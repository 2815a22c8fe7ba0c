// Stand-in for the IOL8 chat SDK's ReCallUserListener (the SDK's own classes are not available): a translator calls the user back.
package com.te.iol8.telibrary.listener;

public interface ReCallUserListener {
    void onReCall(String translatorId, String flowId);
}
