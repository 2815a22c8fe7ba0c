/*
 * A fragment that adds no behaviour of its own and leaves view creation entirely to BaseFragment.
 */
package com.baidu.baidutranslate.arface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.rp.lib.base.BaseFragment;

public class VideoPreviewControllerFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
