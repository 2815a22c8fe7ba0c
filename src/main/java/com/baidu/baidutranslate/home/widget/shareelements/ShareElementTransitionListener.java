/*
 * Callbacks at a shared-element transition's start and end; true means enter.
 */
package com.baidu.baidutranslate.home.widget.shareelements;

public interface ShareElementTransitionListener {
    void onTransitionStart(boolean in);
    void onTransitionEnd(boolean in);
}
