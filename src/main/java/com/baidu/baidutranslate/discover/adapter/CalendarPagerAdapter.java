/*
 * Supplies a ViewPager with one page per month between two timestamps. Each page holds a MonthView
 * calendar and a WebView showing a ranking page for that month. setRange must run before the pager
 * reads getCount, because it sets monthCount and also writes the start and end into the static
 * CalendarUtils calendars through which page positions are mapped back to a year and month. Each
 * instantiated page registers a PageHolder with the optional DecorManager under its year and
 * month, and destroyItem unregisters it, so decorations reach only live pages.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.baidutranslate.discover.utils.DecorDrawer;
import com.baidu.baidutranslate.discover.utils.DecorManager;
import com.baidu.baidutranslate.discover.widget.MonthView;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.Calendar;

/**
 * @ClassName: CalendarPagerAdapter
 * @Description: 打卡日历item
 */
public final class CalendarPagerAdapter extends PagerAdapter {

    /**
     * Holders of the pages currently instantiated, keyed by pager position; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    private final SparseArray<PageHolder> holders = new SparseArray<PageHolder>();
    private LayoutInflater inflater;
    /**
     * Handed to every MonthView, so all pages draw their decorations through the same drawer.
     */
    private DecorDrawer decorOper;
    /**
     * Optional; when null, pages are created and destroyed without registering decorations.
     */
    private DecorManager pageListener;
    /**
     * Number of months from the start month to the end month inclusive, as computed by setRange;
     * zero until setRange is called.
     */
    private int monthCount;

    public CalendarPagerAdapter(final Context context, final DecorDrawer decorOper) {
        super();
        this.decorOper = decorOper;
        inflater = LayoutInflater.from(context);
    }

    public final void setRange(final long min, long max) {
        Logger.logInfo("max->" + max + ",min->" + min);
        // An unset or reversed end falls back to the start, which makes the range exactly one
        // month.
        if (max <= 0 || max < min) {
            max = min;
        }
        // These calendars are static and shared, so calling setRange also changes how positions
        // are later turned into a year and month.
        CalendarUtils.startCalendar.setTimeInMillis(min);
        CalendarUtils.monthCalendar.setTimeInMillis(max);

        this.monthCount = CalendarUtils.monthCalendar.get(Calendar.YEAR)
                - CalendarUtils.startCalendar.get(Calendar.YEAR);

        // Whole years times twelve, plus the difference of the zero-based month fields, plus one
        // to count both ends; for example, month field 10 of one year to month field 1 of the next
        // gives 1 * 12 + (1 - 10) + 1 = 4 pages.
        this.monthCount = this.monthCount * 12
                + (CalendarUtils.monthCalendar.get(Calendar.MONTH) - CalendarUtils.startCalendar
                .get(Calendar.MONTH)) + 1;
    }

    public final void setPageListener(final DecorManager listener) {
        this.pageListener = listener;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The layout is inflated without a parent; container.addView below attaches it.
        View view = inflater.inflate(R.layout.view_punch_cal_pager_item, null);

        MonthView monthPage = (MonthView) view.findViewById(R.id.monthview);
        WebView webView = (WebView) view.findViewById(R.id.ranking_list_page);
        int year = CalendarUtils.getYearOfOffset(position);
        int month = CalendarUtils.getMonthOfOffset(position);
        // The holder is registered before the MonthView is configured, so the DecorManager
        // receives it for this year and month as soon as the page exists.
        PageHolder holder = new PageHolder(position, view, monthPage);
        holders.put(position, holder);
        if (pageListener != null) {
            pageListener.addDecor(year, month, holder);
        }
        monthPage.setDecorOper(decorOper);
        monthPage.setYearMonth(year, month);
        // Web contents debugging is a process-wide switch, turned on only in the beta environment
        // and only on API 19 and above, where the method exists.
        if ("beta".equals(ActivityUtil.getEnvironment())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        //将WebView内置缓存清除
        webView.clearCache(true);

        // 得到设置属性
        WebSettings settings = webView.getSettings();

        // 将图片调整到手机合适大小
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // 是否启用js
        settings.setJavaScriptEnabled(true);

        // 不支持放大缩小
        settings.setSupportZoom(false);

        // 设置缓存模式，不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 不显示缩放工具
        settings.setBuiltInZoomControls(false);

        // 设置布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 设置默认编码格式
        settings.setDefaultTextEncodingName("utf-8");

        // 设置DOM storage API 是否打开
        settings.setDomStorageEnabled(true);

        // 设置视窗是否需要缩放
        settings.setUseWideViewPort(true);

        // 载入的网页是否自适应手机屏幕大小
        settings.setLoadWithOverviewMode(true);

        // 打开多窗口
        settings.setSupportMultipleWindows(true);

        // 开启插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Together with LOAD_NO_CACHE above, clearing the cache makes every page load fetch the
        // ranking page from the network.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logInfoDetailed("出错 errorCode：" + errorCode + " " + description + " " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops link navigations inside the page from loading anything, so
                // the WebView stays on the ranking page; the loadUrl call below does not go
                // through this callback.
                return true;
            }
        });

        String transAppUrl = ApiRequestHelper.transAppUrl;

        // The month is padded to two digits so the parameter is always the year followed by two
        // month digits: a month of 3 becomes 03, while 11 stays 11.
        String ym = year + (month < 10 ? "0" + month : String.valueOf(month));
        webView.loadUrl(transAppUrl + "funscreen/rankpage?ym=" + ym);

        container.addView(view);
        // The holder is returned as the page key, and isViewFromObject matches it back to its
        // view.
        return holder;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView(((PageHolder) object).view);
        holders.remove(position);
        // Year and month are recomputed from position with the same mapping as in instantiateItem,
        // so the DecorManager drops the entry it was given.
        int year = CalendarUtils.getYearOfOffset(position);
        int month = CalendarUtils.getMonthOfOffset(position);
        if (pageListener != null) {
            pageListener.removeDecor(year, month);
        }
    }

    @Override
    public int getCount() {
        return monthCount;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == ((PageHolder) object).view;
    }

    /**
     * Ties a page's root view and MonthView to the position it was created for; this is the object
     * the pager tracks for each page.
     */
    public static final class PageHolder {
        public final View view;
        public final MonthView monthView;
        public final int position;

        public PageHolder(final int position, final View view, final MonthView monthView) {
            this.position = position;
            this.view = view;
            this.monthView = monthView;
        }
    }
}
