/*
 * A View that draws a filled quadratic arc across its own bounds and, once its size passes half of
 * maxSize, a text label on top of the arc. The constructor reads all appearance values once from
 * styleable attributes. The setters only store new values and do not trigger a redraw.
 * onSizeChanged records the current width and height, which onDraw uses. Orientation 0 grows
 * horizontally and stacks the label one character per line. Orientation 1 grows vertically and
 * draws the label on a single line.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.baidu.baidutranslate.favorite.R;

public class ArcLoadFootView extends View {

    private int contentColor; //内容颜色

    /**
     * Defaults to 0 when the attribute is absent. In that case neither the arc nor the label is
     * drawn, because both require the size to be below maxSize.
     */
    private float maxSize; //最大圆的尺寸

    /**
     * With any value other than 0 or 1, onDraw draws nothing.
     */
    private int orientation; //方向：0 为水平，1 为竖直

    private String innerText; //圆心文字

    private int innerTextColor; //圆心绘制文字颜色

    private float innerTextSize; //圆心绘制文字大小

    private TextPaint innerTextPaint; //圆心绘制画笔

    private int currentWidth;
    private int viewHeight;

    public ArcLoadFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLoadFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcLoadFootViewStyle);
        contentColor = typedArray.getColor(R.styleable.ArcLoadFootViewStyle_contentColor, Color.GRAY);
        maxSize = typedArray.getDimension(R.styleable.ArcLoadFootViewStyle_maxSize, 0f);
        orientation = typedArray.getInt(R.styleable.ArcLoadFootViewStyle_orientation, 0);
        innerText = typedArray.getString(R.styleable.ArcLoadFootViewStyle_innerText);
        innerTextColor = typedArray.getColor(R.styleable.ArcLoadFootViewStyle_innerTextColor, Color.GRAY);
        innerTextSize = typedArray.getDimension(R.styleable.ArcLoadFootViewStyle_innerTextSize, 0f);
        typedArray.recycle();

        innerTextPaint = new TextPaint();
        innerTextPaint.setAntiAlias(true);
        innerTextPaint.setColor(innerTextColor);
        innerTextPaint.setTextSize(innerTextSize);

        // The default label is applied only here, when the attribute is missing or empty;
        // setInnerText replaces it without this check.
        if (TextUtils.isEmpty(innerText)) {
            innerText = "查看全部";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("ArcFootView", "onDraw: ");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(contentColor);
        //分别绘制两个图形
        Path path = new Path();
        if (orientation == 0) {
            //绘制外部区域
            if (currentWidth < maxSize) {
                path.moveTo(currentWidth, 0);
                // The curve goes from (w, 0) to (w, h) with control point (-w, h/2). Its midpoint
                // falls exactly at x = 0, so the filled arc touches the left edge. Example: width
                // 40 and height 200 give a curve through (0, 100).
                path.quadTo(-currentWidth, viewHeight / 2, currentWidth, viewHeight);
                canvas.drawPath(path, paint);
            }
            //绘制内部区域文字
            if (!TextUtils.isEmpty(innerText) && currentWidth > maxSize / 2F && currentWidth < maxSize) {
                paint.reset();
                paint.setColor(innerTextColor);
                paint.setTextSize(innerTextSize);
                // The advance width of the first character is reused as the line height for every
                // character.
                float itemTextHeight = paint.measureText(String.valueOf(innerText.charAt(0)));
                float contextTextWidth = paint.measureText(innerText);
                float spanWidth = contextTextWidth / innerText.length();
                for (int index = 0; index < innerText.length(); index++) {
                    // Each character is drawn at x = maxSize/2 and stepped down by the average
                    // character width. The block is centred vertically. Example: 4 characters 30px
                    // wide in a 200px height give baselines at 40, 70, 100 and 130.
                    canvas.drawText(String.valueOf(innerText.charAt(index)), maxSize / 2f, spanWidth * index + (viewHeight - innerText.length() * itemTextHeight) / 2F, paint);
                }
            }
        } else if (orientation == 1) {
            if (viewHeight < maxSize) {
                path.moveTo(0, viewHeight);
                // The curve goes from (0, h) to (w, h) with control point (w/2, -h). The arc's
                // midpoint reaches y = 0 at x = w/2.
                path.quadTo(currentWidth / 2, -viewHeight, currentWidth, viewHeight);
                canvas.drawPath(path, paint);
            }

            // This window depends on height rather than width. The text is drawn in red at 30px
            // instead of the configured text attributes.
            if (viewHeight > maxSize / 2F && viewHeight < maxSize) {
                paint.reset();
                paint.setColor(Color.RED);
                paint.setTextSize(30);
                float contextTextWidth = paint.measureText(String.valueOf(innerText));

                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.descent - fm.ascent;
                // The text is centred horizontally, and the baseline is placed half the font
                // height below the vertical centre.
                canvas.drawText(innerText, (currentWidth - contextTextWidth) / 2F, viewHeight / 2 + fontHeight / 2F, paint);
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("ArcFootView", "onSizeChanged: ");
        super.onSizeChanged(w, h, oldw, oldh);
        // These fields change only here, and onDraw uses them until the next size change.
        currentWidth = w;
        viewHeight = h;

    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    public float getMaxSize() {
        return maxSize;
    }

    public void setInnerTextColor(int innerTextColor) {
        this.innerTextColor = innerTextColor;
    }

    public void setInnerTextSize(float innerTextSize) {
        this.innerTextSize = innerTextSize;
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
