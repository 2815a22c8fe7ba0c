/*
 * A RelativeLayout subclass that adds nothing to its superclass. Both constructors forward their
 * arguments unchanged; the two-argument one is the one used when the layout is inflated from XML.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可拖拽相对布局
 */
public class DragRelativeLayout extends RelativeLayout {
    public DragRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
