// Stand-in for the IOL8 chat SDK's ApiClientListener (the SDK's own classes are not available): result of a REST call or a sent message.
package com.te.iol8.telibrary.listener;

import org.jivesoftware.smack.packet.Stanza;

public interface ApiClientListener {
    void successDo(String result, int requestCode);

    void successDo(String result, int requestCode, Stanza stanza);

    void errorDo();
}
