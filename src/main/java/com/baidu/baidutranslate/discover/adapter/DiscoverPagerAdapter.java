/*
 * Backs the discover ViewPager with a fixed list holding a single RecommendFragment, created in
 * the constructor. Every position gets the same recommend title. The two helper methods reach into
 * the fragment at a position, either to start a refresh with a callback or to ask whether it
 * already has items.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    private Context context;

    public DiscoverPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
        // The list holds only this fragment, so only position 0 is valid; any other position
        // throws from List.get in getItem and in the helpers.
        fragments.add(new RecommendFragment());
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int resId = R.string.discover_recommend;
        // The title ignores position and falls back to an empty string when no context was given.
        return context != null ? context.getString(resId) : "";
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 设置 fragment 刷新回调
     */
    public void setFragmentCallback(int position, RecommendFragment.RecommendLoadCallback callback) {
        if (fragments == null) {
            return;
        }
        // Fragments other than RecommendFragment are skipped, and the callback is then never
        // passed on.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).refresh(callback);
        }
    }

    /**
     * fragment某个位置是否ready
     */

    public boolean isFragmentReady(int position) {
        if (fragments == null) {
            return false;
        }
        Fragment fragment = fragments.get(position);
        if (fragment instanceof RecommendFragment) {
            // Ready means the fragment reports that it already holds items.
            return ((RecommendFragment) fragment).hasItems();
        }
        return false;
    }
}
