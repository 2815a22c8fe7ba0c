/*
 * ARouter service registered at "/reading/bridge" that passes a page key to a new ReadingDialog,
 * which fetches the daily reading for it.
 */
package com.baidu.baidutranslate.reading.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.IReadingBridgeProvider;
import com.baidu.baidutranslate.reading.dialog.ReadingDialog;

/**
 * 阅读跳转服务实现类：向服务端查询该页面的问卷，有则弹出提示
 */
@Route(path = "/reading/bridge")
public class ReadingBridgeProvider implements IReadingBridgeProvider {

    /**
     * No setup is needed when ARouter creates the provider.
     */
    @Override
    public void init(Context context) {

    }

    /** url is the page the prompt is asked for, e.g. "funscreen". */
    @Override
    public void openReading(Activity activity, String url) {
        // A fresh dialog is made for each call, bound to the given activity.
        new ReadingDialog(activity).fetchDailyReading(url);
    }
}
