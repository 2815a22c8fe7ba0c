// Stand-in for the IOL8 chat SDK's KickOutListener (the SDK's own classes are not available): the account was signed in elsewhere and this connection was closed.
package com.te.iol8.telibrary.listener;

public interface KickOutListener {
    void onKickOut();
}
