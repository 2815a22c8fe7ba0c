/*
 * Contract with one start notice without arguments and one notice carrying a boolean playing flag.
 */
package com.baidu.baidutranslate.humantrans.callback;

public interface PlaybackCallback {
    void onStart();

    void onPlayStateChanged(boolean playing);
}
