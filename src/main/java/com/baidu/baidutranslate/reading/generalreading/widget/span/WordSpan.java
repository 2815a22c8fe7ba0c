/*
 * Holds one text fragment with its foreground color span and, once a listener is bound, a
 * clickable span that reports the fragment's tag. SpanUtils.join reads the package-private
 * colorSpan and clickSpan and applies them over the fragment's full length.
 */
package com.baidu.baidutranslate.reading.generalreading.widget.span;

import android.graphics.Point;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * Custom clickable span.
 */
public final class WordSpan<T> {

    public String text;

    public int color;

    ForegroundColorSpan colorSpan;

    ClickableSpan clickSpan;

    private OnSpanClickListener<T> listener;

    private T tag;

    /**
     * Constructor
     *
     * @param text Span text
     * @param color Span color
     */
    public WordSpan(String text, int color) {
        this.text = text;
        this.color = color;

        // colorSpan is built from the color given here, so assigning the public color field later
        // does not change the color that is drawn.
        colorSpan = new ForegroundColorSpan(color);
    }

    /**
     * Bind to one click listener with its tag.
     *
     * @param listener OnSpanClickListener
     * @param tag Any object to bind.
     */
    final void bind(OnSpanClickListener<T> listener, T tag) {
        this.listener = listener;
        this.tag = tag;
        // A null listener leaves clickSpan null, so join applies only the color span to this
        // fragment.
        if (this.listener != null) {
            clickSpan = new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    Point point = null;
                    // The point is passed to the listener as null unless the clicked view's tag
                    // holds a Point.
                    Object pointObj = widget.getTag();
                    if (pointObj instanceof Point) {
                        point = (Point) pointObj;
                    }

                    if (WordSpan.this.listener != null) {
                        WordSpan.this.listener.onClick(widget, point, WordSpan.this.tag);
                    }
                }

                @Override
                public final void updateDrawState(TextPaint ds) {
                    // Because the superclass method is not called, the default link color is not
                    // applied and the color span shows through; the underline is turned off
                    // explicitly.
                    ds.setUnderlineText(false);
                }
            };
        }
    }
}
