/*
 * Spreads a single line of text evenly across a target width by putting an invisible, horizontally
 * scaled "A" between each pair of characters. The target width comes from setSuggestWidth, or from
 * an anchor view named in XML, whose width is read after that view has been laid out. onMeasure
 * then forces the measured width to suggestWidth and keeps the height that TextView computed. If
 * the text is already wider than the target, no spacers are added and the width falls back to the
 * text's natural width.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

/**
 * 固定宽度的TextView，字符间距自适应文本框宽度，使其对齐
 */
@SuppressLint("AppCompatCustomView")
public class ConstraintWidthTextView extends TextView {
    /**
     * Reused for every rebuild and cleared before the padded text is assembled again.
     */
    private SpannableStringBuilder textBuilder;
    /**
     * Captured from getText() only on the first call, so later calls measure the original
     * characters rather than the padded text this view has already set.
     */
    private CharSequence sourceText;
    /**
     * -1 means no anchor, and onAttachedToWindow then skips the lookup.
     */
    private int anchorViewId = -1;
    private int suggestWidth;

    public ConstraintWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public ConstraintWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    /**
     * 读取自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        textBuilder = new SpannableStringBuilder();

        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ConstraintWidthTextView);
        // Index 0 of the styleable array holds the anchor id; -1 stays when the attribute is
        // absent.
        anchorViewId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (anchorViewId == -1) {
            return;
        }

        // Searched from the root view so the anchor can sit anywhere in the window's hierarchy,
        // not only among this view's children.
        final View anchorView = getRootView().findViewById(anchorViewId);
        if (anchorView != null) {
            // Posted so the width is read after the anchor's layout pass; an unmeasured anchor
            // reports 0, which setSuggestWidth ignores.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    matchAnchorWidth(anchorView);
                }
            });
        }
    }

    /**
     * 调整宽度与anchor view一致
     */
    private void matchAnchorWidth(View anchorView) {
        setSuggestWidth(anchorView.getWidth());
    }

    /**
     * 设置建议的宽度
     */
    public void setSuggestWidth(int width) {
        // Zero or negative widths leave the current text and width untouched.
        if (width <= 0) {
            return;
        }
        suggestWidth = width;

        if (TextUtils.isEmpty(sourceText)) {
            sourceText = getText();
        }

        // 计算文本框剩余空间
        final TextPaint textPaint = getPaint();
        int textWidth = 0;
        // Sums the widths of single characters measured one at a time with the current paint.
        for (int i = 0; i < sourceText.length(); i++) {
            CharSequence text = sourceText.subSequence(i, i + 1);
            textWidth += textPaint.measureText(text.toString());
        }

        // 每个字母间距
        final float letterSpace = (float) Math.floor((width - textWidth) * 1f / (sourceText.length() - 1));

        // 设置文本
        if (letterSpace > 0) {
            textBuilder.clear();
            // The spacer's scale is the gap divided by the width of "A"; if "A" is 10 px, a 20 px
            // gap needs scaleX 2.0.
            final float wSpaceText = textPaint.measureText("A");
            for (int i = 0; i < sourceText.length(); i++) {
                final CharSequence sequence = sourceText.subSequence(i, i + 1);
                textBuilder.append(sequence);
                if (i != sourceText.length() - 1) {
                    final ScaleXSpan scaleXSpan = new ScaleXSpan(letterSpace / wSpaceText);
                    final SpannableString scaleXStr = new SpannableString("A");
                    scaleXStr.setSpan(scaleXSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Transparent colour keeps the spacer glyph from being seen while it still
                    // takes up width.
                    final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                    scaleXStr.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textBuilder.append(scaleXStr);
                }
            }
            setText(textBuilder);
        } else {
            // Not enough room: the view shrinks to the summed text width instead, and
            // requestLayout lets onMeasure apply it.
            suggestWidth = textWidth;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (suggestWidth > 0) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(suggestWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
