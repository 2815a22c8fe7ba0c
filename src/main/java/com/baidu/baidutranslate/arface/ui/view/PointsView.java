/*
 * Overlays a marker bitmap at each recognized corner point, scaling point coordinates into view
 * space. setPoints stores the points and the per-axis scale factors that onDraw applies, and
 * clearPoints empties them and redraws. setPoints does not itself request a redraw, so new points
 * appear only after the view is next invalidated.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ar.recg.CornerPoint;
import com.baidu.baidutranslate.arface.R;

public class PointsView extends View {

    private CornerPoint[]   cornerPoints;
    private Bitmap          cornerPointBitmap;
    private int             pointCount;
    private Paint           paint;
    private float           scaleX   = 1.0f;
    private float           scaleY   = 1.0f;

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The view takes the size given in each spec, whatever the measure mode.
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // pointCount guards the loop, so after clearPoints the null array is never iterated.
        if (pointCount > 0) {
            for (CornerPoint point : cornerPoints) {
                // Scaled coordinates are truncated to int: a point at (50.6, 30) with scaleX 2 and
                // scaleY 1.5 lands at (101, 45), and the bitmap's top-left corner is placed there
                // rather than its center.
                int curX = (int) (point.x * scaleX);
                int curY = (int) (point.y * scaleY);
                canvas.drawBitmap(cornerPointBitmap, curX, curY, paint);
            }
        }
    }

    private void initResources() {
        paint = new Paint();
        // The marker bitmap is decoded once per view and reused for every point on every draw.
        cornerPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bd_browser_drawable_trigger_point);
    }

    public final void setPoints(CornerPoint[] points, float scaleX, float scaleY) {
        // points must be non-null because its length is read first; an empty array leaves nothing
        // to draw.
        this.pointCount = points.length;
        this.cornerPoints = points;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final void clearPoints() {
        this.pointCount = 0;
        this.cornerPoints = null;
        invalidate();
    }
}
