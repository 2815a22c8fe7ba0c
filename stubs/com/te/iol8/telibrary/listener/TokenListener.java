// Stand-in for the IOL8 chat SDK's TokenListener (the SDK's own classes are not available): the sign-in token of the chat service.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;

public interface TokenListener {
    void successDo(TwilioTokenEntity.TwilioToken twilioToken, int requestCode);

    void errorDo();
}
