package com.baidu.baidutranslate.feed;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider that opens the detail screen for one feed entry (daily picks or a saved passage).
 */
public interface IFeedDetailJumpProvider extends IProvider {
    void jumpToFeedDetail(Context context, Object data);
}
