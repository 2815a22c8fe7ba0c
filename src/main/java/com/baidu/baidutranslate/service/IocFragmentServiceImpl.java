/*
 * Opens a page chosen by a string name. openFragment compares the name with fixed keys. Most pages
 * go through IOCFragmentActivity.startPage with the given args, human translation and the punch
 * score ranking use their own launchers, and an unknown or null name does nothing.
 */
package com.baidu.baidutranslate.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.PickWordSettingFragment;
import com.baidu.baidutranslate.fragment.QuickSearchFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MyVideoFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.reading.dailyreading.punchscore.PunchReadingScoreFragment;

/**
 * 跳转ioc页面服务入口
 */

@Route(path = "/ioc/service")
public class IocFragmentServiceImpl implements IIocFragmentService {

	public IocFragmentServiceImpl() {
	}

	@Override
    public void init(Context context) {

    }

    @Override
    public final void openFragment(Context context, String fragmentName, Bundle args) {
        if ("fragment_human_trans".equals(fragmentName)) { // 跳转人工
            HumanTransConfig.getInstance();
            // When this flag is on, a reminder dialog is shown instead of the page, and args are
            // not used.
            if (HumanTransConfig.isHumanTransOpenNew()) {
                HumanTransConfig.getInstance().showRemindDialog(context);
            } else {
                HumanTransLauncher.start(context, args);
            }
        } else if ("fragment_pick_word".equals(fragmentName)) { // 抓词设置
            IOCFragmentActivity.startPage(context, PickWordSettingFragment.class, args);
        } else if ("fragment_quick_trans".equals(fragmentName)) { // 快速翻译
            IOCFragmentActivity.startPage(context, QuickSearchFragment.class, args);
        }else if ("fragment_setting_message".equals(fragmentName)) { // 设置消息列表
            IOCFragmentActivity.startPage(context, CommonWebFragment.class, args);
        } else if ("fragment_punch_reading_score".equals(fragmentName)) { // 打卡排行榜
            // This page needs a real Activity. If the context doesn't resolve to one, the request
            // is dropped without notice.
            Activity activity = ActivityUtils.getActivity(context);
            if (activity != null) {
                PunchReadingScoreFragment.start(activity, args);
            }
        } else if ("fragment_my_video".equals(fragmentName)) { // 趣配音我的视频
            // The passed args are ignored; this page always starts with null arguments.
            IOCFragmentActivity.startPage(context, MyVideoFragment.class, null);
        }
    }
}
