/*
 * A calendar pager widget: a header with previous, current and next month labels sits above a
 * ViewPager of month pages. The header text follows whichever page is selected, and tapping the
 * previous or next label moves the pager one page. No adapter exists until setDate receives a
 * valid month, so that call must come before the pager shows anything. A loader manager set before
 * or after that call reaches the adapter either way.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.CalendarPagerAdapter;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.baidutranslate.discover.utils.DecorManager;

/**
 * 日历滑动控件
 */

public class CalendarPagerView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;
    private TextView lastMonthView;
    private TextView thisMonthView;
    private TextView nextMonthView;
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;
    private CalendarPagerAdapter adapter;
    /**
     * Set only by setDate; initAdapter builds nothing while this is null.
     */
    private DecorDrawer dataSource;
    /**
     * The page the arrow clicks step from; it is updated after each page change.
     */
    private int currentPage;
    /**
     * Kept here so an adapter created later by setDate still receives it.
     */
    private DecorManager loaderManager;

    public CalendarPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflated without a parent, so the layout root's own size attributes are dropped; addView
        // below supplies match-parent params instead.
        View view = LayoutInflater.from(this.context).inflate(R.layout.widget_calendar_view, null);
        lastMonthView = view.findViewById(R.id.tv_calendar_last_month);
        thisMonthView = view.findViewById(R.id.tv_calendar_this_month);
        nextMonthView = view.findViewById(R.id.tv_calendar_next_month);

        lastMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);

        viewPager = view.findViewById(R.id.vp_calendar_month);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // At this point dataSource is null and the end is -1, so this returns without creating an
        // adapter.
        initAdapter(-1);
    }

    /**
     * Builds a new adapter whose pages run from CalendarUtils.startCalendar up to endMillis, and
     * attaches it to the pager.
     */
    private void initAdapter(long endMillis) {
        if (dataSource == null || endMillis <= 0) {
            return;
        }
        adapter = new CalendarPagerAdapter(context, dataSource);
        adapter.setPageListener(loaderManager);
        adapter.setRange(CalendarUtils.startCalendar.getTimeInMillis(), endMillis);
        viewPager.setAdapter(adapter);
        // Removing before adding keeps repeated setDate calls from registering this listener more
        // than once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public final void setDate(int year, int month, DecorDrawer decorDrawer) {
        // Invalid input is ignored and the view stays unchanged; for example, a year of 2018 or a
        // month of 13 returns here.
        if (year < 2019 || month <= 0 || month > 12) {
            return;
        }

        dataSource = decorDrawer;
        // The requested month's start becomes the end of the range, so that month is the last
        // page.
        initAdapter(CalendarUtils.getMonthStartMillis(year, month));

        int offset = CalendarUtils.getMonthOffset(year, month);
        viewPager.setCurrentItem(offset);
        // Read back from the pager rather than using offset, because ViewPager clamps the item to
        // the adapter's page range.
        currentPage = viewPager.getCurrentItem();
        lastMonthView.setText(CalendarUtils.getMonthName(context, CalendarUtils.previousMonth(month)));
        nextMonthView.setText(CalendarUtils.getMonthName(context, CalendarUtils.nextMonth(month)));
        thisMonthView.setText(CalendarUtils.getYearMonthText(context, year, month));
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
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
        // Kept so the arrow clicks can step relative to it; setDate also sets it.
        currentPage = position;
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
        if (v.getId() == R.id.tv_calendar_last_month) {
            if (viewPager != null) {
                // If the item is out of range, ViewPager clamps it, so at the first or last page
                // this stays put. A real move reaches onPageSelected, which updates currentPage
                // and the labels.
                viewPager.setCurrentItem(currentPage - 1);
            }
        } else if (v.getId() == R.id.tv_calendar_next_month) {
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
    }

    public interface PageChangeListener {

    }
}
