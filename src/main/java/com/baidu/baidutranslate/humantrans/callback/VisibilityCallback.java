/*
 * Contract of four void notifications without arguments; the implementer decides how to respond.
 */
package com.baidu.baidutranslate.humantrans.callback;

public interface VisibilityCallback {
    void onShow();

    void onHide();

    void onSelect();

    void onDismiss();
}
