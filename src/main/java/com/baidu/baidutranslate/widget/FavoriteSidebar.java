/*
 * Vertical index strip that draws section labels as a column centred in the view and turns touches
 * into section choices. onDraw caches the view size and row height, and getHint reuses them to map
 * a touch's y to a row, so hit testing depends on an earlier draw. Dragging reports labels through
 * onSectionHover and releasing reports through onSectionConfirm. selectSection lets the list side
 * move the highlight by matching label text.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

/**
 *
 * 收藏夹词条分类目录条
 *
 */
public class FavoriteSidebar extends View {

    // 字母列表
    private List<SectionListItem<Favorite2>> sections;

    // 绘制部分
    Paint textPaint = new Paint();

    // 绘制的宽高
    private int viewWidth;
    private int viewHeight;
    /**
     * Row height is 10sp of text plus 4dp of spacing, recomputed on each draw.
     */
    private float sectionHeight;
    private float touchX;
    private float touchY;
    /**
     * Index of the highlighted label; selectSection changes it, and so does getHint during
     * touches.
     */
    private int selectedIndex = 0;
    private OnSectionSelectListener selectListener;

    public FavoriteSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteSidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSectionList (List<SectionListItem<Favorite2>> sectionList) {
        this.sections = sectionList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sections == null) {
            return;
        }

        viewHeight = getHeight();
        viewWidth = getWidth();

        sectionHeight = DensityUtil.spToPx(10) + DensityUtil.dpToPx(4);

        for (int i = 0; i < sections.size(); i++) {
            if (selectedIndex == i) { // 选中字母高亮显示
                textPaint.setColor(Color.parseColor("#0024ff"));
            } else {
                textPaint.setColor(Color.parseColor("#000000"));
            }

            textPaint.setTextSize(DensityUtil.spToPx(10));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            float textWidthOffset = (float) viewWidth / 2 - textPaint.measureText(sections.get(i).sectionText) / 2;
            // The rows form a block of sections.size() rows centred vertically, and each label's
            // baseline sits at the bottom of its row. With height 500, row height 40 and 5 rows,
            // the block starts at 150 and row 0's baseline is at 190.
            float textHeightOffset = sectionHeight + sectionHeight * i + (viewHeight - sectionHeight * sections.size()) / 2;
            canvas.drawText(sections.get(i).sectionText, textWidthOffset, textHeightOffset, textPaint);

            // Reset clears the colour, size and typeface, so all three are set again for each
            // label.
            textPaint.reset();
        }
    }

    /**
     * 根据字母选择某个字母目录条
     * @param section 字母
     */
    public final void selectSection(SectionListItem<Favorite2> section) {
        if (sections == null || section == null) {
            return ;
        }
        String sectionText = section.sectionText;
        int index = -1;
        for (int i = 0; i < sections.size(); i ++) {
            // The first matching label wins; a label that is not in the list leaves the selection
            // as it is.
            if (sectionText.equals(sections.get(i).sectionText)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return ;
        }
        if (selectedIndex != index) {
            selectedIndex = index;
            invalidate();
        }
    }

    private String getHint() {
        String  hint = null;
        if (sections == null) {
            return hint;
        }
        // Inverse of the draw layout: with the same numbers, touchY 210 gives (210 - 150) / 40 =
        // 1.5, truncated to row 1. Truncation toward zero also maps a touch less than one row
        // above the block to row 0. Results outside 0..size-1 return null.
        int listSelected = (int) ((touchY - (viewHeight - sectionHeight * sections.size()) / 2) / sectionHeight);
        if (listSelected >= 0 && listSelected < sections.size()) {
            hint = sections.get(listSelected).sectionText;
            // Moving the highlight here is what lets the redraw after a move show the touched row.
            selectedIndex = listSelected;
        }
        return hint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case  MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();

                // A positive x is over the strip and reports a hover. A negative x means the
                // finger slid off to the left, which confirms. An x of exactly 0 reports nothing.
                if (selectListener != null && touchX > 0) // 触摸面内
                {
                    selectListener.onSectionHover(getHint());
                }
                if (selectListener != null && touchX < 0) // 触摸面外
                {
                    selectListener.onSectionConfirm(getHint());
                }

                invalidate();
                return true;
            // Release confirms the row under the final y; no invalidate is requested here.
            case  MotionEvent.ACTION_UP:
                touchY = event.getY();

                if (selectListener != null) {
                    selectListener.onSectionConfirm(getHint());
                }
                return true;

        }
        // Other actions fall back to View's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * 字母选中事件
     *
     */
    public static interface OnSectionSelectListener {
        /**
         * 滑动过程中
         * @param section 字母
         */
        void onSectionHover(String section);

        /**
         * 选中结束
         * @param section 字母
         */
        void onSectionConfirm(String section);
    }


    /**
     * 设置字母列表选中监听
     * @param listener 选中监听
     */
    public void setOnSelectListener(OnSectionSelectListener listener) {
        selectListener = listener;
    }
}
