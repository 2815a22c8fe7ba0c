/*
 * Image view whose height comes from a width-to-height factor read from the kuangaobi XML
 * attribute. The factor is multiplied by the display width, capped at 750, and the result becomes
 * a fixed height in LinearLayout params with width MATCH_PARENT. Without the attribute, or with a
 * factor of zero or less, the height wraps its content.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.transfer.R;

/**
 * 转账界面图片控件，可以根据比例动态填充屏幕宽度（最大值为750）
 */
public class TransferImageView extends ImageView {

    public TransferImageView(Context context) {
        // Without attributes, no layout params are set here, so the view keeps whatever its parent
        // assigns.
        super(context);
    }

    public TransferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public TransferImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.transfer_imageview);
        float kuangaobi = 0;
        try {
            kuangaobi = attributes.getFloat(R.styleable.transfer_imageview_kuangaobi, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // fails.
            attributes.recycle();
        }

        setLayoutParams(createLayoutParams(kuangaobi));
    }


    private LinearLayout.LayoutParams createLayoutParams(float kuangaobi){
        int displayWidth = DisplayUtils.getDisplayWidth(getContext());
        displayWidth = displayWidth <= 750 ? displayWidth : 750;//最大值为750

        if (kuangaobi > 0) {
            // Example: a display 1080 wide is capped to 750, and a factor of 0.4 gives a height of
            // 300. The cast truncates, so a factor of 0.333 gives 249.
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayWidth * kuangaobi));
        } else {
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
