/*
 * Draws a circular countdown ring over an image button and drives it with a one-minute timer.
 * startPrograssBar fills the ring, then a CountDownTimer lowers the progress field once a second
 * through setProgress, which schedules a redraw. onDraw splits the circle into an elapsed arc and
 * a remaining arc from that field. When the timer ends, progress drops to zero and the registered
 * listener is told; detaching the view cancels the timer.
 */
package com.baidu.wallet.scancode.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.baidu.apollon.utils.ResUtils;

/**
 * ClassName: ShapeProgressBar
 * Function: shape progress bar
 */
public class ShapeProgressBar extends ImageButton {

    // ==================properties===========================

    private Paint paint = new Paint();
    private int circleColor;  // color of progress bar border
    private int circleProgressColor;// color of progress bar progress
    private float roundWidth; // width of progress bar border
    /**
     * Percentage from 0 to 100; setProgress keeps it in that range and onDraw turns it into arc
     * sweeps.
     */
    private int progress;   // progress of progress bar
    private CountDownTimer countDownTimer;
    private RectF arcRect;
    /**
     * Notified only from the timer's onFinish, after progress has already been set to zero.
     */
    private ProgressRefreshListener progressRefreshListener;

    public interface ProgressRefreshListener {
        void onFinish2();
    }

    // ==================constructor========================

    public ShapeProgressBar(Context context) {
        this(context, null);
    }

    public ShapeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circleColor = ResUtils.getColor(context, "wallet_scancode_widget_shapeprogressbar_roudcolor");
        circleProgressColor = ResUtils.getColor(context, "wallet_scancode_widget_shapeprogressbar_roudprogresscolor");
        // Stroke width starts at zero, which Android's Paint draws as a hairline, until
        // setRoundWidth changes it.
        roundWidth = 0;

        arcRect = new RectF(); // bounds of the progress arcs
    }

    // ==============================================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // Pulls the radius in by half the stroke so the ring's outer edge meets the view width;
        // width 200 and stroke 10 give centre 100 and radius 95. The bounds come only from the
        // width.
        int radius = (int) (centre - roundWidth / 2); // calculate  radius of progress bar

        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
        // Square bounds centred in the view
        arcRect.set(centre - radius, centre - radius, centre
                + radius, centre + radius);
        paint.setStyle(Paint.Style.STROKE);

        // Draw the elapsed part counter-clockwise
        canvas.drawArc(arcRect, 270, (-360 * ( 100 - progress)) / 100, false, paint);
        // Draw  progress bar progress
        paint.setColor(circleProgressColor);
        // Both arcs start at 270 degrees, the top. With progress 75 the first arc sweeps -90 and
        // this one 270, so together they close the circle; the sweeps use integer maths.
        canvas.drawArc(arcRect, 270, (360 * progress) / 100, false, paint);  // draw clockwise

    }

    /**
     * 设置的进度为总进度的百分比
     *
     * @param progress
     */
    private synchronized void setProgress(int progress) {
        // Negative input is rejected and values above 100 are clamped, so the assignment below
        // always runs with a value in 0..100; postInvalidate lets the redraw be requested off the
        // UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 100) {
            progress = 100;
        }
        if (progress <= 100) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public synchronized void startPrograssBar() {
        // Shows a full ring at once rather than waiting for the first tick.
        progress = 100;
        postInvalidate();
        startCountDown();
    }

    private void startCountDown() {
        // Cancelling any running timer first keeps a single timer updating progress.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // seconds
                int second = (int) millisUntilFinished / 1000;
                // Whole seconds left map to a share of 60: 59800 ms gives 59 s and 100*59/60 = 98.
                setProgress(100 * second / 60);
            }

            @Override
            public void onFinish() {
                setProgress(0);
                if (null != progressRefreshListener) {
                    progressRefreshListener.onFinish2();
                }
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks and the finish callback once the view leaves the window.
        stopCountDown();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setCricleColor(int cricleColor) {
        // Colour and width setters do not redraw; the new value shows at the next onDraw.
        this.circleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setProgressRefreshListener(ProgressRefreshListener listener) {
        this.progressRefreshListener = listener;
    }

}
