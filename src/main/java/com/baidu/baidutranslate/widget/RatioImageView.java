/*
 * An ImageView whose measured height is its width times heightRatio whenever the ratio is
 * positive. For example, width 400 and ratio 0.75 give height 300; a ratio of 0 or less measures
 * like a plain ImageView. The ratio comes from XML attributes or from setHeightRatio.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;

/**
 * 可根据设置的比例绘制自身高度的ImageView
 * 
 *
 */
public class RatioImageView extends ImageView {
    /** 宽高比，Height = heightRatio * Width */
    private float heightRatio;
    
    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * 通过xml创建时调用
     */
    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    /**
     * Without attributes the ratio stays 0 until setHeightRatio is called.
     */
    public RatioImageView(Context context) {
        super(context);
    }
    
    /***
     * 读取xml定义的相关属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Reads index 0 of the RatioImageView styleable array; the default of 0 keeps normal
        // measuring.
        heightRatio = ta.getFloat(0, 0);
        ta.recycle();
    }
    
    @Override   // 覆写该方法，使得View可以正确地计算出自身的大小
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Uses the spec's size whatever its mode, and the cast truncates; for example, 333 *
            // 0.5 = 166.5 becomes 166.
            int height = (int)(width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    /**
     * 设置宽度与高度的比例，高度= 比例 * 宽度
     */
    public void setHeightRatio(float ratio) {
        // Asks for a new layout only when the ratio actually changes, so onMeasure applies the new
        // height.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }
    
    /**
     * 获取高宽比
     */
    public double getHeightRatio() {
        // The stored float is widened to double.
        return heightRatio;
    }
    
}
