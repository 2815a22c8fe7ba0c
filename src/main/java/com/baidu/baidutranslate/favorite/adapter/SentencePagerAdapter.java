/*
 * Shows SentenceSecondFragment pages in a ViewPager without a fragment container. Each fragment is
 * added to the FragmentManager without a view container the first time it is needed, and its root
 * view is inserted into the pager directly and used as the page key. Fragments and titles are
 * looked up by position as SparseArray keys, so both are expected to be keyed 0 through
 * getCount()-1.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.fragment.SentenceSecondFragment;

public final class SentencePagerAdapter extends PagerAdapter {

    private FragmentManager fragmentManager;

    private SparseArray<SentenceSecondFragment> fragments;

    private SparseArray<String> titles;

    public SentencePagerAdapter(SparseArray<String> titles, SparseArray<SentenceSecondFragment> fragments, FragmentManager fragmentManager) {
        this.titles = titles;
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the fragments' root views, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the pager; the fragment stays added, so instantiateItem can later
        // re-insert the same view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SentenceSecondFragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();

            // Runs the add immediately, so the fragment can create its view before getView is read
            // below.
            fragmentManager.executePendingTransactions();
        }
        // The parent check avoids adding a view that is already attached to a container.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
