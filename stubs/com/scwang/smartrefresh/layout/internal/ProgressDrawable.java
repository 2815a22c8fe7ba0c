// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a turning spinner.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

/**
 * Spins by turning 30 degrees at each draw and redrawing every 80 ms while running, where the
 * library drives its rotation with a value animator.
 */
public class ProgressDrawable extends PaintDrawable implements Animatable {
    private boolean running;
    private int degrees;

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.rotate(degrees, b.exactCenterX(), b.exactCenterY());
        float r = Math.min(b.width(), b.height()) / 2f;
        for (int i = 0; i < 12; i++) {
            mPaint.setAlpha(255 * (i + 4) / 16);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY() - r * 0.75f, r / 8, mPaint);
            canvas.rotate(30, b.exactCenterX(), b.exactCenterY());
        }
        canvas.restore();
        if (running) {
            degrees = (degrees + 30) % 360;
            scheduleSelf(this::invalidateSelf, android.os.SystemClock.uptimeMillis() + 80);
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
