/*
 * Shows a three-page introduction to notification-bar quick search and a switch bound to the
 * quickSearch preference. onCreate binds the views, seeds the switch, sets up the pager and logs
 * an entry event each time the fragment is created. Page changes go through onPageSelected into
 * currentPage and updateIllustration, which recolours the three indicators and swaps the captions.
 * Flipping the switch saves the preference at once, then either calls
 * ClipboardPermissionHelper.request or cancels the notification with id 8390.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.favorite.adapter.FunctionQuickSearchAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.ClipboardPermissionHelper;
import com.baidu.mobstat.StatService;

/**
 * 通知栏查词功能介绍页
 */
@ViewOptions(minWidth = R.string.function_quick_search, enabled = true)
public class FunctionQuickSearchFragment extends IOCFragment implements ViewPager.OnPageChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private ImageView pageImage1;
    private ImageView pageImage2;
    private ImageView pageImage3;
    private TextView illustrationText1;
    private TextView illustrationBottomText;
    private int currentPage = 0;
    private AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_function_quick_search);
        settings = AppPreferences.getInstance(getActivity());
        ViewPager viewPager = (ViewPager) findViewById(R.id.quick_search_viewpager);
        illustrationText1 = (TextView) findViewById(R.id.quick_search_illust1);
        illustrationBottomText = (TextView) findViewById(R.id.quick_search_illust2);
        pageImage1 = (ImageView) findViewById(R.id.function_quick_search_welt1);
        pageImage2 = (ImageView) findViewById(R.id.function_quick_search_welt2);
        pageImage3 = (ImageView) findViewById(R.id.function_quick_search_welt3);

        CheckBox checkBox = (CheckBox) findViewById(R.id.function_quick_search_check_btn);
        // The switch is seeded before setOnCheckedChangeListener, so restoring the stored value
        // neither requests a permission nor cancels the notification.
        checkBox.setChecked(settings.isQuickSearch());
        checkBox.setOnCheckedChangeListener(this);

        FunctionQuickSearchAdapter adapter = new FunctionQuickSearchAdapter();
        // Paints page 0 now, because the listener is added after setAdapter and so gets no
        // onPageSelected call for the first page.
        updateIllustration();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Logged on every onCreate, so recreating the fragment counts as another entry.
        Analytics.onEvent("notify_in", "[通知栏]进入通知栏查词的次数");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updateIllustration();
    }

    /**
     * Positions 0, 1 and 2 each set all three indicators; moving to 1, for example, makes the
     * second indicator black, the others gray, and hides the bottom caption, while any other
     * position changes nothing.
     */
    private void updateIllustration() {
        if (currentPage == 0) {
            // 第一页显示
            pageImage1.setImageResource(R.color.black);
            pageImage2.setImageResource(R.color.gray_cc);
            pageImage3.setImageResource(R.color.gray_cc);
            illustrationText1.setText(getString(R.string.function_quick_search_illust1));
            illustrationBottomText.setVisibility(View.GONE);
        }
        if (currentPage == 1) {
            // 第二页显示
            pageImage1.setImageResource(R.color.gray_cc);
            pageImage2.setImageResource(R.color.black);
            pageImage3.setImageResource(R.color.gray_cc);
            illustrationText1.setText(R.string.function_quick_search_illust2);
            illustrationBottomText.setVisibility(View.GONE);
        }
        if (currentPage == 2) {
            // 第三页显示
            pageImage1.setImageResource(R.color.gray_cc);
            pageImage2.setImageResource(R.color.gray_cc);
            pageImage3.setImageResource(R.color.black);
            illustrationText1.setText(R.string.function_quick_search_illust3);
            illustrationBottomText.setVisibility(View.VISIBLE);
            illustrationBottomText.setText(R.string.function_quick_search_illust3_bottom);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both states are stored before any other work, so enabling is already saved when
        // ClipboardPermissionHelper.request runs.
        settings.setQuickSearch(isChecked);
        if(isChecked) {
            ClipboardPermissionHelper.request(getActivity());
            StatService.onEvent(getActivity(), "click_shearplate", "[设置]点击“允许访问剪切板”开关的次数 打开");
        }else{
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(getActivity());
            // NotificationManagerCompat.cancel removes only a notification posted with this id and
            // no tag, so 8390 must match the id used where that notification is posted.
            notificationManager.cancel(8390);
            StatService.onEvent(getActivity(), "click_shearplate", "[设置]点击“允许访问剪切板”开关的次数 关闭");
        }
    }
}
