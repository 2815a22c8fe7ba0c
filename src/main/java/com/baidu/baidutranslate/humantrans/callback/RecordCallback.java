/*
 * Contract of three void notifications without arguments; the caller decides when each one fires.
 */
package com.baidu.baidutranslate.humantrans.callback;

public interface RecordCallback {
    void onRecordStart();

    void onRecordStop();

    void onRecordCancel();
}
