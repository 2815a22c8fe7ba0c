/*
 * Shrinks its text to fit a height limit. The limit comes from an XML dimension, from a fraction
 * of screen height, or, when neither is set, from the largest height the view has been measured
 * at. onMeasure lays out preText, or text when preText is empty, with StaticLayout until the
 * layout fits: first the font steps down by 1dp from the maximum to the minimum size, then the
 * line-spacing multiplier steps down by 0.1. It then shows text with that spacing and caches the
 * chosen size and spacing, which setAutoSizeText reuses while preText is unchanged and reset
 * clears.
 */
package com.baidu.baidutranslate.daily.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.reading.dailyreading.widget.a.ClickableLinkMovementMethod;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 有最大高度的TextView，用于句子显示控件
 * 长文本自动缩小字体以适应不超出最大高度的显示控制
 */
@SuppressLint("AppCompatCustomView")
public class MaxHeightAutoSizeTextView extends TextView {

    private static final float DEFAULT_MAX_TEXT_SIZE = DensityUtil.dipToPx(App.getAppContext(), 30);
    private static final float DEFAULT_MIN_TEXT_SIZE = DensityUtil.dipToPx(App.getAppContext(), 15);

    private float maxHeight = -1;       // 最大高度限制, -1不限制
    private float lineSpacingMultiplier = 1.0f; // 默认行间距参数

    /**
     * Bounds for the fitting loop in pixels, read from XML or falling back to 15dp and 30dp.
     */
    private float minTextSize, maxTextSize;     // 字体大小限制

    // 当前TextView需要显示的文本内容(优先显示preText)
    private CharSequence preText = "";      // 上限字段
    /**
     * The text actually displayed. When preText is set it is only used to size the font, so
     * different texts sharing one preText get the same size.
     */
    private CharSequence text;              // 标准字段

    // 用于计算文本高度的静态布局
    private StaticLayout layout;

    // 是否在属性中指定了maxHeight（未指定时使用控件本身的测量高度）
    private boolean maxHeightSet = false;

    /**
     * Size and spacing chosen by the last fit; 0 means there is no cached fit.
     */
    private float lastTextSize;
    private float lastLineSpacing;


    public MaxHeightAutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightAutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化控件时设置的基本属性
        setTextColor(Color.WHITE);
        getPaint().setFakeBoldText(true);
        setMovementMethod(ClickableLinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightAutoSizeTextView);
        // Attributes are read by index into R.styleable.MaxHeightAutoSizeTextView, so these
        // indexes must follow the attribute order declared there.
        minTextSize = arr.getDimension(3, DEFAULT_MIN_TEXT_SIZE);
        maxTextSize = arr.getDimension(2, DEFAULT_MAX_TEXT_SIZE);

        lineSpacingMultiplier = arr.getFloat(0, 1.0f);

        TypedValue tv = new TypedValue();
        arr.getValue(1, tv);
        if(tv.type == TypedValue.TYPE_DIMENSION) {
            maxHeight = tv.getDimension(getContext().getResources().getDisplayMetrics());
            maxHeightSet = true;
        } else if (tv.type == TypedValue.TYPE_FRACTION) {
            // The raw fraction is applied to screen height: 0.5 on a 1920px-high screen gives a
            // 960px limit, while 0 or less means no limit.
            float fraction = tv.getFraction(1.0f, 1.0f);
            if(fraction <= 0) {
                maxHeight = -1;
            } else {
                maxHeight = DensityUtil.getScreenHeight(App.getAppContext()) * fraction;
                maxHeight = Math.round(maxHeight);
                maxHeightSet = true;
            }
        } else {
            maxHeight = -1;
        }
        arr.recycle();
    }

    /**
     * 设置优先显示的上限文本内容
     * @param text 上限文本
     *  @see #preText
     */
    public void setPreText(CharSequence text) {
        // Empty or unchanged values are ignored, so preText cannot be cleared here; reset does
        // that.
        if(!TextUtils.isEmpty(text) && !text.equals(preText)) {
            this.preText = text;
            requestLayout();
        }
    }

    /**
     * 初始化文本内容，用于自动适用设置最佳文本高度
     * @see #preText
     *
     * @param preText 上限文本
     * @param text  文本内容
     */
    public final void setAutoSizeText(CharSequence preText, CharSequence text) {
        // Empty or unchanged text is a no-op; otherwise the cached fit is reused only if preText
        // matches the last one and a fit exists.
        if(!TextUtils.isEmpty(text) && !text.equals(this.text)) {
            this.text = text;

            if(!TextUtils.isEmpty(preText) && preText.equals(this.preText) && lastLineSpacing != 0 && lastTextSize != 0) {
                // 上限文本没有改变，并且有计算过的行间距数值时，直接设置即可
                layout = new StaticLayout(this.text, getPaint(), getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, lastLineSpacing, 0.0f, false);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, lastTextSize);
                setText(this.text);
            } else {
                // Otherwise drop the cached fit; onMeasure fits against the new preText, or
                // against text itself when preText is empty.
                this.preText = TextUtils.isEmpty(preText) ? "" : preText;
                lastLineSpacing = 0;
                lastTextSize = 0;
                requestLayout();
            }
        }
    }

    /**
     * 状态重置
     */
    public final void reset() {
        // Clears both texts and the cached fit without requesting layout, so the next
        // setAutoSizeText always takes the refit path.
        setText("");
        this.text = "";
        this.preText = "";
        lastLineSpacing = 0;
        lastTextSize = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if(!maxHeightSet) {
            // 未在XML中设置maxHeight时，以控件测量得到的高度作为限制
            maxHeight = Math.max(maxHeight, height);
        }

        // 由于自动伸缩文本大小，需要手动刷新
        if (!TextUtils.isEmpty(preText) || !TextUtils.isEmpty(text)) {
            // 标记最终需要使用的文本大小
            float finalSize = maxTextSize;
            // 标记最终需要使用的行间距
            float finalLineSpacing = lineSpacingMultiplier;

            String contextStr = TextUtils.isEmpty(preText)? text.toString() : preText.toString();
            getPaint().setTextSize(maxTextSize);
            layout = new StaticLayout(contextStr, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, finalLineSpacing, 0.0f, true);
            // Holds the layout height in pixels, not a count of lines, and is compared with
            // maxHeight in pixels.
            int lineCount = layout.getHeight();
            while (lineCount > maxHeight) {
                // 逐步缩小文本大小直到全部显示或小于最小值
                if (finalSize > minTextSize) {
                    // 缩小字体大小
                    finalSize -= DensityUtil.dpToPx(1);
                    getPaint().setTextSize(finalSize);
                    layout = new StaticLayout(contextStr, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, finalLineSpacing, 0.0f, false);
                    lineCount = layout.getHeight();
                } else if(finalLineSpacing >= 0.6) {
                    // 缩小行间距
                    finalLineSpacing -= 0.1f;
                    getPaint().setTextSize(finalSize);
                    layout = new StaticLayout(contextStr, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, finalLineSpacing, 0.0f, false);
                    lineCount = layout.getHeight();
                } else {
                    break;
                }
            }
            // 刷新状态
            setText(text);
            setLineSpacing(0, finalLineSpacing);
            // Cached so setAutoSizeText can apply the same fit without rerunning this loop.
            lastTextSize = finalSize;
            lastLineSpacing = finalLineSpacing;
        }

        // Before any text has been fitted there is no layout, so the size from super.onMeasure
        // stands.
        if(layout == null) {
            return;
        }

        // 以计算得到的布局高度作为测量高度
        setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(layout.getHeight(), MeasureSpec.EXACTLY));
    }
}
