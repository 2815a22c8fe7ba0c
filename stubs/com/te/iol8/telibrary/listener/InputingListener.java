// Stand-in for the IOL8 chat SDK's InputingListener (the SDK's own classes are not available): the other side starts or stops typing.
package com.te.iol8.telibrary.listener;

public interface InputingListener {
    void onInputing(boolean inputing);
}
