/*
 * Contract of two void notifications without arguments; the caller decides when each one fires.
 */
package com.baidu.baidutranslate.humantrans.callback;

public interface PanelCallback {
    void onOpen();

    void onClose();
}
