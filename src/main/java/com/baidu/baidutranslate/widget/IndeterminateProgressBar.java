/*
 * Progress bar that sweeps a soft highlight band across the filled part. A Timer on a background
 * thread bumps the frame count every 60ms and posts an invalidate, and onDraw turns the frame into
 * the band's position. The timer starts at construction, on attach and when shown. It is stopped
 * and dropped when the view is hidden or detached, and running gates the drawing.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.rp.lib.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带渐变光带动画的进度条
 *
 */
public class IndeterminateProgressBar extends ProgressBar {

    private Timer timer; // 定时器
    /**
     * Ever-increasing tick count; only frame % 19 is used.
     */
    private int frame;
    private Paint paint; // 画笔
    private int color = 0xFF5DC7FF; // 渐变色
    /**
     * Band width, 50dp.
     */
    private int gradientWidth; // 渐变色区域宽度
    private RectF rect; // 区域

    public IndeterminateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndeterminateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            running = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detached: drop the timer. Attaching again starts a new one.
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        rect = new RectF();
        gradientWidth = DensityUtil.dpToPixels(getContext(), 50);

        // Alpha runs from zero to full and back over the band width, so the band fades in and out
        // at its edges.
        Shader shader = new LinearGradient(0, 0, gradientWidth, 0, new int[] {
                color & 0x00FFFFFF, // 透明
                color,
                color & 0x00FFFFFF
        }, null, Shader.TileMode.MIRROR);
        paint.setShader(shader);

        startAnimation();
    }

    /**
     * Set when the animation starts and cleared when the view is hidden or detached; onDraw paints
     * the band only while it is true.
     */
    private boolean running;
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            canvas.save();

            int width = getWidth();
            int height = getHeight();
            int max = getMax();
            int progress = getProgress();
            // Computed in ints before the conversion: width 1000, progress 40 and max 100 give
            // 400.
            float progressWidth = width * progress / max;

            // 结束位置
            float right = progressWidth - (progressWidth / 19) * 1f * (20 - frame % 19 - 2);
            float left = right - gradientWidth; // 开始位置

            rect.set(left, 0, right, height);
            canvas.drawRect(rect, paint);
            canvas.restore();
        }
    }

    private void startAnimation() {
        running = true;
        // In the layout editor no timer is made, so running is true but the band stays still.
        if (isInEditMode()) {
            return;
        }
        // A timer already present is kept, so repeated starts don't add more timers.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    frame ++;
                    // postInvalidate is needed because this runs on the Timer's thread, not the UI
                    // thread.
                    postInvalidate();
                }
            }, 0, 60);
        }
    }

}
