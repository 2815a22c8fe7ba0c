/*
 * TextView subclass for layout inflation. setMsg only sets the text, so a null message shows as
 * empty.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The AR page's loading message.
 */
public class LoadingView extends TextView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMsg(String msg) {
        setText(msg);
    }
}
