/*
 * Draws one filled circle that grows with input volume, centred on an anchor view. setAnchorView
 * fixes the centre and the radius range, setVolume clamps the level and redraws, and onDraw
 * interpolates the radius.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音输入扩散圆布局类
 *
 */
public class VoiceWaveCircleView extends View {

    private int innerRadius;
    private int outerRadius;

    private float centerX;
    private float centerY;

    private int volume;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceWaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceWaveCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after the anchor is laid out, since zero sizes give zero radii. The centre uses the
     * anchor's position within its own parent.
     */
    public void setAnchorView(View anchorView) {
        int width = anchorView.getWidth();
        int height = anchorView.getHeight();
        this.centerX = anchorView.getLeft() + width / 2;
        this.centerY = anchorView.getTop() + height / 2;

        View parent = (View) anchorView.getParent();
        this.innerRadius = Math.min(width, height) / 2;
        this.outerRadius = Math.min(parent.getWidth(), parent.getHeight()) / 2;
    }

    public void setVolume(int volume) {
        // Levels are clamped to 0..800, the range onDraw divides by.
        if (volume < 0) {
            volume = 0;
        } else if (volume > 800) {
            volume = 800;
        }
        this.volume = volume;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (volume > 0) {
            paint.setColor(0xFFB8C2FB);
            paint.setStyle(Paint.Style.FILL);

            // Linear in volume: inner 40, outer 120 and volume 400 give 40 + 80 * 400 / 800 = 80.
            // Volume 0 draws nothing.
            int radius = innerRadius + (outerRadius - innerRadius) * volume / 800;
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
