package com.baidu.rp.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.baidu.rp.lib.R;

/**
 * 根据宽度自动缩小字号的TextView，字号不小于minTextSize
 */

public class AutoScaleTextView extends TextView {
    
    private float maxTextSize;              //初始为当前字号
    private float minTextSize;              //在xml中定义，默认10
    private Paint paint = new Paint();
    
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray taArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = taArray.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10.0f);
        taArray.recycle();
        
        // Read after the super constructor so the starting upper bound is the size set by the XML
        // or the style, in pixels.
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
    
    /**
     * The binary search starts from maxTextSize and minTextSize on every call and narrows local
     * copies, so each call searches the whole range again.
     */
    private void fitText(String text, int controlWidth) {
        if (controlWidth <= 0) {
            return;
        }
        if (text == null || text.length() == 0) {
            return;
        }
        // Only the content width counts, so the padding is taken off before any measuring.
        controlWidth -= getPaddingLeft() + getPaddingRight();
        
        paint.set(getPaint());
        
        //Binary search for the best fit
        float fittingTextSize = 0;
        float hi = maxTextSize;
        float lo = minTextSize;
        while (hi - lo > 0.5f) {
            fittingTextSize = (hi + lo) / 2;
            paint.setTextSize(fittingTextSize);
            float textWidth = paint.measureText(text);
            // A width equal to the control counts as too big, so the size kept in lo
            // always measures strictly narrower.
            if (textWidth >= controlWidth) { 
                hi = fittingTextSize; //too big to fit
            } else {
                lo = fittingTextSize; //smaller to fit  
            }
            
        }
        
        // Pixel units are needed because both bounds come from getDimension and getTextSize, which
        // return pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo); //force to smaller
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        fitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       if (w != oldw) {
          fitText(getText().toString(), w);
       }
    }
    
}
