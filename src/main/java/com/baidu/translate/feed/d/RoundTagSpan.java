/*
 * Draws a text span as a rounded tag: white text at 11/15 of the line's text size on a solid
 * background. draw reuses getSize, drops its trailing margin for the background rectangle, paints
 * the background and then the text, and restores the caller's paint.
 */
package com.baidu.translate.feed.d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.baidu.rp.lib.util.DensityUtil;

public final class RoundTagSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private int horizontalPadding;
    private int cornerRadius;
    private int endMargin;

    /**
     *
     * @param color background color
     */
    public RoundTagSpan(int color) {
        super();
        backgroundColor = color;
        textColor = 0xFFFFFFFF;
        horizontalPadding = DensityUtil.dpToPx(5);
        cornerRadius = DensityUtil.dpToPx(5);
        endMargin = DensityUtil.dpToPx(8);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        final float textSize = paint.getTextSize();
        // The size is set back below, so the caller's paint keeps its size after measuring.
        paint.setTextSize(11f * textSize / 15f);

        int w = (int) paint.measureText(text, start, end) + horizontalPadding * 2;

        w += endMargin;

        paint.setTextSize(textSize);
        return w;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int origColor = paint.getColor();
        final float textSize = paint.getTextSize();
        paint.setColor(backgroundColor);

        // Called before the size is changed, because getSize scales whatever size the paint has at
        // that moment.
        int w = getSize(paint, text, start, end, null);
        w -= endMargin;

        // Insets 6% of the line height at top and bottom; a 50-pixel line gives 3 pixels on each
        // side.
        final float padding = (bottom - top) * 0.12f / 2;
        final RectF rect = new RectF(x, top + padding, x + w, bottom - padding);

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        final float tagTextSize = 11f * textSize / 15f;
        paint.setColor(textColor);
        paint.setTextSize(tagTextSize);

        // The baseline rises by half the size difference; 15 scaled to 11 lifts it by 2 pixels.
        canvas.drawText(text, start, end, (int) (x + horizontalPadding), (int) (y - (textSize - tagTextSize) / 2), paint);

        // restore paint
        paint.setTextSize(textSize);
        paint.setColor(origColor);
    }
}
