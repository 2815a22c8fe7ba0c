/*
 * Replaces a run of text with the same characters drawn in one fixed colour at a fixed sp size.
 * Both measuring and drawing use a copied paint, so the paint passed in by the layout keeps its
 * own size and colour. When drawn, the glyphs are centred vertically in the line's top-to-bottom
 * box.
 */
package com.baidu.baidutranslate.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.baidu.rp.lib.util.DensityUtil;

/**
 * 以指定颜色和字号绘制文字的Span
 */
public final class ColorTextSpan extends ReplacementSpan {
    
    /**
     * Size in sp, converted to pixels through DensityUtil.spToPx each time makePaint runs.
     */
    private int textSize = 12;
    private int color;
    
    public ColorTextSpan(int color) {
        this.color = color;
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence subText = text.subSequence(start, end);
        p = makePaint(p);
        return (int) p.measureText(subText.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence subText = text.subSequence(start, end);
        paint = makePaint(paint);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Moves the baseline so the text's middle, y + (ascent + descent) / 2, lands on the line's
        // middle. Example: top 0, bottom 40, y 30, ascent -12, descent 3 gives text middle 25.5
        // and line middle 20, so realY = 30 - 5.5 = 24.5.
        float realY = y - ((y + y + metrics.descent + metrics.ascent) / 2.0f - (top + bottom) / 2.0f); // 计算文字显示高度
        canvas.drawText(subText.toString(), x, realY, paint);
    }
    
    /**
     * Builds a new TextPaint from the given paint and overrides only its size and colour.
     */
    private TextPaint makePaint(Paint p) {
        TextPaint paint = new TextPaint(p);
        paint.setTextSize(DensityUtil.spToPx(textSize));
        paint.setColor(color);
        return paint;
    }
}
