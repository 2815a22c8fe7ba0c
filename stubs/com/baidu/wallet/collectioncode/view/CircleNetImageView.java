// Stand-in for the wallet SDK's round portrait of the collection page (CircleNetImageView).
package com.baidu.wallet.collectioncode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.apollon.base.widget.NetImageView;

public class CircleNetImageView extends NetImageView {
    public CircleNetImageView(Context context) {
        super(context);
    }

    public CircleNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
