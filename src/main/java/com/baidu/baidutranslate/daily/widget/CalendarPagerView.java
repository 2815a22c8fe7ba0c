/*
 * Drives a month-paging calendar made of a header and a pager. setYearMonth stores the
 * DecorDrawer, builds a CalendarPagerAdapter that spans CalendarUtils.startCalendar up to the
 * given month, and jumps the ViewPager to that month's offset. Any page change, by swipe or by
 * tapping the previous or next month label, reaches onPageSelected. That method records the
 * position and rewrites the three labels from CalendarUtils' offset helpers. A DecorManager given
 * to setLoaderManager is passed to the adapter if one exists, and setupAdapter also passes the
 * held manager, so the two calls may come in either order.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.daily.adapter.CalendarPagerAdapter;
import com.baidu.baidutranslate.discover.utils.DecorManager;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;

/**
 * 带切换功能的简易日历组件
 *
 */
public class CalendarPagerView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public interface MonthChangeListener {

    }

    private CalendarPagerAdapter adapter;
    private TextView lastMonthView;
    private TextView thisMonthView;
    private TextView nextMonthView;

    private ViewPager viewPager;

    private DecorDrawer calendarData;

    /**
     * Last page index reported by onPageSelected; the label taps step one page from it.
     */
    private int currentPosition;

    private DecorManager loaderManager;

    private Context context;

    private MonthChangeListener pageChangeListener;

    public CalendarPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The layout is inflated without a parent and then added explicitly, so it fills this
        // frame with MATCH_PARENT on both axes.
        View root = LayoutInflater.from(this.context).inflate(R.layout.widget_calendar_view, null);
        lastMonthView = (TextView) root.findViewById(R.id.tv_calendar_last_month);
        thisMonthView = (TextView) root.findViewById(R.id.tv_calendar_this_month);
        nextMonthView = (TextView) root.findViewById(R.id.tv_calendar_next_month);
        lastMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        viewPager = (ViewPager) root.findViewById(R.id.vp_calendar_month);
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // An endTime of -1 fails the guard in setupAdapter, so no adapter is attached until
        // setYearMonth supplies calendar data and a month.
        setupAdapter(-1);
    }


    /**
     * Builds and attaches an adapter only when calendarData is set and endTime is positive; each
     * successful call replaces the pager's previous adapter.
     */
    private void setupAdapter(long endTime) {
        if (calendarData != null && endTime > 0) {
            adapter = new CalendarPagerAdapter(context, calendarData);
            adapter.setPageListener(loaderManager);

            adapter.setDateRange(CalendarUtils.startCalendar.getTimeInMillis(), endTime);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        }
    }

    public final void setYearMonth(int year, int month, DecorDrawer calendarData) {
        // Years before 2018 and months outside 1 to 12 return without changing any state, so month
        // is 1-based here.
        if (year < 2018 || month <= 0 || month > 12) {
            return;
        }
        this.calendarData = calendarData;

        long endTime = CalendarUtils.getMonthStartMillis(year, month);

        setupAdapter(endTime);

        // The pager index is the month's offset from the calendar start. The labels are also set
        // directly below so they are right even when the index equals the current item and no page
        // change is dispatched.
        int position = CalendarUtils.getMonthOffset(year, month);
        viewPager.setCurrentItem(position);

        lastMonthView.setText(CalendarUtils.getMonthName(context, CalendarUtils.previousMonth(month)));
        nextMonthView.setText(CalendarUtils.getMonthName(context, CalendarUtils.nextMonth(month)));
        thisMonthView.setText(CalendarUtils.getYearMonthText(context, year, month));
    }

    public void setPageChangeListener(MonthChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setLoaderManager(DecorManager loaderManager) {
        this.loaderManager = loaderManager;
        if (adapter != null) {
            adapter.setPageListener(loaderManager);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
        // Turns the page index back into a year and month with CalendarUtils' offset helpers,
        // matching how setYearMonth chose the index.
        int year = CalendarUtils.getYearOfOffset(position);
        int month = CalendarUtils.getMonthOfOffset(position);
        lastMonthView.setText(CalendarUtils.getMonthName(context, CalendarUtils.previousMonth(month)));
        nextMonthView.setText(CalendarUtils.getMonthName(context, CalendarUtils.nextMonth(month)));
        thisMonthView.setText(CalendarUtils.getYearMonthText(context, year, month));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_calendar_last_month:
                if (viewPager != null) {
                    // Previous-month tap; ViewPager clamps an index below 0 to the first page, and
                    // the next-month tap is clamped to the last page the same way.
                    viewPager.setCurrentItem(currentPosition - 1);
                }
                break;
            case R.id.tv_calendar_next_month:
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPosition + 1);
                }
                break;
        }
    }
}
