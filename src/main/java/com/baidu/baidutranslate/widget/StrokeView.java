/*
 * Dims the whole view with a translucent mask color and cuts a rounded-rectangle hole in it. The
 * hole can also be filled with a center color. The hole comes from setStrokeRect or, failing that,
 * from the anchor view's bounds inset by 2 dp, computed lazily in onDraw. It is shifted down by
 * rectTopMargin. Without any rectangle or anchor, nothing is drawn.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

/**
 * 用于显示边框的View
 *
 */
public class StrokeView extends View {
    private Paint paint;
    /**
     * Hole bounds in this view's coordinates, before the rectTopMargin shift.
     */
    private Rect strokeRect;
    private PorterDuffXfermode clearXfermode;
    private float radius;

    /**
     * Both constructors replace this default with the ocr_mask_color resource.
     */
    private int maskColor = 0x4C000000;
    private int centerColor = Color.TRANSPARENT;

    private View anchorView;
    private RectF rectF;
    private int rectTopMargin;

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        loadMaskColor(context);
    }

    public StrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        loadMaskColor(context);
    }

    private void loadMaskColor(Context context) {
        maskColor = context.getResources().getColor(R.color.ocr_mask_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With an anchor, the cached hole is dropped so the next draw rebuilds it from the
        // anchor's current bounds.
        if (anchorView != null) {
            strokeRect = null;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strokeRect == null || strokeRect.isEmpty()) {
            if (anchorView != null) {
                int padding = DensityUtil.dpToPx(getContext(), 2);

                Rect rect = new Rect();
                // The anchor's left, top, right and bottom are relative to its own parent and are
                // used here directly as this view's coordinates.
                rect.left = anchorView.getLeft() + padding;
                rect.top = anchorView.getTop() + padding;
                rect.right = anchorView.getRight() - padding;
                rect.bottom = anchorView.getBottom() - padding;

                strokeRect = rect;
            } else {
                return;
            }
        }

        if (strokeRect != null && !strokeRect.isEmpty()) {
            Logger.logInfo("OnDraw");
            paint.setColor(maskColor);
            paint.setXfermode(null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

            // CLEAR erases the mask inside the rounded rectangle instead of painting over it.
            paint.setXfermode(clearXfermode);
            canvas.drawRoundRect(getStrokeRectF(), radius, radius, paint);

            // The hole gets an optional fill, so a transparent centerColor leaves it empty.
            if (centerColor != Color.TRANSPARENT) {
                paint.setColor(centerColor);
                paint.setXfermode(null);
                canvas.drawRoundRect(getStrokeRectF(), radius, radius, paint);
            }
        }
    }

    private RectF getStrokeRectF() {
        // A single RectF is reused so each draw does not allocate one.
        if (rectF == null) {
            rectF = new RectF();
        }
        rectF.set(strokeRect);
        // For example, a hole whose top is 100 with rectTopMargin 20 is drawn from 120.
        rectF.offset(0, rectTopMargin);
        return rectF;
    }

    /**
     * A null or empty rect with no anchor leaves the view blank; with an anchor, it is replaced by
     * the anchor-based hole.
     */
    public void setStrokeRect(Rect rect) {
        strokeRect = rect;
        invalidate();
    }

    /**
     * No redraw is requested here or in the next two setters, so their changes show on the next
     * draw.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setRectTopMargin(int rectTopMargin) {
        this.rectTopMargin = rectTopMargin;
    }

    public void setCenterColor(int color) {
        centerColor = color;
        Logger.logInfo("Call setCenterColor: " + "0x" + Integer.toHexString(centerColor));
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
