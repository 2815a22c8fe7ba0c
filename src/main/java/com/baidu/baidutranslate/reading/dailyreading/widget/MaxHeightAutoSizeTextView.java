/*
 * Text view that shrinks text size, then line spacing, until a reference string fits a height
 * limit, so text revealed bit by bit keeps the size of its final form. The limit comes from the
 * maxConstraintHeight attribute, either as a dimension or as a fraction of screen height;
 * otherwise it is the measured height. onMeasure runs the fitting on preText, or on the current
 * text when preText is empty, and stores the chosen size and spacing. applyText reuses those while
 * preText is unchanged; otherwise it zeroes them and requests layout so onMeasure fits again.
 * resetText clears everything for reuse.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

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

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.widget.a.ClickableLinkMovementMethod;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class MaxHeightAutoSizeTextView extends TextView {
    /**
     * Defaults of 30dp and 15dp are converted to pixels once, at class load, through the
     * application instance.
     */
    private static final float maxTextSizeDefault = DensityUtil.dp2px(BaseApplication.getInstance(),30);
    private static final float minTextSizeDefault = DensityUtil.dp2px(BaseApplication.getInstance(),15);

    private float minTextSize;
    private float maxTextSize;
    private float maxLineSpacing;
    private float minLineSpacing;

    private float maxHeight = -1;
    private CharSequence preText = "";
    private CharSequence text;

    private float appliedTextSize;
    private float appliedLineSpacing;
    private StaticLayout staticLayout;

    private boolean hasMaxHeight = false;

    public MaxHeightAutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightAutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        getPaint().setFakeBoldText(true);
        setMovementMethod(ClickableLinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightAutoSizeTextView);
        minTextSize = array.getDimension(R.styleable.MaxHeightAutoSizeTextView_minTextSize, minTextSizeDefault);
        maxTextSize = array.getDimension(R.styleable.MaxHeightAutoSizeTextView_maxTextSize, maxTextSizeDefault);
        maxLineSpacing = array.getFloat(R.styleable.MaxHeightAutoSizeTextView_maxLineSpacing, 1f);
        minLineSpacing = array.getFloat(R.styleable.MaxHeightAutoSizeTextView_minLineSpacing, 0.6f);



        // Flooring to whole pixels keeps the fitting loop's subtractions of whole pixel steps on
        // whole values.
        minTextSize = (float) Math.floor(minTextSize);
        maxTextSize = (float) Math.floor(maxTextSize);

        TypedValue value = new TypedValue();
        // The attribute's value type decides how the limit is read. A dimension is a fixed pixel
        // height; a fraction scales the screen height.
        array.getValue(R.styleable.MaxHeightAutoSizeTextView_maxConstraintHeight, value);
        if(value.type == TypedValue.TYPE_DIMENSION){
            //直接指定具体的像素值
            maxHeight = value.getDimension(getContext().getResources().getDisplayMetrics());
            hasMaxHeight = true;
        }else if(value.type == TypedValue.TYPE_FRACTION) {
            //按比例计算最大高度
            float fraction = value.getFraction(1, 1);
            // A zero or negative fraction sets no limit. hasMaxHeight stays false, so onMeasure
            // falls back to the measured height.
            if(fraction <= 0){
                maxHeight = -1;
            }else {
                maxHeight = DensityUtil.getScreenHeight(BaseApplication.getInstance());
                maxHeight = maxHeight * fraction;
                maxHeight = Math.round(maxHeight);
                hasMaxHeight = true;
            }
        }else{
            maxHeight = -1;
        }

        // Recycled only after the last attribute read, since a recycled TypedArray must not be
        // used again.
        array.recycle();
    }

    /**
     * Empty or unchanged text is ignored. A new reference string triggers layout so onMeasure
     * refits to it.
     */
    public void setPreText(CharSequence preText){
        if(!TextUtils.isEmpty(preText) && !preText.equals(this.preText)){
            this.preText = preText;
            requestLayout();
        }
    }

    /**
     * 应用新字符串；若preText与已测量的字符串不一致或尚未完成测量，则重新进行布局
     * @param preText 用于测量的完整字符串
     * @param newText 新字符串
     */
    public final void applyText(CharSequence preText, CharSequence newText) {
        // Empty text or the same text again does nothing.
        if (!TextUtils.isEmpty(newText) && !newText.equals(this.text)) {
            this.text = newText;
            // Zero applied values mean no fit has been stored yet. The same path is taken when the
            // reference string is empty or differs from the one last fitted.
            if (TextUtils.isEmpty(preText) || !preText.equals(this.preText) || appliedLineSpacing == 0f || appliedTextSize == 0f) {
                this.preText = TextUtils.isEmpty(preText) ? "" : preText;
                this.appliedLineSpacing = 0.0f;
                this.appliedTextSize = 0.0f;
                this.requestLayout();
            } else {
                // Fast path: reuses the stored size and spacing and skips the fitting search.
                this.staticLayout = new StaticLayout(this.text, this.getPaint(),  this.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, appliedLineSpacing, 0f, false);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, appliedTextSize);
                this.setText(this.text);
            }
        }
    }

    /**
     * 重置文字
     */
    public final void resetText() {
        // Zeroing the applied values forces the next applyText to take the layout path.
        this.setText("");
        this.preText = "";
        this.text = "";
        this.appliedLineSpacing = 0.0f;
        this.appliedTextSize = 0.0f;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int boxWidth = this.getMeasuredWidth();
        int boxHeight = this.getMeasuredHeight();
        // Without a configured limit, the height just measured by TextView becomes the limit, so
        // text must fit the box it was given.
        if(!hasMaxHeight){
            maxHeight = boxHeight;
        }

        // With nothing to show, the view collapses to zero height.
        if (TextUtils.isEmpty(preText) && TextUtils.isEmpty(text)) {
            boxHeight = 0;
        }else {

            // The step is one dp floored to whole pixels, e.g. 2.75px on a 2.75 density device
            // becomes 2px.
            double floor = Math.floor(DensityUtil.dp2px(1));
            float testTextSize = maxTextSize;
            float testLineSpacingMultiplier = maxLineSpacing;
            // Fitting the full reference string means every partial string shown later uses the
            // size of the complete one.
            String feedSize = TextUtils.isEmpty(preText) ? text.toString() : preText.toString();

            this.getPaint().setTextSize(testTextSize);
            staticLayout = new StaticLayout(feedSize, this.getPaint(), boxWidth, Layout.Alignment.ALIGN_NORMAL, testLineSpacingMultiplier, 0f, true);
            boxHeight = staticLayout.getHeight();
            // The loop first lowers the size by one step while the size is at least minTextSize
            // plus a step. Then it lowers spacing by 0.1 while it stays at least 0.1 above
            // minLineSpacing. If the text still overflows, it stops and claims maxHeight. Example:
            // max 90px, min 45px, step 3: sizes 90, 87, … 45, then spacing 1.0, 0.9, 0.8 ….
            while (boxHeight > maxHeight) {
                if ((double) testTextSize < (double) this.minTextSize + floor) {
                    if ((double) testLineSpacingMultiplier >= (double) minLineSpacing + 0.1f) {
                        testLineSpacingMultiplier = (float) ((double) testLineSpacingMultiplier - 0.1f);
                        this.getPaint().setTextSize(testTextSize);
                        staticLayout = new StaticLayout(feedSize, this.getPaint(), boxWidth, Layout.Alignment.ALIGN_NORMAL, testLineSpacingMultiplier, 0f, true);
                        boxHeight = staticLayout.getHeight();
                    } else {
                        this.getPaint().setTextSize(testTextSize);
                        // The height is capped at the limit even though the layout may still be
                        // taller, so text can overflow the view.
                        boxHeight = (int) maxHeight;
                        break;
                    }
                } else {
                    testTextSize = (float) ((double) testTextSize - floor);
                    this.getPaint().setTextSize(testTextSize);
                    staticLayout = new StaticLayout(feedSize, this.getPaint(), boxWidth, Layout.Alignment.ALIGN_NORMAL, testLineSpacingMultiplier, 0f, true);
                    boxHeight = staticLayout.getHeight();
                }
            }

            // Shows the current, possibly partial, text while the size and spacing come from the
            // reference string.
            setText(text);
            this.setLineSpacing(0.0f, testLineSpacingMultiplier);
            this.appliedTextSize = testTextSize;
            this.appliedLineSpacing = testLineSpacingMultiplier;
        }

        this.setMeasuredDimension(boxWidth,MeasureSpec.makeMeasureSpec(boxHeight,MeasureSpec.EXACTLY));
    }
}
