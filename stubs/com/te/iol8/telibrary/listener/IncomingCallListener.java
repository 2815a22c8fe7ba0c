// Stand-in for the IOL8 chat SDK's IncomingCallListener (the SDK's own classes are not available): a chat message received and stored.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.greendao.IMMessage;

public interface IncomingCallListener {
    void onEvent(IMMessage message);
}
