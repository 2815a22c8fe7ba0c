/*
 * Builds the Paint objects of the crop view: three anti-aliased strokes, whose widths are given in
 * dp and turned into pixels with the display density, and one plain fill for the shade. Each call
 * makes a new Paint, so callers can change one without touching the others.
 */
package com.baidu.baidutranslate.humantrans.crop;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * The paints of the crop window: its border, the guidelines, the shade outside it and the corners.
 */
final class PaintUtil {

    private PaintUtil() {
    }

    private static Paint stroke(Resources resources, int color, float dp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Turns dp into pixels for this screen; on a density of 2, the 3dp border becomes 6px
        // wide.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
        return paint;
    }

    static Paint newBorderPaint(Resources resources) {
        return stroke(resources, Color.parseColor("#AAFFFFFF"), 3);
    }

    static Paint newGuidelinePaint(Resources resources) {
        return stroke(resources, Color.parseColor("#AAFFFFFF"), 1);
    }

    static Paint newShadePaint(Resources resources) {
        // Left in the default fill style and without anti-aliasing, so drawing rectangles with it
        // fills them.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#B0000000"));
        return paint;
    }

    static Paint newCornerPaint(Resources resources) {
        return stroke(resources, Color.WHITE, 5);
    }
}
