/*
 * Shows a three-page introduction to quick search together with a switch that turns it on or off.
 * Page changes from the ViewPager update currentPage, and updateIllustrations recolors three
 * indicator images and swaps the caption to match. The checkbox mirrors the quick-search flag in
 * AppPreferences; toggling it saves the flag, then shows the search notification or cancels
 * notification 8390, and logs a stat event either way. Opening the page logs an entry event of its
 * own.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.favorite.adapter.QuickSearchInfoPagerAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.SearchNotifier;
import com.baidu.mobstat.StatService;

/**
 * 快捷查词功能介绍
 *
 */

@ViewOptions(enabled = true, minWidth = R.string.function_quick_search)
public class QuickSearchFragment extends PageFragment implements CompoundButton.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {
    /**
     * Ranges over 0 to 2 for the three pages; it starts at 0 to match the pager's first page
     * before any onPageSelected call.
     */
    private int currentPage = 0;

    private ImageView welcomeImage1;
    private ImageView welcomeImage2;
    private ImageView welcomeImage3;
    private TextView titleText;
    private TextView subtitleText;

    private AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_function_quick_search);

        settings = AppPreferences.getInstance(getActivity());

        ViewPager pager = (ViewPager) findViewById(R.id.quick_search_viewpager);

        titleText = (TextView) findViewById(R.id.quick_search_illust1);
        subtitleText = (TextView) findViewById(R.id.quick_search_illust2);

        welcomeImage1 = (ImageView) findViewById(R.id.function_quick_search_welt1);
        welcomeImage2 = (ImageView) findViewById(R.id.function_quick_search_welt2);
        welcomeImage3 = (ImageView) findViewById(R.id.function_quick_search_welt3);

        CheckBox checkBox = (CheckBox) findViewById(R.id.function_quick_search_check_btn);
        // The stored state is applied before the listener is attached, so opening the page neither
        // toggles the notification nor logs a click.
        checkBox.setChecked(settings.isQuickSearch());
        checkBox.setOnCheckedChangeListener(this);

        QuickSearchInfoPagerAdapter adapter = new QuickSearchInfoPagerAdapter();
        // Called before the adapter is set so the first page's indicators and caption are already
        // in place.
        updateIllustrations();

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        StatLogger.logEvent("notify_in", "[通知栏]进入通知栏查词的次数");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updateIllustrations();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Marks the current page's image black and the other two gray_cc; only page 2 shows the
     * subtitle. A value outside 0 to 2 leaves every view as it was.
     */
    private void updateIllustrations() {
        if (currentPage == 0) {
            welcomeImage1.setImageResource(R.color.black);
            welcomeImage2.setImageResource(R.color.gray_cc);
            welcomeImage3.setImageResource(R.color.gray_cc);
            titleText.setText(getString(R.string.function_quick_search_illust1));
            subtitleText.setVisibility(View.GONE);
        }
        if (currentPage == 1) {
            welcomeImage1.setImageResource(R.color.gray_cc);
            welcomeImage2.setImageResource(R.color.black);
            welcomeImage3.setImageResource(R.color.gray_cc);
            titleText.setText(R.string.function_quick_search_illust2);
            subtitleText.setVisibility(View.GONE);
        }
        if (currentPage == 2) {
            welcomeImage1.setImageResource(R.color.gray_cc);
            welcomeImage2.setImageResource(R.color.gray_cc);
            welcomeImage3.setImageResource(R.color.black);
            titleText.setText(R.string.function_quick_search_illust3);
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(R.string.function_quick_search_illust3_bottom);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag is saved first, then the notification is shown or removed to match it.
        settings.setQuickSearch(isChecked);
        if (isChecked) {
            SearchNotifier.showSearchNotification(getActivity());
            StatService.onEvent(getActivity(), "click_shearplate", "[设置]点击“允许访问剪切板”开关的次数 打开");
        } else {
            NotificationManagerCompat.from(getActivity()).cancel(8390);
            StatService.onEvent(getActivity(), "click_shearplate", "[设置]点击“允许访问剪切板”开关的次数 关闭");
        }
    }
}
