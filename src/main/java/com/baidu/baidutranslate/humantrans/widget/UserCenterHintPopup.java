/*
 * A focusable popup that wraps the hint layout and sizes itself to its content. Because it is
 * outside-touchable and has a background drawable, a touch outside the popup closes it.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;

/**
 * 用户中心提示 PopupWindow
 */
public final class UserCenterHintPopup extends PopupWindow {

    private Context context;

    public UserCenterHintPopup(Context context) {
        this.context = context;
        View hint = LayoutInflater.from(this.context).inflate(R.layout.widget_user_center_hint, null);

        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(hint);
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
