/*
 * Deprecated vocabulary-book page whose whole view is a ViewPager filled by NewWordPagerAdapter.
 * Unlike the pages above, it builds its view in onCreateView rather than calling setContentView in
 * onCreate.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.favorite.adapter.NewWordPagerAdapter;

/**
 * 生词本界面
 */
@Deprecated
public class NewWordFragment extends IOCFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_new_word, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        // A new adapter is built each time the view is created and is not kept in a field.
        NewWordPagerAdapter adapter = new NewWordPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);
        return v;
    }

}
