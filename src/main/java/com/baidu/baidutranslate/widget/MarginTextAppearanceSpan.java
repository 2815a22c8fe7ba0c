/*
 * Replaces a run of text with the same characters, drawn with the span's paint and widened by
 * margin on both sides.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.baidu.rp.lib.util.DensityUtil;

/**
 * 文字左右增加间隔的Span：按原样绘制文字，左右各留4dp
 */
public final class MarginTextAppearanceSpan extends ReplacementSpan {

    private final int margin;

    public MarginTextAppearanceSpan(Context context) {
        margin = DensityUtil.dp2px(4);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line height does not change. With 50 px of text and a 12 px
        // margin, the run takes 74 px.
        return (int) paint.measureText(text, start, end) + margin * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The text starts one margin to the right of x and sits on the line's baseline y.
        canvas.drawText(text, start, end, x + margin, y, paint);
    }
}
