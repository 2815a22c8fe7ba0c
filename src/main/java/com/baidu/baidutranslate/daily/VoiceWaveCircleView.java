/*
 * Draws a filled circle around an anchor view whose radius grows with a recording volume.
 * setAnchorView must run after the anchor has been laid out, because it reads the anchor's and
 * parent's sizes to fix the centre and the two radii. setVolume clamps the level and asks for a
 * redraw, and onDraw scales the radius between the radii from it.
 */
package com.baidu.baidutranslate.daily;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/* 随录音音量变化的圆形波纹 */

public class VoiceWaveCircleView extends View {
    private int outerRadius, innerRadius, volume;
    private float centerX, centerY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceWaveCircleView(Context context) {
        super(context);
    }

    public VoiceWaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceWaveCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnchorView(View startBtn){
        int startBtnWidth = startBtn.getWidth();
        int startBtnHeight = startBtn.getHeight();
        // The centre comes from the anchor's left and top, which are in its parent's coordinates,
        // plus half its size with integer division.
        centerX = startBtn.getLeft() + startBtnWidth /2;
        centerY = startBtn.getTop() + startBtnHeight /2;
        View parentView = (View) startBtn.getParent();
        int minSize = Math.min(startBtnWidth, startBtnHeight);
        innerRadius = minSize / 2;
        minSize = Math.min(parentView.getWidth(), parentView.getHeight());
        outerRadius = minSize / 2;

    }

    /**
     * Values below 0 become 0 and values above 800 become 800, so the radius never leaves the
     * inner to outer range. postInvalidate lets this be called from a thread other than the UI
     * thread.
     */
    public void setVolume(int volume){
        if(volume < 0){
            volume = 0;
        }else if(volume > 800){
            volume = 800;
        }
        this.volume = volume;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At volume 0 nothing is drawn, not even the inner circle.
        if (volume > 0){
            paint.setColor(0xFFB8C2FB);
            paint.setStyle(Paint.Style.FILL);
            // Multiplies before dividing so integer maths keeps precision; for example, inner 50,
            // outer 300 and volume 400 give 250*400/800+50 = 175.
            int radius = (outerRadius - innerRadius)*volume/800 + innerRadius;
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
