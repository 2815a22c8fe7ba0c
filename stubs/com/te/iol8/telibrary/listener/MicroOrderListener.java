// Stand-in for the IOL8 chat SDK's MicroOrderListener (the SDK's own classes are not available): the quote of a written order.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.MicroOrderEntity;

public interface MicroOrderListener {
    void successDo(MicroOrderEntity entity);

    void errorDo();
}
