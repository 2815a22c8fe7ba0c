// Stand-in (device maker's module, not in the first commit): bars that move while the device is recording.
package com.cynefen.translate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineWaveVoiceView extends View {

    private static final int BARS = 9;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    private int step;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            if (waving) {
                postDelayed(this, 100);
            }
        }
    };

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x23, 0x45, 0xFF));
    }

    public boolean isWaving() {
        return waving;
    }

    public void startWave() {
        if (!waving) {
            waving = true;
            post(tick);
        }
    }

    public void stopWave() {
        waving = false;
        removeCallbacks(tick);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) (BARS * 2);
        float mid = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            float level = waving ? (float) Math.abs(Math.sin((step + i) * 0.7)) : 0.1f;
            float h = Math.max(2, level * mid);
            canvas.drawRect(i * 2 * w, mid - h, i * 2 * w + w, mid + h, paint);
        }
    }
}
