package com.baidu.baidutranslate.daily.widget;

/**
 * What the follow-reading page does on back or close while a panel has hidden its close button
 * and put itself in the button's tag (the panel closes itself instead of the page).
 */
public interface CloseActionHandler {
    void handleClose();
}
