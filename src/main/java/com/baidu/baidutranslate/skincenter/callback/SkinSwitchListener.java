/*
 * Callback that the presenter runs after a skin switch succeeds.
 */
package com.baidu.baidutranslate.skincenter.callback;

public abstract class SkinSwitchListener {
    public abstract void onSwitch();
}
