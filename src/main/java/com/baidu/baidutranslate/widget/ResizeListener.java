package com.baidu.baidutranslate.widget;

/**
 * Told by ResizeLayout when the soft keyboard comes up (edit mode) and goes down.
 */
public interface ResizeListener {
    void enterEditMode();

    void exitEditMode();
}
