/*
 * Backs a two-tab detail screen for one OffLineData item: an info fragment and an example
 * fragment, both created in the constructor from the same data, with tab titles read from
 * R.array.offline_detail_title. getCount comes from the title array's length while getItem indexes
 * the two-element fragment list, so a title array with more than two entries would make getItem go
 * past the end of the list.
 */
package com.baidu.baidutranslate.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.fragment.OfflineDetailExampleFragment;
import com.baidu.baidutranslate.fragment.OfflineDetailInfoFragment;
import com.baidu.rp.lib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OfflineDetailPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    // tab栏标题集合
    private String[] titles;

    public OfflineDetailPagerAdapter(FragmentManager fm, Context context,
                                     OffLineData offLineData) {
        super(fm);
        // The order in which fragments are added sets the tab order (0 info, 1 examples), and the
        // entries in the title array must follow the same order.
        fragments.add(OfflineDetailInfoFragment.newInstance(offLineData));
        fragments.add(OfflineDetailExampleFragment.newInstance(offLineData));
        titles = context.getResources().getStringArray(R.array.offline_detail_title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Returns 0 only if titles is null; otherwise it returns the number of title entries.
        return titles == null ? 0 : titles.length;
    }

}
