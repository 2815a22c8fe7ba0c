package com.baidu.baidutranslate.reading.generalreading.widget.span;

import android.graphics.Point;
import android.view.View;

/**
 * Span click listener.
 */
public interface OnSpanClickListener<T> {

    /**
     * Callback on one span click
     *
     * @param v View
     * @param point Click point
     * @param tag T
     */
    void onClick(View v, Point point, T tag);
}
