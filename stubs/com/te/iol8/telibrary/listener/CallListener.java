// Stand-in for the IOL8 chat SDK's CallListener (the SDK's own classes are not available): result of calling a translator.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.CallEntity;

public interface CallListener {
    void successDo(CallEntity callEntity, int code);

    void errorOffline();

    void errorDo();
}
