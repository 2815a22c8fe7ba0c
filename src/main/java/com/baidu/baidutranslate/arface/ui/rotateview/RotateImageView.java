/*
 * ImageView subclass with only the XML inflation constructor and no behaviour of its own.
 */
package com.baidu.baidutranslate.arface.ui.rotateview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The AR page's tip image.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
