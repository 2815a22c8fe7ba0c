// Stand-in for the IOL8 chat SDK's LoginListener2 (the SDK's own classes are not available): the sign-in reply of the chat service.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;

public interface LoginListener2 {
    void successDo(TwilioTokenEntity entity, int requestCode);

    void errorDo();
}
