package com.baidu.baidutranslate.feed;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;

/**
 * ARouter provider that opens the detail screen for one daily-picks entry.
 */
public interface IFeedDetailJumpProvider extends IProvider {
    void jumpToDetail(Context context, DailyPicksData data);
}
