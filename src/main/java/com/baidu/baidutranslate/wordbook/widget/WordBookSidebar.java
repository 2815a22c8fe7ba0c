/*
 * Draws an index bar that stacks each section's text in one column, centred vertically, and
 * highlights the selected one. onDraw caches the item height and view height, and getHint reuses
 * them to turn a touch Y back into a section index. This keeps hit testing aligned with what is
 * drawn. Touches update the highlight and report the section text to the listener, and
 * selectSection lets other code move the highlight by matching section text.
 */
package com.baidu.baidutranslate.wordbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

/**
 * 生词本索引导航条
 */
public class WordBookSidebar extends View {

    private Paint paint = new Paint();
    private List<SectionListItem<ProDict>> sections;

    private float touchY;
    /**
     * itemHeight and viewHeight are set only in onDraw; getHint depends on them, so touch mapping
     * matches the last drawn layout.
     */
    private float itemHeight;
    /**
     * Changed both by selectSection and, as a side effect, by getHint during touches.
     */
    private int selectedIndex = 0;

    private OnSectionSelectListener listener;

    private int viewHeight;

    public WordBookSidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordBookSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSectionList(List<SectionListItem<ProDict>> sectionList) {
        this.sections = sectionList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections != null) {
            viewHeight = getHeight();
            // 计算宽度
            int viewWidth = getWidth();
            // 每个section的高度
            itemHeight = DensityUtil.sp2px(10) + DensityUtil.dip2px(4);
            final int viewItemCount = sections.size();
            for (int i = 0; i < viewItemCount; i++) {
                // 改变选择项的颜色
                if (selectedIndex == i) {
                    paint.setColor(Color.parseColor("#4395ff"));
                } else {
                    paint.setColor(getResources().getColor(R.color.black));
                }
                paint.setTextSize(DensityUtil.sp2px(10));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                // 画其中的一个字母
                float posX = viewWidth / 2.0f - paint.measureText(sections.get(i).sectionText) / 2;
                // The block of n slots is centred, and each text's baseline sits at the bottom of
                // its slot. With viewHeight 500, itemHeight 20 and 5 items, the offset is 200, so
                // item 0's baseline is at 220 and item 2's at 260.
                float posY = itemHeight * i + itemHeight
                        + (viewHeight - itemHeight * viewItemCount) / 2.0f;
                canvas.drawText(sections.get(i).sectionText, posX, posY, paint);
                // reset clears the colour, size and typeface, which is why every pass sets them
                // again.
                paint.reset();
            }
        }
    }

    public final void selectSection(SectionListItem<ProDict> section) {
        if (sections == null || section == null) {
            return;
        }
        // The first section with equal text wins; text with no match leaves the selection and
        // drawing unchanged.
        int selectedPosition = -1;
        String selectText = section.sectionText;
        for (int i = 0; i < sections.size(); i++) {
            if (selectText.equals(sections.get(i).sectionText)) {
                selectedPosition = i;
                break;
            }
        }
        if (selectedPosition == -1) {
            return;
        }
        if (selectedIndex != selectedPosition) {
            selectedIndex = selectedPosition;
            invalidate();
        }
    }

    private String getHint() {
        String hint = null;
        if (sections != null) {
            // Inverts the drawing layout: with the numbers above, touchY 245 gives (245-200)/20 =
            // 2.25, truncated to index 2. Indices outside the list return null and leave
            // selectedIndex alone.
            int itemIndex = (int) ((touchY - ((viewHeight - itemHeight * sections.size()) / 2.0f))
                    / itemHeight);
            if (itemIndex >= 0 && itemIndex < sections.size()) {
                selectedIndex = itemIndex;
                hint = sections.get(itemIndex).sectionText;
            }
        }
        return hint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN keeps MOVE and UP events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                touchY = event.getY();
                // A positive X reports a selection, and a negative X (finger dragged left of the
                // view) reports a release. X exactly 0 reports neither, and each call runs getHint
                // again.
                if (listener != null && touchX > 0) {
                    listener.onSectionSelected(getHint());
                }
                if (listener != null && touchX < 0) {
                    listener.onSectionReleased(getHint());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL always report a release with the final touch position, which may
                // be null outside the list.
                touchY = event.getY();
                if (listener != null) {
                    listener.onSectionReleased(getHint());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSelectListener(OnSectionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Either callback can receive null when the touch falls outside every section.
     */
    public interface OnSectionSelectListener {
        /**
         *
         * @param hint 被选中的section
         */
        public void onSectionSelected(String hint);

        /**
         * 放手时调用
         * @param hint 被选中的section
         */
        public void onSectionReleased(String hint);
    }
}
