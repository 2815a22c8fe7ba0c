/*
 * Draws a live voice waveform: a horizontal baseline through the vertical centre, plus WAVE_COUNT
 * sine-shaped paths that taper to zero at both edges. setVolume raises a pixel target and sets
 * volumeRising. On each draw, onDraw moves the phase and moves the amplitude toward that target at
 * most once per frameIntervalMs. Once the target is reached, the amplitude decays back to
 * AMPLITUDE_MIN. Each draw rebuilds every path and calls postInvalidate, so the animation keeps
 * going until stop() sets a flag that makes onDraw return early.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音展示波动图控件
 */
public class VoiceLineView extends View {
    //基准线
    private int baselineColor = Color.WHITE; //基准线的颜色
    private float baselineHeight = 4; //基准线粗细
    private Paint baselinePaint; //基准线画笔
    //波形线
    private int sensitivity = 4; //灵敏度，控制振幅
    /**
     * The volume that maps to an amplitude of half the view height in setVolume.
     */
    private float maxVolume = 100; //最大振幅
    private float phase = 0; //偏移值
    private boolean volumeRising = false; //振幅上升还是下降
    private float amplitude = 10; //实时波动的振幅
    /**
     * Horizontal pixel gap between successive path points; a larger value gives fewer, longer
     * segments.
     */
    private int step = 1; //绘制间隔
    /**
     * Amplitude in pixels that the rising phase climbs toward, set by setVolume.
     */
    private float targetAmplitude = 1; //当次输入声音振幅
    /**
     * 0 means no frame has been drawn yet, so the first draw updates right away.
     */
    private long lastFrameTime = 0; //上一次更新的时间，用于控制振幅变化的频率
    private int frameIntervalMs = 90; //更新频率，默认90ms
    private Paint wavePaint;
    /**
     * One reusable Path per wave, reset and rebuilt on each draw.
     */
    List<Path> wavePaths = null;
    /**
     * Once true, onDraw neither draws nor requests another frame; no method sets it back to false.
     */
    private boolean stopped = false;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // The numeric indexes must match the attribute order in the VoiceLineView styleable
        // declaration.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceLineView);
        //波动线颜色
        int wavelineColor = a.getColor(6, Color.BLACK);
        //最大振幅
        maxVolume = a.getFloat(2, 100);
        //灵敏度
        sensitivity = a.getInt(5, 4);
        //基准线颜色
        baselineColor = a.getColor(3, Color.WHITE);
        //基准线宽度
        baselineHeight = a.getDimension(4, 4);
        //刷新频率
        frameIntervalMs = a.getInt(1, 90);
        //绘制间隔
        step = a.getInt(0, 1);
        wavePaths = new ArrayList<>(WAVE_COUNT);
        for (int i = 0; i < WAVE_COUNT; i++) {
            wavePaths.add(new Path());
        }
        a.recycle();

        baselinePaint = new Paint();
        baselinePaint.setColor(baselineColor);
        baselinePaint.setAntiAlias(true);

        wavePaint = new Paint();
        wavePaint.setColor(wavelineColor);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2);
    }

    /**
     * Number of wave paths drawn on top of each other.
     */
    private static final int WAVE_COUNT = 20;
    /**
     * Phase step per update in radians, since phase is subtracted after degrees are converted to
     * radians.
     */
    private static final float WAVE_PHASE_LEFT_MOVE = 1.5f;
    /**
     * The amplitude moves by height/30 per update; for example, a 300 px view changes by 10 px per
     * update.
     */
    private static final float AMPLITUDE_OFFSET_HEIGHT = 30;
    private static final float REDUCE_HEIGHT = 15;
    /**
     * Floor that the decay clamps to, so an idle view still shows a small wave.
     */
    private static final float AMPLITUDE_MIN = 10;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also skips postInvalidate, which ends the redraw loop.
        if (stopped) {
            return;
        }
        //画基准线
        if (Color.alpha(baselineColor) != 0) {
            canvas.save();
            canvas.drawRect(0, getHeight() / 2f - baselineHeight / 2, getWidth(),
                    getHeight() / 2f + baselineHeight / 2, baselinePaint);
            canvas.restore();
        }
        if (lastFrameTime == 0) { //初始化，开始绘图
            lastFrameTime = System.currentTimeMillis();
            phase += WAVE_PHASE_LEFT_MOVE;
            if (amplitude < targetAmplitude
                    && volumeRising) {  //振幅渐变
                // For example, with height 300 and a target of 150, amplitude rises by 10 per
                // update from 10 and stops rising once it reaches 150.
                amplitude += getHeight() / AMPLITUDE_OFFSET_HEIGHT;
            } else { //音频停止，波动振幅逐渐降低
                volumeRising = false;
                if (amplitude <= AMPLITUDE_MIN) {
                    amplitude = AMPLITUDE_MIN;
                } else if (amplitude < getHeight() / 30) { //振幅渐变
                    amplitude -= getHeight() / (AMPLITUDE_OFFSET_HEIGHT * 2);
                } else {
                    amplitude -= getHeight() / AMPLITUDE_OFFSET_HEIGHT;
                }
            }
        } else {
            // Updates are throttled by wall-clock time, so the wave's speed does not depend on how
            // often onDraw runs.
            if (System.currentTimeMillis() - lastFrameTime > frameIntervalMs) {
                lastFrameTime = System.currentTimeMillis();
                phase += WAVE_PHASE_LEFT_MOVE;
                if (amplitude < targetAmplitude
                        && volumeRising) {  //振幅渐变
                    amplitude += getHeight() / AMPLITUDE_OFFSET_HEIGHT;
                } else {
                    volumeRising = false;
                    if (amplitude <= AMPLITUDE_MIN) {
                        amplitude = AMPLITUDE_MIN;
                    } else if (amplitude < getHeight() / 30) { //振幅渐变
                        amplitude -= getHeight() / (AMPLITUDE_OFFSET_HEIGHT * 2);
                    } else {
                        amplitude -= getHeight() / AMPLITUDE_OFFSET_HEIGHT;
                    }
                }
            }
        }
        //画水波纹
        canvas.save();
        int mMiddleLineY = getHeight() / 2;
        //设置所有的路径的起点是原点的Y坐标
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            // Every path starts at the right edge on the centre line, and x then walks leftwards.
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2f);
        }
        //波形靠近端点的局部比较陡峭，需要计算一下这个局部，系数不超过 1
        for (float x = getWidth() - 1; x >= 0; x = x - step) {
            //控制边界的缩放，点越靠近左右边界，node越接近0，即Y轴坐标约接近中间线~W~
            //其中以 f（x）=4*x/W-4*x*x/W/W 进行波形倍率拟合，定义域[0,W] 后期可以根据需要来改变，实现不同的边缘模型幅度变化曲线
            //控制正弦波的起点与终点都为 0
            float node = amplitude * 4 * x / getWidth() - 4f * amplitude * x * x / getWidth() / getWidth();
            // The node factor is amplitude·4x/W·(1−x/W). For example, with W=400 and x=100, node
            // is 0.75·amplitude; it is 0 at both edges and equals the full amplitude at the
            // centre.
            for (int i = 1; i <= wavePaths.size(); i++) {
                // The offset 1.22^i grows from about 1.2 degrees for the first path to about 53
                // degrees for the twentieth.
                double degree = x - Math.pow(1.22, i); //每一个波形的位移不一样，这样的偏移量求出来的参数是静态的，但是x是动态的，所以周期也就是不一样的
                float y = node * (float) Math.sin(Math.PI * degree / 180 - phase);

                // Path i is scaled by (2i−15)/20: i=1 gives −0.65 (inverted), i=8 gives 0.05 and
                // i=20 gives 1.25, all about the centre line.
                wavePaths.get(i - 1).lineTo(x, y * 2 * i / wavePaths.size() - y * REDUCE_HEIGHT / wavePaths.size() + mMiddleLineY);
            }
        }
        for (int i = 0; i < wavePaths.size(); i++) {
            // The last path is fully opaque; the others get 130·i/20 in integer maths, so i=0
            // gives 0 and i=19 gives 123.
            if (i == wavePaths.size() - 1) {
                wavePaint.setAlpha(255);
            } else {
                wavePaint.setAlpha(130 * i / wavePaths.size());
            }
            // Paths with zero alpha are skipped, so the first path is never drawn.
            if (wavePaint.getAlpha() > 0) {
                canvas.drawPath(wavePaths.get(i), wavePaint);
            }
        }
        canvas.restore();
        // Requests the next frame; this is what keeps the animation running between volume
        // updates.
        postInvalidate();
    }

    /**
     * 设置当前振幅音量，音量超过灵敏度阈值时按最大音量换算出本次目标振幅
     *
     * @param volume 当前音量值（如用户输入）
     */
    public void setVolume(int volume) {
        // Volumes at or below maxVolume·sensitivity/25 (16 with the defaults) are ignored and the
        // current decay continues.
        if (volume > maxVolume * sensitivity / 25) {
            volumeRising = true;//是上升还是下降
            // For example, a 200 px high view with maxVolume 100 and a volume of 50 gives a target
            // of 50 px.
            targetAmplitude = volume * getHeight() / 2f / maxVolume;//处理音量，根据用户设置的最大音量范围转换成对应的振幅, volume除2
        }
    }

    public final void stop() {
        stopped = true;
    }
}
