/*
 * Draws a radar-style scan: a ring filled with a sweep gradient that spins around the view's
 * centre, with a bitmap drawn unrotated in the middle. Attaching to a window starts a background
 * thread running RotateTask, which calls advanceRotation every 30 ms while running is true. Each
 * call adds 3 degrees to angle, swaps in a new rotation matrix and posts an invalidate. onDraw
 * applies that matrix to the ring only, and rebuilds the ring path after a size change. Detaching
 * clears running, interrupts the thread, resets the angle and hides the view.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.arface.R;

import java.lang.ref.WeakReference;

/**
 * 【扫描动画 View】
 */

public class ScanView extends View {

    private Context context;
    
    private Paint paint;// 画笔
    
    /**
     * Starting angle, restored on detach; at 3 degrees per 30 ms step the ring turns about 100
     * degrees per second, not counting drawing time.
     */
    private int angle = 180;// 旋转的角度
    
    private Drawable centerDrawable = null;// 中间的logo Drawable;
    
    private RotateTask rotateTask = null;// 旋转的 Runnable
    private Thread rotateThread;// 旋转的线程
    
    private int centerX, centerY;// 圆点
    
    private Shader sweepShader = null;// 渲染
    /**
     * These are ARGB ints: the first three have a zero alpha byte and are fully transparent. With
     * null positions the four colours sit at 0, 120, 240 and 360 degrees, so the ring is invisible
     * for two thirds of the turn and fades in over the last third.
     */
    private int[] sweepColors = new int[]{0x2CCCF8, 0x2CCCF8, 0x2CCCF8, 0x662CCCF8};
    
    private Matrix rotateMatrix;// 旋转
    
    /**
     * Written on the UI thread and read by the rotation thread through isRunning, hence volatile;
     * the loop ends once it turns false.
     */
    private volatile boolean running = false;
    
    // 半径，取宽高中的较大值
    private int radius;
    /**
     * Makes the next running onDraw rebuild path; onDraw clears it after every call, running or
     * not.
     */
    private boolean sizeChanged = false;
    
    Path path = null;

    public ScanView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }
    
    public ScanView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.max(w, h);
        sizeChanged = true;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 释放之前的任务
        if (rotateTask != null) {
            rotateTask.clearView();
            rotateTask = null;
        }
    
        // 新建任务
        rotateTask = new RotateTask(this);
        // Set before the thread starts, otherwise the loop's first isRunning check could see false
        // and end at once.
        running = true;
        rotateThread = new Thread(rotateTask);
        rotateThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 停掉线程
        running = false;
        // 重新初始化参数
        angle = 180;
        // 隐藏
        setVisibility(GONE);
        // 释放线程
        if (rotateThread != null) {
            // Cuts the current 30 ms sleep short; the loop then rechecks running, now false, and
            // ends.
            rotateThread.interrupt();
            rotateThread = null;
        }
        
        if (rotateTask != null) {
            rotateTask.clearView();
            rotateTask = null;
        }
        super.onDetachedFromWindow();
    }

    
    private void initView(Context context) {
        this.context = context;
        // 初始化画笔
        initPaint();
        // 初始化矩阵
        rotateMatrix = new Matrix();
        // 获取中心图片
        centerDrawable = this.context.getResources().getDrawable(R.drawable.bdar_drawable_scan_center);
    }
    
    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);// 抗锯齿
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            // save ㊣ restore
            canvas.save();
            // 渲染
            sweepShader = new SweepGradient(centerX, centerY, sweepColors, null);
            paint.setShader(sweepShader);
            // 矩阵图形变换
            canvas.concat(rotateMatrix);
            // 画
            if (sizeChanged || path == null) {
                // Worked example for a 300×400 px view at density 2: width23 is 60, so small is
                // the centred 120×120 square. The diagonal is 500, giving yu = 500.5 − 300 =
                // 200.5, and big widens that square by 200.5 on each side to about 521 px, beyond
                // the view edges, so the outer circle is clipped.
                path = null;
                RectF rect = new RectF();
                rect.set(0, 0, getWidth(), getHeight());
            
                float rw = rect.width() / 2;
                float rh = rect.height() / 2;
            
                double yuPow = Math.pow(rect.width(), 2) + Math.pow(rect.height(), 2);
                float yu = (float) (Math.sqrt(yuPow) + 0.5);
                float dif = Math.min(rect.width(), rect.height());
                yu = yu - dif;
            
                int width23 = (int) (30 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                RectF small = new RectF(rect);
                // Insetting the full rect by half its size minus width23 leaves a square of side 2
                // × width23 (60 dp) around the centre.
                small.inset(rw - width23, rh - width23);// 小圆
                RectF big = new RectF(small);
                big.inset(-yu, -yu);// 大圆
                if (path == null) {
                    path = new Path();
                }
                // Opposite directions make the default non-zero winding rule cancel inside the
                // small oval, so only the band between the two circles is filled.
                path.addOval(big, Path.Direction.CW);// 外圆顺时针
                path.addOval(small, Path.Direction.CCW);// 内圆逆时针
            }
            canvas.drawPath(path, paint);
            // 撤销
            canvas.restore();
        
            // centerDrawable must be a BitmapDrawable, or this cast throws.
            Bitmap bitmap = ((BitmapDrawable) centerDrawable).getBitmap();
            if (bitmap != null) {
                // Drawn after restore, so the logo does not rotate; the destination rect centres
                // it, e.g. a 100 px bitmap in a 300 px wide view spans 100 to 200.
                canvas.drawBitmap(bitmap,
                                  new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                  new Rect((getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, (getWidth() + bitmap
                                          .getWidth()) / 2,
                                                  (getHeight() + bitmap.getHeight()) / 2), null);
            }
        }
        sizeChanged = false;
    }
    
    public final boolean isRunning() {
        return running;
    }
    
    /**
     * Runs on the rotation thread, so it redraws through postInvalidate, which may be called off
     * the UI thread.
     */
    public final void advanceRotation() {
        /**
         * 更新绘制
         */
        angle = angle + 3;
        // Rotates about the centre set in onSizeChanged; a fresh Matrix replaces the field instead
        // of editing the one onDraw reads.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle, centerX, centerY);
        rotateMatrix = matrix;
        // 重画
        postInvalidate();
    }
    
    public static final class RotateTask implements Runnable {

        /**
         * Weak only until run starts: run then holds a strong local reference for the whole loop,
         * so the view stays reachable until running turns false.
         */
        private WeakReference<ScanView> viewRef = null;
    
        public RotateTask(ScanView v) {
            viewRef = new WeakReference<ScanView>(v);
        }
    
        public final void clearView() {
            if (viewRef != null) {
                viewRef.clear();
            }
            viewRef = null;
        }
    
        @Override
        public final void run() {
            if (viewRef != null) {
                ScanView v = viewRef.get();
                if (v != null) {
                    while (v.isRunning()) {
                        v.advanceRotation();
                        try {
                            // An interrupt is swallowed here; the loop simply rechecks isRunning.
                            Thread.sleep(30L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }
}
