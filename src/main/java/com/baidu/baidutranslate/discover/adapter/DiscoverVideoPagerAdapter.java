/*
 * Supplies the discover pager with its pages. The constructor builds a list holding one recommend
 * fragment, and the pager reads its count, titles and fragments from that list by position. The
 * two forwarding methods look up the fragment at a position and either hand it a refresh callback
 * or ask whether its list has items. When the fragment there is not a recommend fragment, they do
 * nothing or return false.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.fragment.DiscoverRecommendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面适配器
 *
 */
public class DiscoverVideoPagerAdapter extends FragmentPagerAdapter{
    
    private Context context;
    private List<Fragment> fragments;
    
    public DiscoverVideoPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
        DiscoverRecommendFragment recommendFragment = new DiscoverRecommendFragment();
        // The list has exactly one entry, so getCount returns 1 and position 0 is the only index
        // that List.get accepts in getItem, setRefreshCallback and hasItems.
        fragments.add(recommendFragment);
    }
    
    @Override
    public int getCount() {
        if (fragments == null) return 0;
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int res;
        // Every position maps to the same string resource; without a context the title falls back
        // to the empty string.
        switch (position) {
            case 0:
                res = R.string.discover_recommend;
                break;
            default:
                res = R.string.discover_recommend;
                break;
        }
        return context != null ? context.getString(res) : "";
    }

    /**
     * 获取对应位置的fragment对象
     * @param position 对应索引位置
     * @return fragment对象
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 设置fragment中RecyclerView加载回调
     * @param position fragment的位置
     * @param callback 回调
     */
    public final void setRefreshCallback(int position, DiscoverRecommendFragment.RefreshCallback callback) {
        if (fragments != null) {
            // Handing over the callback also makes the fragment reload page one, since its
            // setRefreshCallback calls loadData(false, callback).
            Fragment fragment = fragments.get(position);
            if (fragment instanceof DiscoverRecommendFragment) {
                ((DiscoverRecommendFragment) fragment).setRefreshCallback(callback);
            }
        }
    }

    /**
     * fragment中是否有item
     * @param position fragment的位置
     */
    public final boolean hasItems(int position) {
        if (fragments != null) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof DiscoverRecommendFragment) {
                return ((DiscoverRecommendFragment) fragment).hasItems();
            }
        }
        return false;
    }
}
