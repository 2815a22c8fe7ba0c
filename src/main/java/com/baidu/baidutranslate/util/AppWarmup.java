/*
 * Constructing it starts a named background thread that opens the main DAO session and the history
 * DAO, so both databases are ready before they are used.
 */
package com.baidu.baidutranslate.util;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.data.DaoFactory;

/**
 * 首页空闲时的预加载: 在后台线程打开本地数据库, 首次查词或读历史时不用再等.
 */
public final class AppWarmup implements Runnable {

    public AppWarmup() {
        // The thread starts in the constructor, so each new AppWarmup starts one thread.
        new Thread(this, "AppWarmup").start();
    }

    @Override
    public void run() {
        DaoFactory.getDaoSession(App.getAppContext());
        com.baidu.baidutranslate.common.data.DaoFactory.getHistoryDao(App.getAppContext());
    }
}
