/*
 * Stretches a short text to a target width by putting an invisible, horizontally scaled "A"
 * between each pair of characters. The target width comes from setSuggestWidth, either called
 * directly or, after attach, taken from the anchor view named by the anchorId attribute. onMeasure
 * then forces the width to that target and keeps the height the superclass measured. originalText
 * holds the first non-empty text seen, so each later call stretches the plain characters rather
 * than an earlier stretched result.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.reading.R;

/**
 * 宽度约束的 {@link TextView}
 *
 * @see #setSuggestWidth(int)
 */
@SuppressLint("AppCompatCustomView")
public class ConstraintWidthTextView extends TextView {

    // 建议宽度
    private int suggestWidth;

    /**
     * View.NO_ID means no anchor, and onAttachedToWindow then does nothing.
     */
    private int anchorId = View.NO_ID;

    // 所有文字
    private CharSequence originalText;
    // 经过拉伸的文字
    private SpannableStringBuilder spannedText;

    public ConstraintWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ConstraintWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // One builder is reused by every setSuggestWidth call and is cleared before each rebuild.
        spannedText = new SpannableStringBuilder();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConstraintWidthTextView);
        anchorId = array.getResourceId(R.styleable.ConstraintWidthTextView_anchorId, View.NO_ID);
        array.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (anchorId == View.NO_ID) {
            return;
        }
        // The search starts at the root view, so the anchor can sit anywhere in the same
        // hierarchy, not only inside this view.
        View anchor = getRootView().findViewById(anchorId);
        if (anchor != null) {
            // Posting to the anchor reads its width after the anchor's queued work has run; if the
            // width is still 0, setSuggestWidth ignores it.
            anchor.post(() -> syncWidthWithAnchor(anchor));
        }
    }

    private void syncWidthWithAnchor(View anchor) {
        setSuggestWidth(anchor.getWidth());
    }

    /**
     * 设置建议宽度
     * <br>
     * 文字宽度不足时，在相邻文字之间插入透明并横向拉伸的占位字符，使整组文字撑满建议宽度；
     * 否则以文字实际宽度作为控件宽度。
     *
     * @param width 建议宽度，像素大小
     */
    public void setSuggestWidth(int width) {
        if (width <= 0) {
            return;
        }
        suggestWidth = width;
        // The text is captured only while originalText is empty, so a text set from outside
        // afterwards is not used by later calls.
        if (TextUtils.isEmpty(originalText)) {
            originalText = getText();
        }

        TextPaint paint = getPaint();

        // 测量文字总宽度
        int measuredWidth = 0;
        // Each character is measured on its own, and the compound int assignment truncates the
        // running sum at every step.
        for (int i = 0; i < originalText.length(); i++) {
            CharSequence charSequence = originalText.subSequence(i, i + 1);
            measuredWidth += paint.measureText(charSequence.toString());
        }

        // 测量字间距，需要向下取整
        float spaceSize = (float) Math.floor((width - measuredWidth) * 1f / (originalText.length() - 1));

        // 字间距大于零才需要进行拉伸
        if (spaceSize > 0) {
            spannedText.clear();

            // The width of one "A" is the base that ScaleXSpan multiplies, so a filler of this
            // width scaled by 20 / 10 = 2.0 is 20 px wide.
            float oneSpaceWidth = paint.measureText("A");
            for (int i = 0; i < originalText.length(); i++) {
                CharSequence charSequence = originalText.subSequence(i, i + 1);
                spannedText.append(charSequence);
                // 最后一个字之前都加上空格距离
                if (i != originalText.length() - 1) {
                    float scale = spaceSize / (float) oneSpaceWidth;
                    ScaleXSpan spacingSpan = new ScaleXSpan(scale);
                    SpannableString spannableString = new SpannableString("A");
                    spannableString.setSpan(spacingSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Alpha 0 hides the filler glyph while it still takes up its scaled advance.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0x00000000);
                    spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannedText.append(spannableString);
                }
            }
            setText(spannedText);
        } else {
            // When the text already fills or exceeds the target, the view width becomes the
            // measured text width and the plain text is restored.
            suggestWidth = measuredWidth;
            setText(originalText);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (suggestWidth > 0) {
            // This runs after super so the height TextView computed for the possibly stretched
            // text is kept, while the width is exactly suggestWidth.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(suggestWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
