// Stand-in for the wallet SDK's round portrait view (CirclePortraitView): a NetImageView shown as a circle.
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CirclePortraitView extends NetImageView {
    public CirclePortraitView(Context context) {
        super(context);
    }

    public CirclePortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
