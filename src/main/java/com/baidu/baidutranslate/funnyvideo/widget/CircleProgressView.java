/*
 * Draws a circular progress ring: a faint full circle, an optional fixed arc and a progress arc
 * running clockwise from the top, plus an optional filled square in the middle. init reads three
 * styled attributes and builds the paints, onSizeChanged sizes the arc bounds and the square from
 * the smaller side, and setProgress or setMaxProgress change the sweep that onDraw computes.
 * Hiding the view resets progress to 0.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtils;

public class CircleProgressView extends View {
    /**
     * Stroke width in dp for every ring paint; init converts it to pixels into circleWidth.
     */
    public static final int DEFAULT_CIRCLE_WIDTH = 4;
    /**
     * Stays null until the first onSizeChanged, and onDraw draws nothing while it is null.
     */
    private RectF arcRect;
    private float arcSweep;
    private boolean showRect;
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint rectPaint;
    private RectF rectF;
    private float radius = 0.0f;
    private float nodeRadius = 0.0f;
    /**
     * Paint colors are read from these public fields only in init, so assigning them later does
     * not change what is drawn.
     */
    public int circleBgColor = Color.parseColor("#33FFFFFF");
    public int circleColor = Color.parseColor("#FFFFFFFF");
    public int rectColor = Color.parseColor("#FFFFFFFF");
    public int nodeColor = Color.parseColor("#FFEC00");
    public int circleWidth = 0;
    /**
     * Start offset in degrees from the top for the fixed arc, which is drawn only when both it and
     * arcSweep are above 0.
     */
    private float arcOffset = 0.0f;
    private Paint nodePaint = null;
    private long progress = 0;
    private long maxProgress = 100;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircleProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet, defStyleAttr);
    }

    public CircleProgressView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context, attributeSet, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.CircleProgressView);
        // Slot 2 of R.styleable.CircleProgressView is read as the square flag, slot 0 as the arc
        // offset and slot 1 as the arc sweep, each defaulting to off or 0.
        this.showRect = obtainStyledAttributes.getBoolean(2, false);
        this.arcOffset = obtainStyledAttributes.getFloat(0, 0.0f);
        this.arcSweep = obtainStyledAttributes.getFloat(1, 0.0f);
        obtainStyledAttributes.recycle();
        this.circleWidth = DensityUtils.dpToPx(DEFAULT_CIRCLE_WIDTH);
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(this.circleColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.circleWidth);
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setColor(this.circleBgColor);
        this.bgPaint.setStyle(Paint.Style.STROKE);
        this.bgPaint.setStrokeWidth(this.circleWidth);
        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setColor(this.rectColor);
        this.rectPaint.setStyle(Paint.Style.FILL);
        this.nodePaint = new Paint();
        this.nodePaint.setAntiAlias(true);
        this.nodePaint.setColor(this.nodeColor);
        this.nodePaint.setStyle(Paint.Style.STROKE);
        this.nodePaint.setStrokeWidth(this.circleWidth);
    }

    public void setMaxProgress(long max) {
        // Clamped to at least 1 so the modulo in setProgress and the division in onDraw never
        // divide by zero; setMaxProgress(0) gives 1.
        this.maxProgress = Math.max(1L, max);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // Any value other than VISIBLE (0), that is INVISIBLE or GONE, resets progress so the ring
        // starts empty when shown again.
        if (visibility != 0) {
            this.progress = 0L;
            postInvalidate();
        }
    }

    public void setProgress(long progress) {
        // Progress wraps around the maximum: with the default 100, 250 becomes 50 and exactly 100
        // becomes 0.
        this.progress = progress % this.maxProgress;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = w < h ? w : h;
        // Integer division: a 101 px side gives radius 50, and this radius is also the center used
        // in onDraw.
        this.radius = size / 2;
        this.nodeRadius = this.radius / 3.0f;
        if (this.arcRect == null) {
            this.arcRect = new RectF();
        }
        this.arcRect.left = this.circleWidth;
        this.arcRect.top = this.circleWidth;
        // Math.max keeps right and bottom from falling below left and top when the view is smaller
        // than two stroke widths.
        this.arcRect.right = Math.max(this.circleWidth, size - this.circleWidth);
        this.arcRect.bottom = Math.max(this.circleWidth, size - this.circleWidth);
        if (this.rectF == null) {
            this.rectF = new RectF();
        }
        // A square of side 2 * nodeRadius, two thirds of the radius, centered on the ring.
        this.rectF.left = this.radius - this.nodeRadius;
        this.rectF.top = this.radius - this.nodeRadius;
        this.rectF.bottom = this.radius + this.nodeRadius;
        this.rectF.right = this.radius + this.nodeRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.arcRect == null) {
            return;
        }
        // Example: progress 25 of 100 gives 0.25 * 360 = 90 degrees.
        float sweep = ((this.progress * 1.0f) / this.maxProgress) * 360.0f;
        float center = this.radius;
        canvas.drawCircle(center, center, center - this.circleWidth, this.bgPaint);
        if (this.arcOffset > 0.0f && this.arcSweep > 0.0f) {
            // Canvas angles run clockwise from three o'clock, so 270 is twelve o'clock; both arcs
            // start there, the fixed one shifted on by arcOffset.
            canvas.drawArc(this.arcRect, this.arcOffset + 270.0f, this.arcSweep, false, this.nodePaint);
        }
        canvas.drawArc(this.arcRect, 270.0f, sweep, false, this.progressPaint);
        if (this.showRect) {
            canvas.drawRect(this.rectF, this.rectPaint);
        }
    }
}
