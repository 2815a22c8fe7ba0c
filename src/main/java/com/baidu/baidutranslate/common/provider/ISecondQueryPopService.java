/*
 * ARouter provider contract that builds a secondary-query popup at a screen point, given the
 * original text, the text to look up and an existing popup.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.graphics.Point;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISecondQueryPopService extends IProvider {
    PopupWindow createSecondQueryPopup(Context context, String originText,
                                       Point location, String text, PopupWindow popupWindow);
}
