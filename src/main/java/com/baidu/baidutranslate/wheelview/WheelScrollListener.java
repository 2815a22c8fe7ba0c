package com.baidu.baidutranslate.wheelview;

/** Told when the user starts and stops turning a wheel. */
public interface WheelScrollListener {

    void onScrollingStarted();

    void onScrollingFinished();
}
