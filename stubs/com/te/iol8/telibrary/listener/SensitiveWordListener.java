// Stand-in for the IOL8 chat SDK's SensitiveWordListener (the SDK's own classes are not available): result of the sensitive-word check of a sent message.
package com.te.iol8.telibrary.listener;

public interface SensitiveWordListener {
    void onSensitive(String messageId, String words);

    void onPass(String messageId);
}
