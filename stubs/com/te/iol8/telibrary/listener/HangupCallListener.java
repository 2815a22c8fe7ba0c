// Stand-in for the IOL8 chat SDK's HangupCallListener (the SDK's own classes are not available): result of a hang-up request.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.HangCallEntity;

public interface HangupCallListener {
    void successDo(HangCallEntity hangCallEntity, int code);

    void errorDo();
}
