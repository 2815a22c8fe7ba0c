/*
 * Draws rule text with its own layout so each entry's wrapped lines stay aligned after a
 * two-character prefix, such as a number. onDraw splits the text on newlines and draws the first
 * two characters of each non-empty entry at the left edge. It wraps the rest to the remaining
 * width with StaticLayout and draws each wrapped line shifted right by the prefix width. The
 * canvas is translated downward line by line, with extra space between entries.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 *  任务签到规则自定义TextView，换行后的内容需要与第一行对齐
 */

public class SignRuleTextView extends TextView {

    /**
     * Text is drawn at y = 0, which is the baseline, so the first baseline lands this far below
     * the top.
     */
    private int topPadding = DensityUtil.dpToPx(12);
    private StaticLayout layout;
    private float lineSpacingExtra = 5 * getResources().getDisplayMetrics().scaledDensity;
    /**
     * Extra vertical gap added after each entry, on top of the normal line advance.
     */
    private float entrySpacing = 7 * getResources().getDisplayMetrics().scaledDensity;

    public SignRuleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignRuleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so this replaces TextView's own drawing; the color and 13sp
        // size are forced on every draw.
        String content = String.valueOf(getText());
        TextPaint textPaint = getPaint();
        textPaint.setColor(getResources().getColor(R.color.gray_99));
        float ruleTextSize = 13 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(ruleTextSize);
        String[] entrys = content.split("\\n");
        for (int i = 0; i < entrys.length; i++) {
            if (!TextUtils.isEmpty(entrys[i])) {
                // Each non-empty entry needs at least two characters, or substring(0, 2) throws.
                String num = entrys[i].substring(0, 2);
                String entry = entrys[i].substring(2);
                int midX = (int) textPaint.measureText(num);
                // The StaticLayout is only used to find line break offsets within the width left
                // after the prefix.
                layout = new StaticLayout(entry, textPaint, (getWidth() - midX),
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingExtra, 0.0f, true);
                int linecount = layout.getLineCount();
                int nmsLineSign = 0;
                if (i == 0) {
                    canvas.save();
                    canvas.translate(0, topPadding);
                    canvas.save();
                }
                canvas.drawText(num, 0, 0, textPaint);
                canvas.translate(midX, 0);
                for (int lines = 0; lines < linecount; lines++) {
                    // Each line is the slice between the previous line's end and this line's end.
                    canvas.drawText(entry.substring(nmsLineSign, layout.getLineEnd(lines)), 0, 0, textPaint);
                    nmsLineSign = layout.getLineEnd(lines);
                    // At a scaledDensity of 2, each line moves down 26 + 10 = 36 px.
                    canvas.translate(0, ruleTextSize + lineSpacingExtra);
                }
                // Undoes the prefix shift so the next entry's prefix starts at the left edge.
                canvas.translate(-midX, entrySpacing);
                canvas.save();
            }
        }
    }

}
