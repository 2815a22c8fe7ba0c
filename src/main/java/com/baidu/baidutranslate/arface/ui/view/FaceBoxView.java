/*
 * Draws a yellow outline around one face rectangle supplied from outside, and reports that
 * rectangle's center. setRectF stores the box and triggers a redraw, onDraw strokes whatever box
 * was last accepted, and getCenterPoint reads the same stored box.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ar.ARController;

public class FaceBoxView extends View {

    private RectF rect;
    boolean visible = true;
    private ARController arController;

    public FaceBoxView(Context context, AttributeSet attrs){
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FaceBoxView(Context context, AttributeSet attrs, int defStyleAttr) { 
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setARController(ARController controller) {
        this.arController = controller;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No box has been accepted yet, so the view stays blank.
        if (rect == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);//设置画笔宽度
        paint.setStyle(Paint.Style.STROKE);//设置画笔模式为空心
        paint.setColor(Color.YELLOW);//设置画笔颜色
        canvas.drawRect(new RectF(rect.left, rect.top, rect.right, rect.bottom), paint);//绘制矩形
    }

    public void setRectF(RectF rectF) {
        // A null box, or one whose right edge is at or left of zero, is ignored and the previously
        // accepted box stays drawn.
        if (rectF == null || rectF.right <= 0) {
            return;
        }
        this.rect = rectF;
        invalidate();
    }

    public PointF getCenterPoint() {
        if (rect == null) {
            return null;
        }

        // For a box with left 10, top 20, right 110 and bottom 220 this gives (60, 120); the
        // result is null until a box has been accepted.
        return new PointF(rect.centerX(), rect.centerY());
    }
}
