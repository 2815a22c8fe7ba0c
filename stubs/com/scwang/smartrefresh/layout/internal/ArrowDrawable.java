// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a downward arrow.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends PaintDrawable {
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height(), cx = b.left + w / 2;
        mPaint.setStrokeWidth(Math.max(2f, w / 10));
        canvas.drawLine(cx, b.top, cx, b.bottom, mPaint);
        Path head = new Path();
        head.moveTo(b.left, b.top + h / 2);
        head.lineTo(cx, b.bottom);
        head.lineTo(b.right, b.top + h / 2);
        canvas.drawPath(head, mPaint);
    }
}
