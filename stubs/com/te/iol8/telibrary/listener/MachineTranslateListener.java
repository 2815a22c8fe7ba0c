// Stand-in for the IOL8 chat SDK's MachineTranslateListener (the SDK's own classes are not available): result of a machine translation.
package com.te.iol8.telibrary.listener;

public interface MachineTranslateListener {
    void onSuccess(String targetText);

    void onFail(Exception e, String targetText);

    void onUploadFail();
}
