/*
 * Draws one month of a calendar as a grid seven columns wide and four, five or six rows tall, with
 * punch marks on matching days. onSizeChanged precomputes cell regions for all three row counts.
 * onDraw asks CalendarHelper for the year and month set by setYearMonth, picks the row count from
 * which rows have day text, copies those rows, and draws each day centered in its cell. Days of
 * the shown month that match a decoration from setDecors get shifted or recolored text and a mark
 * drawn by the DecorDrawer from setDecorOper, clipped to an inset of the cell.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.discover.data.model.PunchItem;
import com.baidu.baidutranslate.discover.data.model.PunchRecord;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.utils.CalendarHelper;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.Set;

/**
 * 月份视图
 */
public class MonthView extends View {

    /**
     * This field and the next hold the inset on each side of a cell that bounds a decoration, and
     * the downward shift of a punched day's text; both are set once in the static block.
     */
    private static final int decorInset;
    private static final int punchOffset;

    /**
     * Source of the day grid that onDraw reads for each month.
     */
    private CalendarHelper calendarProvider;

    /**
     * 4周的月份，view为4*7的矩阵，划分为28个区域
     */
    private final Region[][] fourWeekRegions = new Region[4][7];
    /**
     * 5周的月份，view为5*7的矩阵，划分为35个区域
     */
    private final Region[][] fiveWeekRegions = new Region[5][7];

    /**
     * Months needing six weeks split into 6×7 cells.
     */
    private final Region[][] sixWeekRegions = new Region[6][7];

    /**
     * 4周月日期数据
     */
    private final PunchRecord[][] fourWeekDays = new PunchRecord[4][7];
    /**
     * 5周月日期数据
     */
    private final PunchRecord[][] fiveWeekDays = new PunchRecord[5][7];

    /**
     * 6周月日期数据
     */
    private final PunchRecord[][] sixWeekDays = new PunchRecord[6][7];

    /**
     * Shared by every cell in onDraw: text size and color are reset per cell, and the same paint
     * is handed to the DecorDrawer.
     */
    protected Paint paint;

    private int viewWidth;

    private int viewHeight;

    /**
     * 默认字号
     */
    private float textSize;

    /**
     * Set by setYearMonth and passed to getMonthData on every draw.
     */
    private int currentYear;
    private int currentMonth;

    /**
     * 标点
     */
    private Set<PunchItem> decorData;
    /**
     * Draws the mark for a matched decoration; without it, matched days are still shifted and
     * recolored but get no mark.
     */
    private DecorDrawer decorOper;

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        calendarProvider = CalendarHelper.getInstance();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFilterBitmap(true);
        // 14sp converted to pixels, applied before each cell's baseline is computed.
        textSize = DensityUtil.sp2px(getContext(), 14);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    static {
        decorInset = DensityUtil.dp2px(11);
        punchOffset = DensityUtil.dp2px(2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Integer cell sizes: a 1000×600 view gives 142-wide cells with 6px unused at the right,
        // and row heights of 150, 120 and 100 for 4, 5 and 6 rows.
        int avgWidth = (int) (((float) viewWidth) / 7);
        int avgHeightFourWeek = (int) (((float) viewHeight) / 4);
        int avgHeightFiveWeek = (int) (((float) viewHeight) / 5);
        int avgHeightSixWeek = (int) (((float) viewHeight) / 6);

        // All three grids are rebuilt on every size change so onDraw can pick one without further
        // arithmetic.
        for (int row = 0; row < fourWeekRegions.length; row++) {
            for (int column = 0; column < fourWeekRegions[row].length; column++) {
                Region r = new Region();
                int left = column * avgWidth, right = left + avgWidth;
                int top = row * avgHeightFourWeek, bottom = top + avgHeightFourWeek;
                r.set(left, top, right, bottom);
                fourWeekRegions[row][column] = r;
            }
        }

        for (int row = 0; row < fiveWeekRegions.length; row++) {
            for (int column = 0; column < fiveWeekRegions[row].length; column++) {
                Region r = new Region();
                int left = column * avgWidth, right = left + avgWidth;
                int top = row * avgHeightFiveWeek, bottom = top + avgHeightFiveWeek;
                r.set(left, top, right, bottom);
                fiveWeekRegions[row][column] = r;
            }
        }

        for (int row = 0; row < sixWeekRegions.length; row++) {
            for (int column = 0; column < sixWeekRegions[row].length; column++) {
                Region r = new Region();
                int left = column * avgWidth, right = left + avgWidth;
                int top = row * avgHeightSixWeek, bottom = top + avgHeightSixWeek;
                r.set(left, top, right, bottom);
                sixWeekRegions[row][column] = r;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int year = currentYear;
        final int month = currentMonth;
        canvas.save();
        canvas.translate(0, 0);
        // Must hold at least six rows of seven, since the first cell of rows 4 and 5 is read
        // below.
        PunchRecord[][] calendarDays = calendarProvider.getMonthData(year, month);
        final Region[][] regions;//区域
        final PunchRecord[][] days;//关联日期
        // An empty day in the fifth row means four rows; otherwise an empty day in the sixth row
        // means five; otherwise all six rows are drawn.
        if (TextUtils.isEmpty(calendarDays[4][0].getDay())) {
            //4周月
            regions = fourWeekRegions;
            days = copyRows(calendarDays, fourWeekDays);
        } else if (TextUtils.isEmpty(calendarDays[5][0].getDay())) {
            //5周月
            regions = fiveWeekRegions;
            days = copyRows(calendarDays, fiveWeekDays);
        } else {
            regions = sixWeekRegions;
            days = copyRows(calendarDays, sixWeekDays);
        }

        for (int row = 0; row < days.length; row++) {
            for (int col = 0; col < days[row].length; col++) {
                Region region = regions[row][col];
                Rect rect = region.getBounds();
                PunchRecord dateCalendar = days[row][col];
                //文字在区域内垂直居中的基线
                paint.setTextSize(textSize);
                // Centers the text box in the cell: with ascent −40, descent 10 and a cell center
                // of 75, the baseline is 75 + 40 − 25 = 90.
                float baselineDeltaY = (rect.centerY() + Math.abs(paint.ascent()) - (paint.descent() - paint.ascent()) / 2);

                //区分当前月与非当前月的颜色
                if (!dateCalendar.isNextMonth() && !dateCalendar.isLastMonth()) {
                    //当前月
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.color_punch_calendar_day_text_this_month));
                } else {
                    //非当前月
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.color_punch_calendar_day_text_other_month));
                }
                //查找标点对象
                PunchItem decorItem = null;
                // A decoration matches when its label, split on "-", has a third part equal to the
                // cell's day text and the cell belongs to the shown month; the first match in the
                // set's iteration order wins.
                if (decorData != null) {
                    for (PunchItem item : decorData) {
                        String[] name = item.label.split("-");
                        //判断日期是否匹配
                        if (name.length >= 3 && name[2] != null && name[2].equals(dateCalendar.getDay()) && !dateCalendar.isLastMonth() && !dateCalendar.isNextMonth()) {
                            decorItem = item;
                            break;
                        }
                    }

                    // Both punched and patch-punched days move down by punchOffset to leave room
                    // for the mark; only punched days also change color.
                    if (decorItem != null && (decorItem.status == PunchRecord.PunchStatus.PATCH_PUNCH || decorItem.status == PunchRecord.PunchStatus.PUNCHED)) {
                        //打卡日期和补打卡，文字都向下挪, 为标点腾出空间
                        if (decorItem.status == PunchRecord.PunchStatus.PUNCHED) {
                            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_punch_calendar_day_text_punched));
                        }
                        baselineDeltaY += punchOffset;
                    }
                }
                canvas.drawText(dateCalendar.getDay(), rect.centerX(), baselineDeltaY, paint);

                //绘制标点
                if (decorData != null && decorOper != null) {
                    // Repeats the same match, drawing the mark only when a DecorDrawer is set and
                    // independently of the text styling above.
                    PunchItem decorItemCompare = null;
                    for (PunchItem item : decorData) {
                        String[] name = item.label.split("-");
                        //判断日期是否匹配
                        if (name.length >= 3 && name[2] != null && name[2].equals(dateCalendar.getDay()) && !dateCalendar.isLastMonth() && !dateCalendar.isNextMonth()) {
                            decorItemCompare = item;
                            break;
                        }
                    }

                    if (decorItemCompare != null) {
                        //约束绘制范围
                        canvas.save();
                        // Shrinks the cell by decorInset on each side; the surrounding save and
                        // restore keep the clip from reaching later cells.
                        Rect clipRect = new Rect(rect.left + decorInset, rect.top + decorInset, rect.right - decorInset, rect.bottom - decorInset);
                        canvas.clipRect(clipRect);
                        // The drawer gets the shared paint, so paint changes it makes other than
                        // text size and color stay in effect for the cells drawn after it.
                        decorOper.draw(canvas, canvas.getClipBounds(), paint, decorItemCompare);
                        canvas.restore();
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Uses postInvalidate, so the set can be replaced from any thread; it is kept by reference and
     * read on each draw.
     */
    public void setDecors(Set<PunchItem> data) {
        decorData = data;
        postInvalidate();
    }

    /**
     * Triggers no redraw; the drawer is used from the next draw on.
     */
    public void setDecorOper(DecorDrawer decorOper) {
        this.decorOper = decorOper;
    }

    /**
     * Copies row references from the start of source into target, one target-length row at a time,
     * so source needs at least as many rows and columns as target.
     */
    private static PunchRecord[][] copyRows(PunchRecord[][] source, PunchRecord[][] target) {
        for (int i = 0; i < target.length; i++) {
            System.arraycopy(source[i], 0, target[i], 0, target[i].length);
        }
        return target;
    }

    /**
     * Stores the month that onDraw reads; requestLayout plus invalidate schedule a fresh layout
     * and draw pass.
     */
    public final void setYearMonth(int year, int month) {
        currentYear = year;
        currentMonth = month;
        requestLayout();
        invalidate();
    }

    @Override
    public String toString() {
        return "MonthView{" +
                "mCurrentYear=" + currentYear +
                ", mCurrentMonth=" + currentMonth +
                ", mDecorData=" + decorData +
                ", mDecorOper=" + decorOper +
                '}';
    }
}
