/*
 * Paints one month of day numbers as a grid of 7 columns. onSizeChanged precomputes cell
 * rectangles for 4-, 5- and 6-row layouts. onDraw asks CalendarHelper for the month's cells, picks
 * the row count from which rows are empty, copies that many rows into a reused array and draws
 * each day number centered in its cell. When decors and a DecorDrawer are set, a current-month day
 * whose label matches has its number shifted or recolored by status, and the drawer is called
 * inside an inset clip of its cell.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.discover.data.model.PunchRecord;
import com.baidu.baidutranslate.discover.data.model.PunchItem;
import com.baidu.baidutranslate.discover.utils.CalendarHelper;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.Set;

/**
 * Draws one month as a 7-column grid of 4, 5 or 6 rows from CalendarHelper, with optional
 * punch decorations.
 */
public class MonthView extends View {

    protected Paint paint;

    private int viewWidth;  // 控件宽度
    private int viewHeight; // 控件高度

    /**
     * Year and month passed to CalendarHelper.getMonthData on each draw; both stay 0 until
     * setYearMonth is called.
     */
    private int currentYear, currentMonth;

    // 4到6行cell的Region集合，分别对应4到6行
    private final Region[][] rows4Regions = new Region[4][7];
    private final Region[][] rows5Regions = new Region[5][7];
    private final Region[][] rows6Regions = new Region[6][7];
    // 4到6行cell的数据集合，分别对应4到6行
    private final PunchRecord[][] cells4 = new PunchRecord[4][7];
    private final PunchRecord[][] cells5 = new PunchRecord[5][7];
    private final PunchRecord[][] cells6 = new PunchRecord[6][7];

    private float textSize;

    // 角标贴图相关
    private static final int DECOR_INSET = DensityUtil.dpToPx(11);
    /**
     * DECOR_INSET is taken from every side of a cell to form the decor's clip; DECOR_OFFSET pushes
     * a decorated day's number down.
     */
    private static final int DECOR_OFFSET = DensityUtil.dpToPx(2);

    private Set<PunchItem> decors;
    private DecorDrawer decorOper;

    private CalendarHelper dataProvider;

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        dataProvider = CalendarHelper.getInstance();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFilterBitmap(true);
        textSize = DensityUtil.spToPx(getContext(), 14);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Cell sizes are truncated to whole pixels. On a 1080px-wide view each cell is 154px and 7
        // cells cover 1078px, leaving 2px unused on the right, and row heights lose pixels the
        // same way.
        int cellWidth = (int) (viewWidth / 7f);
        int cellHeight_4r = (int) (viewHeight / 4f);
        int cellHeight_5r = (int) (viewHeight / 5f);
        int cellHeight_6r = (int) (viewHeight / 6f);

        // 4行区域
        for (int i = 0; i < rows4Regions.length; i++) {
            for (int j = 0; j < rows4Regions[i].length; j++) {
                Region region = new Region();
                region.set(j * cellWidth, i * cellHeight_4r, j * cellWidth + cellWidth,
                        i * cellHeight_4r + cellHeight_4r);
                rows4Regions[i][j] = region;
            }
        }

        // 5行区域
        for (int i = 0; i < rows5Regions.length; i++) {
            for (int j = 0; j < rows5Regions[i].length; j++) {
                Region region = new Region();
                region.set(j * cellWidth, i * cellHeight_5r, j * cellWidth + cellWidth,
                        i * cellHeight_5r + cellHeight_5r);
                rows5Regions[i][j] = region;
            }
        }

        // 6行区域
        for (int i = 0; i < rows6Regions.length; i++) {
            for (int j = 0; j < rows6Regions[i].length; j++) {
                Region region = new Region();
                region.set(j * cellWidth, i * cellHeight_6r, j * cellWidth + cellWidth,
                        i * cellHeight_6r + cellHeight_6r);
                rows6Regions[i][j] = region;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int year = currentYear;
        int month = currentMonth;

        canvas.save();
        canvas.translate(0, 0);

        // The grid read here must have at least 6 rows, since rows 4 and 5 are probed below.
        PunchRecord[][] original = dataProvider.getMonthData(year, month);
        Region[][] rows;
        PunchRecord[][] cells;
        // A month needs 4 rows when the first cell of row index 4 has an empty day, 5 when row
        // index 5's does, and 6 otherwise; the region set is chosen to match so the rows fill the
        // height.
        if (TextUtils.isEmpty(original[4][0].getDay())) {
            rows = rows4Regions;
            cells = copyCells(original, cells4);
        } else if (TextUtils.isEmpty(original[5][0].getDay())) {
            rows = rows5Regions;
            cells = copyCells(original, cells5);
        } else {
            rows = rows6Regions;
            cells = copyCells(original, cells6);
        }

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                Region region = rows[i][j];
                Rect bounds = region.getBounds();
                PunchRecord day = cells[i][j];

                paint.setTextSize(textSize);
                float textH = Math.abs(paint.ascent());
                // 文字需要垂直居中,计算真实的高度
                float baseY = bounds.centerY() + (textH - (paint.descent() - paint.ascent()) / 2);

                // 设置此天数的文字色
                if (day.isNextMonth() || day.isLastMonth()) {
                    paint.setColor(Color.parseColor("#FFB5B6BA"));
                } else {
                    paint.setColor(Color.parseColor("#FF4A4A4A"));
                }

                // 设置角标对日期的垂直偏移
                PunchItem punchDay = null;
                if (decors != null) {
                    for (PunchItem data : decors) {
                        // Labels are split on '-' and only the third field is compared with the
                        // day text, so matching is by day string alone; labels with fewer than
                        // three fields are skipped.
                        String[] dateInfo = data.label.split("-");
                        if (dateInfo.length < 3 || dateInfo[2] == null) {
                            continue;
                        }

                        // 当前项对应日期项，且不是上月或下月的日期
                        // 找到对应角标后调整日期文字的baseline，避免重叠
                        if (dateInfo[2].equals(day.getDay()) && !day.isLastMonth() && !day.isNextMonth()) {
                            punchDay = data;
                            break;
                        }
                    }
                }

                // Punched and patch-punched days both move down by DECOR_OFFSET to make room for
                // the decor; only PUNCHED also changes the number color.
                if (punchDay != null && (punchDay.status == PunchRecord.PunchStatus.PATCH_PUNCH
                        || punchDay.status == PunchRecord.PunchStatus.PUNCHED)) {
                    // 对已完成项的日期颜色着色
                    if (punchDay.status == PunchRecord.PunchStatus.PUNCHED)
                        paint.setColor(Color.parseColor("#FFF8C51C"));
                    // 调整对应偏移避免重叠
                    baseY += DECOR_OFFSET;
                }

                // 绘制每个日期的数字
                canvas.drawText(day.getDay(), bounds.centerX(), baseY, paint);

                // 绘制打卡角标
                if (decors != null && decorOper != null) {
                    // Repeats the same label match to find the item to draw, so both loops pick
                    // the first matching item in the set's iteration order.
                    PunchItem target = null;
                    for (PunchItem data: decors) {
                        String[] dateInfo = data.label.split("-");
                        if (dateInfo.length < 3 || dateInfo[2] == null) {
                            continue;
                        }
                        if (dateInfo[2].equals(day.getDay()) && !day.isLastMonth() && !day.isNextMonth()) {
                            target = data;
                            break;
                        }
                    }

                    if (target != null) {
                        // 在每个cell内缩进后的区域绘制角标
                        canvas.save();
                        // The clip is the cell shrunk by DECOR_INSET on each side, and its bounds
                        // are passed to the drawer as the target area; save and restore keep the
                        // clip to this one cell.
                        canvas.clipRect(bounds.left + DECOR_INSET, bounds.top + DECOR_INSET,
                                bounds.right - DECOR_INSET, bounds.bottom - DECOR_INSET);
                        decorOper.draw(canvas, canvas.getClipBounds(), paint, target);
                        canvas.restore();
                    }

                }
            }
        }

        canvas.restore();
    }

    /**
     * 将原始cell数据按目标数组的行数复制到目标数组中
     */
    private static PunchRecord[][] copyCells(PunchRecord[][] original, PunchRecord[][] copies) {
        // Copies as many rows as the target holds, 7 entries each; the copies refer to the same
        // PunchRecord objects as the source.
        for (int i = 0; i < copies.length; i++) {
            System.arraycopy(original[i], 0, copies[i], 0, copies[i].length);
        }
        return copies;
    }

    /**
     * 设定并显示年月
     */
    public final void setYearMonth(int year, int month) {
        currentYear = year;
        currentMonth = month;
        // requestLayout plus invalidate makes the new month redraw on the next frame.
        requestLayout();
        invalidate();
    }

    /**
     * 设置显示的角标数据
     */
    public void setDecors(Set<PunchItem> maps) {
        decors = maps;
        // postInvalidate posts the redraw to the UI thread, so this may be called off the main
        // thread.
        postInvalidate();
    }

    /**
     * 设置角标数据的处理
     */
    public void setDecorOper(DecorDrawer oper) {
        // Does not redraw by itself; the drawer is used from the next onDraw.
        decorOper = oper;
    }

    @Override
    public String toString() {
        return "MonthView{" +
                "mCurrentYear=" + currentYear +
                ", mCurrentMonth=" + currentMonth +
                ", mDecorData=" + decors +
                ", mDecorOper=" + decorOper +
                '}';
    }
}
