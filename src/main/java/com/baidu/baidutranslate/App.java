package com.baidu.baidutranslate;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.util.NightModeManager;
import com.baidu.rp.lib.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: applies the stored day/night mode, sets up the process-wide libraries that the pages use
 * (the route table and the image loader) and hands the application object to the callers that ask for it statically.
 */
public class App extends BaseApplication {

    private static App instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NightModeManager.getInstance(this).applyNightMode();
        if (isDebuggable()) {
            ARouter.openDebug();
        }
        com.alibaba.android.arouter.register.RouteTables.register();
        ARouter.init(this);
        if (!ImageLoader.getInstance().isInited()) {
            // callers read loaded pictures back from the disk cache (GifImageView, the follow-reading pages)
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()).build());
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getApp() {
        return instance;
    }

    public static BaseApplication getBaseApplication() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }
}
