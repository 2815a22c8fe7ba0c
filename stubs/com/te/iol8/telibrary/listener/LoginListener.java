// Stand-in for the IOL8 chat SDK's LoginListener (the SDK's own classes are not available): result of the chat (XMPP) login.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.LoginInfo;

public interface LoginListener {
    void onSuccess(LoginInfo loginInfo);

    void onFailed(Throwable throwable);
}
