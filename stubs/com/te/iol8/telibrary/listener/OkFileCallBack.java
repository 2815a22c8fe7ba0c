// Stand-in for the IOL8 chat SDK's OkFileCallBack (the SDK's own classes are not available): progress and result of a file upload or download.
package com.te.iol8.telibrary.listener;

public interface OkFileCallBack {
    void success();

    void progress(int progress);

    void fail();
}
