/*
 * Draws a small download indicator: a filled square or right-pointing triangle in the centre, with
 * a circular arc around it whose sweep follows a progress value from 0 to 100. The constructors
 * convert the dp sizes to pixels and read a starting progress from the android:progress attribute.
 * onSizeChanged fits the arc's rectangle to the view, and onDraw paints the centre shape and then
 * the arc. setProgress limits redraws to one every 50 ms, except for 100, and only takes effect in
 * square mode; setRectMode and setTriangleMode switch the shape.
 */
package com.baidu.baidutranslate.wordbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.rp.lib.util.DensityUtil;

public class DownloadProgressView extends View {

    /**
     * Holds a single attribute, so index 0 in the TypedArray read in initAttributes is
     * android:progress.
     */
    private static final int[] progressAttrs = new int[]{
            android.R.attr.progress
    };

    // 中间矩形的边长
    private float barSize = 6;

    // 测量尺寸所用的半径
    private float iconSize = 7;

    // 圆圈线宽
    private float strokeWidth = 1;

    // 最后圆圈画出的占比，取值范围为0 - 100
    private int progress;

    // 上次更新进度条的时间
    private long lastProgressTime;

    // 三角形的宽
    private float triangleWidth = 8;

    private float triangleHeight = 8;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until the first onSizeChanged; onDraw skips the arc while it is null.
     */
    private RectF arcBounds;

    private Path path = new Path();

    // 显示状态(0:显示矩形, 1:显示三角形)
    private int mode;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by the stroke width on every side so the stroked circle is not clipped at the
        // view's edges.
        if (arcBounds == null) {
            arcBounds = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        } else {
            arcBounds.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each size field starts as a dp value and is overwritten here with its pixel value; the
        // constructors call this once per instance.
        barSize = DensityUtil.dp2px(context, barSize);
        iconSize = DensityUtil.dp2px(context, iconSize);
        strokeWidth = DensityUtil.dp2px(context, strokeWidth);

        triangleWidth = DensityUtil.dp2px(context, triangleWidth);
        triangleHeight = DensityUtil.dp2px(context, triangleHeight);

        paint.setColor(Color.BLACK);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, progressAttrs);
            // A missing android:progress attribute leaves progress at 0.
            progress = ta.getInt(0, 0);
            ta.recycle();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always a square of twice iconSize plus 14
        // pixels, e.g. 7dp at density 2 gives 14px, so 42 by 42.
        int height = (int) (iconSize * 2 + 14);
        int width = (int) (iconSize * 2 + 14);

        setMeasuredDimension(width, height);
    }

    /**
     * 设置进度
     *
     * @param progress The progress it should be showing.
     */
    public void setProgress(int progress) {
        // 需要限制时间>50ms, 进度为100除外
        if (this.progress != progress
                && (System.currentTimeMillis() - lastProgressTime > 50 || progress == 100)) {
            // In triangle mode the new value is dropped, not stored, so the arc keeps the last
            // value accepted in square mode. Throttle example: after an update at t=1000, a call
            // at t=1030 with 40 is ignored, while 100 at t=1030 is accepted.
            if (mode == 0) {
                this.progress = progress;
                lastProgressTime = System.currentTimeMillis();
                postInvalidate();
            }
        }
    }

    public final void setRectMode() {
        this.mode = 0;
        postInvalidate();
    }

    public final void setTriangleMode() {
        this.mode = 1;
        postInvalidate();
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();

        // Before layout, width and height are 0 and nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (mode == 1) {
            path.reset();
            path.moveTo((width - triangleWidth) / 2, (height - triangleHeight) / 2);
            path.lineTo((width - triangleWidth) / 2, (height + triangleHeight) / 2);
            // The third point is the tip: it sits on the right, at the vertical centre.
            path.lineTo((width + triangleWidth) / 2, height / 2f);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect((width - barSize) / 2, (height - barSize) / 2,
                    (width + barSize) / 2, (height + barSize) / 2, paint);
        }

        // 侧边圆圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (arcBounds != null) {
            // The sweep is progress * 360 / 100 degrees, starting at 3 o'clock and going
            // clockwise; e.g. 25 gives 90 degrees.
            canvas.drawArc(arcBounds, 0, progress * 360f / 100, false, paint);
        }
    }
}
