/*
 * Shows the image from the bottom up in proportion to a live volume reading. While the view is
 * visible, a Timer asks for a redraw every 40 ms. Each draw polls the VolumeProvider, clamps the
 * reading to 0..100 and clips the canvas to the matching bottom band before the ImageView paints.
 * The timer starts when the view becomes visible and is cancelled when it is hidden or detached,
 * so polling runs only while the view can be seen.
 */
package com.baidu.baidutranslate.speech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.speech.VolumeProvider;

import java.util.Timer;
import java.util.TimerTask;

public class ClipView extends ImageView {

    private int volume;
    private VolumeProvider recognizer;

    private int viewHeight;
    private int viewWidth;

    private Timer timer;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Any existing timer is cancelled first, so repeated VISIBLE callbacks never leave two
        // timers posting redraws.
        if (visibility == View.VISIBLE) {
            if (timer != null) {
                stopTimer();
            }

            timer = new Timer();

            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The task runs on the Timer's own background thread, so it uses
                    // postInvalidate rather than invalidate.
                    postInvalidate();
                }
            }, 0, 40);

        } else {
            stopTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setRecognizerInterface(VolumeProvider recognizerInterface) {
        this.recognizer = recognizerInterface;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the first onSizeChanged both sizes are zero, so there is no area to clip.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        if (getVisibility() == VISIBLE) {

            volume = getAudioVolune(); // ranges from
                                                       // 0~100

            int top;
            // Example: volume 30 and height 200 give top = 70 * 200 / 100 = 140, so only rows
            // 140..200 are drawn. Volume 0 makes top equal the height and leaves an empty clip.
            top = (100 - volume) * viewHeight / 100;

            canvas.clipRect(0, top, viewWidth, viewHeight);
            super.onDraw(canvas);
        }

    }

    private int getAudioVolune() {
        // With no provider set the volume reads as 0, which hides the whole image.
        if (recognizer == null) {
            return 0;
        }
        int volune = (int) recognizer.getVolume();

        // Clamping keeps top inside 0..viewHeight whatever the provider reports.
        if (volune < 0) {
            volune = 0;
        } else if (volune > 100) {
            volune = 100;
        }
        return volune;
    }

    /**
     * Nulling the field after cancel makes repeated calls from hide and detach harmless.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
