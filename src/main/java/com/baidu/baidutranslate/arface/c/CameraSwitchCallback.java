/*
 * Tells switchCamera's caller which side is now in use.
 */
package com.baidu.baidutranslate.arface.c;

public interface CameraSwitchCallback {
    void onCameraSwitched(boolean isFrontCamera);
}
