/*
 * A FrameLayout that draws a filled blob behind its children at the selected item's slot and
 * stretches it toward the neighbour the drag moves to. The blob is four cubic Bezier segments
 * joining a top, right, bottom and left anchor, and starts as a circle. updateOffset sets the slot
 * and offset, and each draw pushes the right or left anchor outward by up to 50 pixels.
 * setItemWidth and setRadius must be called before the first draw, since the anchors are built
 * from the radius on that draw and kept afterwards.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 显示四个选项的水滴形layout<br/>
 */
public class DropPointLayout extends FrameLayout{
    private XPoint rightArc;
    private XPoint leftArc;
    private YPoint topArc;
    private YPoint bottomArc;
    private float itemWidth; // 每个项的宽度(单位为PX）
    private float radius; // 每个项圆形的半径
    /**
     * Slot index whose centre the blob is drawn at.
     */
    private int currentItem = 1;
    /**
     * Expected between -1 and 1; positive stretches the right side, negative the left.
     */
    private float offset = 0f; // 相对当前项的偏移值
    private Path path;
    private Paint paint;
    private float controlOffset;
    /**
     * Anchors are created on the first dispatchDraw; after that only their x values change.
     */
    boolean initialized = false;

    public DropPointLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    
    public DropPointLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.four_guardians_selected_color));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
    
    public void setItemWidth(float width){
        itemWidth = width;
    }
    
    public void setRadius(float radius){
        // The blob is drawn 2 dp larger than the given radius.
        this.radius = radius + DensityUtil.dpToPx(2);
        // control point distance that approximates a circle with cubic Bezier curves
        controlOffset = (float)(0.552284749831 * this.radius);
    }

    public final void updateOffset(int index, float offset){
        currentItem = index;
        this.offset = offset;
        invalidate();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Origin moves to the centre of the current slot, one radius down, e.g. item 2 with width
        // 100 and radius 30 puts the centre at (250, 30).
        canvas.translate(currentItem * itemWidth + itemWidth/2, radius);
        if (!initialized){
            topArc = new YPoint(radius, controlOffset);
            rightArc = new XPoint(radius, controlOffset);
            bottomArc = new YPoint(-radius, controlOffset);
            leftArc = new XPoint(-radius, controlOffset);
            initialized = true;
        }
        else {
            // Offset 0 restores both sides to the circle. Between 0 and 1 only the right anchor
            // moves, e.g. 0.4 with radius 30 puts it at 50, while the left stays where it was last
            // set. At exactly 1 or -1 the stretched side returns to the radius.
            if (offset == 0){
                rightArc.setX(radius);
                leftArc.setX(-radius);
            }
            else if (offset > 0.0f && offset < 1.0f){
                rightArc.setX(radius + offset * 50);
            }
            else if (offset < 0.0f && offset > -1.0f){
                leftArc.setX(-radius + offset * 50);
            }
            else if (offset == 1.0f){
                rightArc.setX(radius);
            }
            else if (offset == -1.0f){
                leftArc.setX(-radius);
            }
        }
        
        path.reset();
        // Each segment uses the control points of the two anchors it joins, so moving an anchor
        // carries its control points along and the curve stays smooth.
        path.moveTo(topArc.pointX, topArc.pointY);
        path.cubicTo(topArc.rightPoint.x, topArc.rightPoint.y, rightArc.bottomPoint.x, rightArc.bottomPoint.y, rightArc.pointX, rightArc.pointY);
        path.cubicTo(rightArc.topPoint.x, rightArc.topPoint.y, bottomArc.rightPoint.x, bottomArc.rightPoint.y, bottomArc.pointX, bottomArc.pointY);
        path.cubicTo(bottomArc.leftPoint.x, bottomArc.leftPoint.y, leftArc.topPoint.x, leftArc.topPoint.y, leftArc.pointX, leftArc.pointY);
        path.cubicTo(leftArc.bottomPoint.x, leftArc.bottomPoint.y, topArc.leftPoint.x, topArc.leftPoint.y, topArc.pointX, topArc.pointY);
        canvas.drawPath(path, paint);
        canvas.restore();
        // super draws the children after the blob, so they appear on top of it.
        super.dispatchDraw(canvas);
    }
    
    /**
     * Side anchor at y 0 with vertical control points controlLength above and below it.
     */
    final class XPoint{
        public float pointX;
        public float pointY;
        public float controlLength; 
        public PointF topPoint;
        public PointF bottomPoint;
        
        public XPoint(float pointX, float controlLength) {
            this.pointX = pointX;
            pointY = 0;
            this.controlLength = controlLength;
            if (bottomPoint == null) {
                bottomPoint = new PointF();
            }
            if (topPoint == null) {
                topPoint = new PointF();
            }
            bottomPoint.x = pointX;
            topPoint.x = pointX;
            bottomPoint.y = pointY + controlLength;
            topPoint.y = pointY - controlLength;
        }
        
        /**
         * Moves the anchor and both control points together so the tangent there stays vertical.
         */
        public final void setX(float offset){
            this.pointX = offset;
            bottomPoint.x = offset;
            topPoint.x = offset;
        }

        @Override
        public final String toString() {
            return "XPoint{" +
                    "x=" + pointX +
                    ", y=" + pointY +
                    ", mc=" + controlLength +
                    ", bottom=" + bottomPoint +
                    ", top=" + topPoint +
                    '}';
        }
    }

    /**
     * Top or bottom anchor at x 0 with horizontal control points controlLength to each side; it is
     * never moved after construction.
     */
    final class YPoint{
        public float pointX;
        public float pointY;
        public float controlLength; 
        public PointF leftPoint;
        public PointF rightPoint;
        
        public YPoint(float pointY, float controlLength) {
            this.pointX = 0;
            this.pointY = pointY;
            this.controlLength = controlLength;
            
            if (leftPoint == null) {
                leftPoint = new PointF();
            }
            if (rightPoint == null) {
                rightPoint = new PointF();
            }
            
            this.rightPoint.x = this.pointX + controlLength;
            this.rightPoint.y = this.pointY;
            
            this.leftPoint.x = this.pointX - controlLength;
            this.leftPoint.y = this.pointY;
        }

        @Override
        public final String toString() {
            return "YPoint{" +
                    "x=" + pointX +
                    ", y=" + pointY +
                    ", mc=" + controlLength +
                    ", left=" + leftPoint +
                    ", right=" + rightPoint +
                    '}';
        }
    }
}
