/*
 * Shows one page per calendar month between a start and an end time, so a pager can swipe through
 * them. setDateRange must run before the pager asks for getCount; it writes the shared static
 * calendars in CalendarUtils and stores the month count. Each page inflates a month layout, asks
 * CalendarUtils for the year and month at its offset, and draws through the shared DecorDrawer. An
 * optional DecorManager is told when each page is created and destroyed, so it can add and drop
 * decor data for that month.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.baidutranslate.discover.utils.DecorManager;
import com.baidu.baidutranslate.discover.widget.MonthView;

import java.util.Calendar;

public class CalendarPagerAdapter extends PagerAdapter {
    /**
     * Holds the holder of each page that is currently instantiated, keyed by page position;
     * entries are added in instantiateItem and removed in destroyItem.
     */
    private final SparseArray<PageHolder> pages = new SparseArray<>();
    private DecorDrawer decorOper;
    private DecorManager pageListener;
    private int pageCount;
    private LayoutInflater inflater;
    
    public static final class PageHolder {
        public final int position;
        public final View pageView;
        public final MonthView monthView;
        public final View achieveView;
        public final View rankingView;
        
        public PageHolder(int position, View pageView, MonthView monthView, View achieveView, View rankingView) {
            this.position = position;
            this.pageView = pageView;
            this.monthView = monthView;
            this.achieveView = achieveView;
            this.rankingView = rankingView;
        }
    }

    public CalendarPagerAdapter(Context context, DecorDrawer decorOper) {
        this.decorOper = decorOper;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setDateRange(long startTime, long endTime) {
        // An end time that is zero or negative, or earlier than the start, collapses the range to
        // the start month, so the count is at least one page.
        if (endTime <= 0L || endTime < startTime) {
            endTime = startTime;
        }
        // These calendars are static fields, so setting the range here changes it for every reader
        // of CalendarUtils, not just this adapter.
        CalendarUtils.startCalendar.setTimeInMillis(startTime);
        CalendarUtils.monthCalendar.setTimeInMillis(endTime);
        int yearDiff = CalendarUtils.monthCalendar.get(Calendar.YEAR) - CalendarUtils.startCalendar.get(Calendar.YEAR);
        // 起止月份之间的月数（含首尾两个月）
        this.pageCount = CalendarUtils.monthCalendar.get(Calendar.MONTH) - CalendarUtils.startCalendar.get(Calendar.MONTH) + yearDiff * 12 + 1;
    }

    public final void setPageListener(DecorManager listener) {
        this.pageListener = listener;
    }

    @Override 
    public int getCount() {
        return pageCount;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object from instantiateItem is a PageHolder, so a page view matches its own
        // holder's root view.
        return view == ((PageHolder) object).pageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and attached to the container further down, after
        // its MonthView is set up.
        View view = inflater.inflate(R.layout.view_punch_cal_pager_item, null);
        MonthView monthView = (MonthView) view.findViewById(R.id.monthview);
        View achieveView = view.findViewById(R.id.linear_punch_cal_achieve);
        View rankingView = view.findViewById(R.id.linear_punch_cal_ranking);
        int year = CalendarUtils.getYearOfOffset(position);
        int month = CalendarUtils.getMonthOfOffset(position);
        PageHolder pageHolder = new PageHolder(position, view, monthView, achieveView, rankingView);
        pages.put(position, pageHolder);
        if (this.pageListener != null) {
            // The listener receives a PageHolder of a different class, built only from the
            // position, the root view and the MonthView.
            this.pageListener.addDecor(year, month, new com.baidu.baidutranslate.discover.adapter.CalendarPagerAdapter.PageHolder(position, view, monthView));
        }
        monthView.setDecorOper(this.decorOper);
        monthView.setYearMonth(year, month);
        container.addView(view);
        return pageHolder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes instantiateItem: detaches the view, drops the holder, and removes the decor for
        // the same year and month, computed from the position.
        PageHolder pageHolder = (PageHolder) object;
        container.removeView(pageHolder.pageView);
        pages.remove(position);
        int year = CalendarUtils.getYearOfOffset(position);
        int month = CalendarUtils.getMonthOfOffset(position);
        if (pageListener != null) {
            pageListener.removeDecor(year, month);
        }
    }
}
