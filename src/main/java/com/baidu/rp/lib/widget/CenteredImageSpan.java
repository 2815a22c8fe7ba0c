/*
 * Lays out and draws an image span so that the image sits vertically centered against the text
 * around it. getSize rewrites the line's font metrics around the drawable's height, and draw
 * shifts the canvas so the drawable lands midway between the line's top and bottom.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * @description
 * An extension of {@link ImageSpan} to allow the image to be aligned center with the neighbor text.
 */

public final class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(final Context context, final Bitmap bitmap) {
		super(context, bitmap);
	}
	
	public CenteredImageSpan(final Context context, final int resourceId) {
		super(context, resourceId);
	}
	
	@Override
	public final int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fontMetricsInt) {
        
        final Drawable drawable = getDrawable();
        final Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            final int fontHeight = fm.bottom - fm.top;
            final int drHeight = rect.bottom - rect.top;
            // Splits the drawable height around a quarter of the font height. For a drawable 40
            // high and a font 20 high: top = 20 - 5 = 15 and bottom = 20 + 5 = 25. The line then
            // spans from -25 to 15, which is the full 40 pixels.
            final int top = drHeight / 2 - fontHeight / 4;
            final int bottom = drHeight / 2 + fontHeight / 4;
            
            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        
        // The bounds' right edge is returned as the advance width, which equals the drawable's
        // width when its bounds start at 0.
        return rect.right;
	}
	
	@Override
    public final void draw(final Canvas canvas, final CharSequence text,
            final int start, final int end, final float x, final int top, final int y,
            final int bottom, final Paint paint) {
		
        final Drawable drawable = getDrawable();
        
        canvas.save();
        final int textHeight = bottom - top;
        final int spacing = textHeight - drawable.getBounds().bottom;
        // Centers the drawable in the line. For a line top of 0, a line bottom of 50 and a
        // drawable bottom of 30, spacing is 20 and the drawable is drawn at y = 10.
        final int transY = top + spacing / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
	}
}
