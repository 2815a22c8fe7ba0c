/*
 * Page that only inflates the picture-selection layout; it has no arguments, listeners or state of
 * its own beyond what the PageFragment base provides.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;

/**
 * 人工翻译选择图片
 */
public class SelectPictureFragment extends PageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_select_pic, container, false);

        return contentView;
    }
}
