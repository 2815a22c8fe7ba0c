/*
 * Draws a centered, filled circle that grows while the layout is pressed and shrinks after
 * release, like a touch ripple. onTouchEvent records presses and releases and starts the
 * animation. draw then paints one frame per call, advancing rippleStep and posting itself again
 * every animDuration / maxStep ms until the ripple has shrunk away. Color, alpha and extra radius
 * come from XML attributes or the setters. Inside an AdapterView, a press also fires the adapter's
 * item click listener directly.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.R;

/**
 * 水波纹效果layout
 */
public class RippleLayout extends FrameLayout {

    /**
     * 动画效果时间
     */
    private int animDuration = 200;
    /**
     * 动画效果执行帧数
     */
    private int maxStep = 20;
    /**
     * 动画效果颜色透明度
     */
    private int rippleAlpha = 0x40;
    /**
     * 动画效果颜色
     */
    private int rippleColor = 0xFF4395FF;
    /**
     * 动画效果半径
     */
    private int extraRadius = 0;

    private int viewWidth;
    private int viewHeight;

    private Paint paint;

    /**
     * Full ripple radius in pixels, fixed by the press that starts a ripple.
     */
    private float maxRadius = 0;
    /**
     * True from the press that starts a ripple until it has shrunk back to step 0 after release;
     * while true, a new press neither recenters nor restarts it.
     */
    private boolean running = false;
    /**
     * Set once rippleStep reaches maxStep; after that, a release makes the ripple shrink instead
     * of grow.
     */
    private boolean expanded = false;
    /**
     * Current frame, kept between 0 and maxStep; the radius and alpha scale linearly with it.
     */
    private int rippleStep = 0;

    private float centerX = 0;
    private float centerY = 0;

    /**
     * Used as a flag: 1 after ACTION_UP or when hidden, 0 while pressed.
     */
    private int released = 0;

    /**
     * Down time of the last touch whose item click was already delivered.
     */
    private long clickedDownTime = -1;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        applyAttributes(attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        applyAttributes(attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When hidden, jumping to step 0 with released set makes the next draw end the animation
        // at once.
        if (visibility != View.VISIBLE) {
            rippleStep = 0;
            released = 1;
        } else {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    private void applyAttributes( AttributeSet attrs) {
        // With null attrs, the paint keeps its defaults and the drawing and clickable setup below
        // is skipped as well.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RippleLayout);
        rippleColor = a.getColor(1, rippleColor);
        // Masked to 0..255 so it is a valid Paint alpha.
        rippleAlpha = a.getInteger(0, rippleAlpha) & 0xff;
        extraRadius = a.getDimensionPixelSize(2, extraRadius);
        a.recycle();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);
        // Without this, a FrameLayout with no background skips draw(), and the ripple would never
        // paint.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        // Being clickable makes super.onTouchEvent consume the DOWN, so the later UP also reaches
        // this view.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            released = 0;
            if (isEnabled() && !running) {
                // Integer division: a 300x100 view with extraRadius 10 gets 100 / 2 + 10 = 60.
                maxRadius = Math.min(viewWidth, viewHeight) / 2 + extraRadius;
                centerX = getMeasuredWidth() / 2;
                centerY = getMeasuredHeight() / 2;
                running = true;
                invalidate();
            }

            // onInterceptTouchEvent also feeds events here, so the same DOWN can arrive twice;
            // comparing down times fires the item click only once per gesture.
            if (getParent() instanceof AdapterView && event.getDownTime() != clickedDownTime) {
                clickedDownTime = event.getDownTime();
                final AdapterView<?> adapterView = (AdapterView<?>) getParent();
                final int position = adapterView.getPositionForView(this);
                final long id = adapterView.getItemIdAtPosition(position);

                if (adapterView.getOnItemClickListener() != null) {
                    adapterView.getOnItemClickListener().onItemClick(
                            adapterView, this, position, id);
                }

            }
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            released = 1;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Runs the ripple logic for events headed to children too, then returns super's result so
        // the children still receive them.
        onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    private final Runnable invalidateTask = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!running) {
            return;
        }
        // The ripple ends only when it is back at step 0 and the finger is up; this also covers a
        // view hidden mid-animation.
        if (rippleStep == 0 && released == 1) {
            running = false;
            expanded = false;
            rippleStep = 0;
            invalidate();
            return;
        }

        // Clamping matters because steps of 2, or holding at full size (+1 each frame), can
        // overshoot maxStep.
        if (rippleStep > maxStep) {
            rippleStep = maxStep;
        } else if (rippleStep < 0) {
            rippleStep = 0;
        }
        if (rippleStep == 0) {
            canvas.save();
        } else if (rippleStep == maxStep) {
            expanded = true;
        }

        // With alpha 0x40 (64) and maxStep 20, step 10 draws at alpha 32 and half of maxRadius.
        paint.setAlpha(rippleAlpha * rippleStep / maxStep);
        canvas.drawCircle(centerX, centerY, maxRadius * rippleStep / maxStep,
                paint);
        if (rippleStep == 0) {
            canvas.restore();
        }
        // Trace: held, steps go 0,1,2,...; after release they go +2 up to 20, then -2 back to 0.
        // If still held at 20, +1 gives 21, which is clamped back to 20, so the ripple stays full.
        if (!expanded) {
            if (released != 0) {
                rippleStep += 2;
            } else {
                rippleStep += 1;
            }
        } else {
            if (released == 1) {
                rippleStep -= 2;
            } else {
                rippleStep += 1;
            }
        }
        // With the defaults, 200 / 20 gives a 10 ms frame interval.
        postDelayed(invalidateTask, animDuration / maxStep);
    }

    public void setRippleColor(int ripple_Color) {
        // Takes a color resource id, not a color value.
        rippleColor = getResources().getColor(ripple_Color);
        paint.setColor(rippleColor);
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public void setRippleAlpha(int ripple_Alpha) {
        // Not pushed to the paint here; draw recomputes the paint alpha from this value on the
        // next frame.
        rippleAlpha = ripple_Alpha;
    }

    public int getRippleAlpha() {
        return rippleAlpha;
    }
}
