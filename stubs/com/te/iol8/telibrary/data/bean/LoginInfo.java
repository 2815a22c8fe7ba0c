// Stand-in for the IOL8 chat SDK's LoginInfo (the SDK's own classes are not available): the account
// signed in to the chat server.
package com.te.iol8.telibrary.data.bean;

public class LoginInfo {
    private final String userName;
    private final String jid;

    public LoginInfo(String userName, String jid) {
        this.userName = userName;
        this.jid = jid;
    }

    public String getUserName() {
        return userName;
    }

    public String getJid() {
        return jid;
    }
}
