/*
 * Pages a ViewPager through welcome images loaded from app assets by file name. setImages supplies
 * the names; each page is inflated on demand and removed on destroy. Only the last page reveals
 * two buttons: one opens the punch-reading screen and one opens the main screen. Each finishes the
 * hosting activity after starting the next screen.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 欢迎页图片适配器
 */

public final class WelcomePageAdapter extends PagerAdapter {

    private String[] imageAssets;

    private boolean showButtons = false;
    /**
     * These listeners are built once and shared by every page, since the handlers use only the
     * clicked view.
     */
    private View.OnClickListener punchReadingClickListener = v -> onPunchReadingClick(v);
    private View.OnClickListener homePageClickListener = v -> onHomePageClick(v);

    public void setImages(String[] imageAssets, boolean showButtons) {
        this.imageAssets = imageAssets;
        this.showButtons = showButtons;
    }

    @Override
    public int getCount() {
        return imageAssets == null ? 0 : imageAssets.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_welcome_page, null);
        ImageView ivWelcomePage = (ImageView) view.findViewById(R.id.welcome_image);
        if (position < imageAssets.length) {
            OfflineResourceUtil.displayImage(ivWelcomePage, "assets://image/" + imageAssets[position]);
        }

        View toPunchReading = view.findViewById(R.id.tv_to_punch_reading);
        View toHomePage = view.findViewById(R.id.tv_to_home_page);
        // With three images, only position 2 shows the buttons; a single image shows them on its
        // only page.
        if (position == getCount() - 1) {
            // findViewById returns null when the layout lacks an id, so each button is touched
            // only if present.
            if (toPunchReading != null) {
                toPunchReading.setVisibility(View.VISIBLE);
                toPunchReading.setOnClickListener(punchReadingClickListener);
            }
            if (toHomePage != null) {
                toHomePage.setVisibility(View.VISIBLE);
                toHomePage.setOnClickListener(homePageClickListener);
            }
        } else {
            if (toPunchReading != null) {
                toPunchReading.setVisibility(View.GONE);
            }
            if (toHomePage != null) {
                toHomePage.setVisibility(View.GONE);
            }
        }

        container.addView(view);
        return view;
    }

    private static void onPunchReadingClick(View v) {
        // Without a network the splash stays open and a toast explains why; otherwise the
        // punch-reading screen opens and the current activity closes.
        if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
            ToastUtils.showToast(R.string.network_instability);
        } else {
            PunchReadingActivity.openFromSplash(v.getContext(), 0L);
            Activity activity = ActivityUtils.getActivity(v);
            if (activity != null) {
                activity.finish();
            }
        }
    }


    private static void onHomePageClick(View v) {
        Intent intent = new Intent();
        intent.setClass(v.getContext(), MainActivity.class);
        v.getContext().startActivity(intent);
        Activity activity = ActivityUtils.getActivity(v);
        if (activity != null) {
            // The slide transition is set right after startActivity and before finish, so it
            // applies to this switch.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            activity.finish();
        }
    }
}
