/*
 * TextView that squeezes or stretches its glyphs horizontally by a factor set through
 * setMenuScaleX, and applies that factor to the paint again before every draw.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 拍照翻译－菜单，横向显示翻译结果时进行压缩
 */

public class PicMenuScaleTextView extends TextView {
    /**
     * Zero means no factor has been set, so onDraw leaves the paint's scale as it is.
     */
    private float scaleX = 0;
    private TextPaint paint;

    public PicMenuScaleTextView(Context context) {
        super(context);
    }
    public PicMenuScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PicMenuScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuScaleX(float scaleX) {
        this.scaleX = scaleX;
        paint = getPaint();
        paint.setTextScaleX(scaleX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaleX != 0) {
            // Applied on each draw, so the factor holds even if the view's paint scale was changed
            // after setMenuScaleX.
            getPaint().setTextScaleX(scaleX);
        }
        super.onDraw(canvas);
    }
}
