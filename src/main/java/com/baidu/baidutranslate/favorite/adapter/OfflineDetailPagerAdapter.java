/*
 * Provides two fixed tabs for one offline data package: a detail-info page and an examples page.
 * Both fragments are built from the same OffLineData in the constructor, and tab titles come from
 * a string array resource.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.fragment.OfflineDetailInfoFragment;
import com.baidu.baidutranslate.fragment.OfflineExamplesFragment;
import com.baidu.rp.lib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据包 释义 例句 切换界面adapter
 */
public final class OfflineDetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * 标签数据
     */
    private String[] titles;

    /**
     * 各标签对应的页面
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * 构造
     *
     * @param fm    FragmentManager
     * @param ctx   上下文环境
     * @param data  离线数据包
     */
    public OfflineDetailPagerAdapter(FragmentManager fm, Context ctx, OffLineData data) {
        super(fm);
        // List order fixes the tab mapping: position 0 is the info page and position 1 is the
        // examples page.
        fragments.add(OfflineDetailInfoFragment.newInstance(data));
        fragments.add(OfflineExamplesFragment.newInstance(data));

        titles = ctx.getResources().getStringArray(R.array.offline_detail_title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the titles array rather than the fragment list, so getItem can only
        // reach the two fragments above.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
