/*
 * Supplies a fixed pair of pages: position 0 is the hot-video list and position 1 the topic list,
 * titled from string resources. Each fragment is cached in a field, both when getItem creates it
 * and when instantiateItem returns it, so setEditMode and refresh can reach the live instances.
 * editMode is also stored, so a fragment created after setEditMode still receives the current
 * value. Positions other than 0 and 1 yield null fragments and the default title.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.content.Context;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.funnyvideo.fragment.HotVideosFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.TopicListFragment;

/**
 * 表演空间Pager适配器
 */
public class ActorParkPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held only to resolve page titles from string resources.
     */
    private Context context;

    private HotVideosFragment hotVideosFragment;
    private TopicListFragment topicListFragment;

    /**
     * Last value passed to setEditMode, applied to fragments that have not been created yet.
     */
    private boolean editMode;

    public ActorParkPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        context = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (hotVideosFragment == null) {
                hotVideosFragment = new HotVideosFragment();
                // Hot videos get editMode through setUserVisible, while the topic list below gets
                // it through setPullDownEnabled.
                hotVideosFragment.setUserVisible(editMode);
            }
            return hotVideosFragment;
        }

        if (position == 1) {
            if (topicListFragment == null) {
                topicListFragment = new TopicListFragment();
                topicListFragment.setPullDownEnabled(editMode);
            }
            return topicListFragment;
        }
        // getCount returns 2, so this branch is not reached by the pager.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Fragments restored by the fragment manager bypass getItem, so cache them here too.
        if (position == 0) {
            // The cast relies on the fragment at position 0 always being a HotVideosFragment, and
            // at position 1 a TopicListFragment.
            hotVideosFragment = (HotVideosFragment) item;
        } else if (position == 1) {
            topicListFragment = (TopicListFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.funny_videos_hot);
        } else if (position == 1) {
            return context.getString(R.string.funny_topic);
        } else {
            return super.getPageTitle(position);
        }
    }

    /**
     * Pushes the flag to any fragment already cached and keeps it for fragments getItem creates
     * later.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (hotVideosFragment != null) {
            hotVideosFragment.setUserVisible(editMode);
        }
        if (topicListFragment != null) {
            topicListFragment.setPullDownEnabled(editMode);
        }
    }

    /** 滚到列表顶部 */
    public final void refresh() {
        // A fragment that has not been created yet is skipped rather than created here.
        if (hotVideosFragment != null) {
            hotVideosFragment.scrollToTop();
        }
        if (topicListFragment != null) {
            topicListFragment.scrollToTop();
        }
    }
}
