/*
 * Inflates the image-selection layout and returns it unchanged; it reads no arguments, binds no
 * views and keeps no state.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;

/**
 * 人工翻译选择图片的Fragment
 */
public class HumanTransSelectPicFragment extends IOCFragment {

    /**
     * Only forwards to the base class; nothing is prepared before the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_human_trans_select_pic, container, false);
        return rootView;
    }

}
