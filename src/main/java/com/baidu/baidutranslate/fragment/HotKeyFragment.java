package com.baidu.baidutranslate.fragment;

import com.baidu.rp.lib.base.BaseFragment;

/**
 * 热词页面
 */
public class HotKeyFragment extends BaseFragment {
}
