/*
 * Drives app startup for the main screen. The constructor fetches the AppPreferences and DataStore
 * singletons. prepare does the quick first-run work, binds FeedBackService and registers a
 * connectivity receiver, then queues initApp on an idle handler so heavy setup waits for the main
 * thread. release undoes the binding and registration using the flags set in prepare. The callback
 * classes in this package work through currentContext, settings, statsManager and the static
 * handleUpdate.
 */
package com.baidu.baidutranslate.startup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.b.b.UpdateConfig;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.util.net.NetworkStateReceiver;
import com.baidu.baidutranslate.favorite.data.FavoriteDaoExtend;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.offline.WalletListener;
import com.baidu.baidutranslate.router.push.PushServiceHolder;
import com.baidu.baidutranslate.service.FeedBackService;
import com.baidu.baidutranslate.util.AppInitializer;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.AppWarmup;
import com.baidu.baidutranslate.util.DataStore;
import com.baidu.baidutranslate.util.IdleHandlerUtil;
import com.baidu.baidutranslate.util.NetworkConfigSync;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.SplashItemLoader;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.baidutranslate.util.ufo.UfoResumeCallback;
import com.baidu.baidutranslate.widget.SearchNotifier;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.te.iol8.telibrary.core.IolManager;

import java.util.Locale;

public final class MainPresenter extends SoftPresenter<StartupContract.View2>
        implements StartupContract.Presenter {
    /**
     * Set only after the bind from prepare connects with a FeedBackService.LocalBinder; null until
     * then.
     */
    protected FeedBackService feedBackService;
    private NetworkStateReceiver networkReceiver;
    /**
     * These flags record whether bindService and registerReceiver ran, so release only undoes what
     * prepare actually did. Unbinding or unregistering something that was never set up throws
     * IllegalArgumentException.
     */
    private boolean feedBackBound;
    private boolean networkRegistered;

    /**
     * Binders of any other type are ignored, leaving feedBackService null. A disconnect leaves the
     * last service reference in place.
     */
    ServiceConnection feedBackConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            if (service instanceof FeedBackService.LocalBinder) {
                feedBackService = ((FeedBackService.LocalBinder) service).getService();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Package-visible so ConfigFetchCallback can reach them; both are filled in the constructor.
     */
    AppPreferences settings;
    DataStore statsManager;

    /**
     * Both fields are still null when this body runs, so the singletons are always fetched.
     * currentContext may already return null here if the view is gone.
     */
    public MainPresenter(StartupContract.View2 view) {
        super(view);
        if (settings == null) {
            settings = AppPreferences.getInstance(currentContext());
        }
        if (statsManager == null) {
            statsManager = DataStore.getInstance(currentContext());
        }
    }

    /**
     * Returns null when there is no view reference or the view has been collected; most callers
     * check for this before using the result.
     */
    final Context currentContext() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }
        return viewRef.get().getContext();
    }

    /**
     * Runs on the background thread that initApp starts. Any exception, including one from a
     * missing view, is printed and swallowed. The low-importance channel "bdTransChannel" is
     * created only on Android 8.0 (API 26) and above, where notification channels exist.
     */
    private void initNotifications() {
        try {
            Context context = viewRef.get().getContext();
            String channelName = context.getString(R.string.app_name);
            String description = context.getString(R.string.notification_channel_desc);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel("bdTransChannel",
                        channelName, importance);
                mChannel.setDescription(description);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            SearchNotifier.showSearchNotification(currentContext());

            // Re-applies the enabled state only when push is already on.
            if (PushServiceHolder.getInstance().isPushEnabled()) {
                PushServiceHolder.getInstance().setPushEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void prepare() {
        settings.clearPushPassageId();
        settings.setFromMaxInput(true);

        AppInitializer.init(currentContext());
        //bind FeedBackService service
        if (currentContext() != null) {
            // BIND_AUTO_CREATE starts FeedBackService if needed, and feedBackConnection receives
            // the binder asynchronously.
            Intent intent = new Intent(currentContext(), FeedBackService.class);
            currentContext().bindService(intent, feedBackConnection, Context.BIND_AUTO_CREATE);
            feedBackBound = true;
        }

        // Zero means no first sign date is stored, so only the first launch records the current
        // time.
        if (settings.getSignFirstDate() == 0) {
            settings.setSignFirstDate(System.currentTimeMillis());
        }
        // 判断英文用户是否打开拼音开关，如果打开则累加一次
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // The settings service comes from ARouter. When it is missing, the whole pinyin block is
        // skipped and the switch is not marked.
        ISettingConfigService serviceSetting = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
        if (serviceSetting != null) {
            AppPreferences appSetting = settings;
            // For region "0" with the switch never set, a Chinese default locale sets "0", and any
            // other locale logs a stats event and sets "1". For region "1", the "zh" pronunciation
            // hint is cleared instead.
            if (appSetting != null &&
                    /* 没有设置过拼音开关 */!appSetting.isSetAlphoneticSwitch() &&
                    serviceSetting.getRegion().equals("0")) {
                // 中文系统默认关闭  其它默认打开
                if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    serviceSetting.setLanguage("0");
                } else {
                    StatService.onEvent(currentContext(), "system_auto_pinyin", "[拼音]检测到系统语言为英文自动打开拼音开关的次数");
                    serviceSetting.setLanguage("1");
                }
            } else if (settings != null && !settings.isSetAlphoneticSwitch() &&
                    /* 没有设置过拼音开关 */serviceSetting.getRegion().equals("1")) {
                settings.clearPronunciationNotesHint("zh");
            }
            // 标记已经设置过拼音开关
            if (settings != null) {
                // Marked whenever the service exists, so on later launches isSetAlphoneticSwitch
                // reads true and both branches are skipped.
                settings.markSetAlphoneticSwitch();
            }
        }

        // Defers initApp until the main thread is idle, so the first screen can render before the
        // slow setup runs.
        IdleHandlerUtil.addIdleHandler(() -> {
            /*首页耗时操作*/
            initApp();
            return false;
        });
        // Network State Receiver
        networkReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Context mContext = currentContext();
        if (null != mContext) {
            mContext.registerReceiver(networkReceiver, filter);
            networkRegistered = true;
        }
    }

    /**
     * Starts all deferred startup work and always returns false. Each step that needs the view
     * context checks currentContext again, since the view may be gone by the time this runs. Steps
     * that use the application object run regardless.
     */
    private boolean initApp() {
        // 放到后台线程做
        new Thread(() -> initNotifications()).start();
        if (null != currentContext()) TranslateApi.queryActivity(currentContext(), new QueryPrefsCallback(this));
        // ocr 搜索
        if (null != currentContext()) TranslateApi.queryOcrActivity(currentContext(), new SearchPrefsCallback(this));
        // Config sync runs only when NetworkUtil reports network type 1.
        if (currentContext() != null && NetworkUtil.getNetworkType(currentContext()) == 1) {
            NetworkConfigSync.sync(currentContext());
        }
        // Three favorite maintenance passes run in this order on the calling thread.
        if (currentContext() != null) {
            FavoriteDaoExtend.updateAuto(currentContext());
            FavoriteDaoExtend.checkFavLang(currentContext());
            FavoriteDaoExtend.delEmptyFav(currentContext());
        }
        // statsManager load happens only when the DataStore singleton was obtained in the
        // constructor.
        if (null != statsManager) {
            statsManager.load();
        }
        // Google Play 渠道不检查更新
        if (null != currentContext() && !"googleplay".equals(ActivityUtil.getChannel())) {
            UpdateChecker.checkUpdate(currentContext(), new UpdateCheckListener(this));
            com.baidu.baidutranslate.common.api.TranslateApi.checkUpdate(currentContext(), new ConfigFetchCallback(this));
            FreeFlowManager.getInstance().promptFreeFlowWorking();
        }
        // 拉取视觉化开屏广告资源
        if (null != currentContext()) {
            SplashItemLoader.loadSplashItems(currentContext());
        }
        //执行预加载任务列表.
        new AppWarmup();

        // From here on, setup uses the application object instead of the view context.
        BaseApplication application = App.getBaseApplication();

        // 初始化崩溃统计
        CrabSDK.init(application, "YOUR_CRAB_APP_KEY");
        /*设置渠道*/
        CrabSDK.setChannel(ActivityUtil.getChannel());
        // Crash reports upload only over Wi-Fi and SDK logging is off; the user name is attached
        // only when an account is signed in.
        CrabSDK.setUploadCrashOnlyWifi(true);
        CrabSDK.setEnableLog(false);
        if (SapiAccountManager.getInstance().isLogin()) {
            CrabSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
        }

        // 初始化mtj
        StatService.start(application);

        // 初始化二维码
        if (null != application) {
            // Copies the screen metrics into zxing's static DisplayUtil fields, also converting
            // width and height to dip; skipped when there is no application.
            DisplayMetrics dm = application.getResources().getDisplayMetrics();
            com.uuzuche.lib_zxing.DisplayUtil.density = dm.density;
            com.uuzuche.lib_zxing.DisplayUtil.densityDPI = dm.densityDpi;
            com.uuzuche.lib_zxing.DisplayUtil.screenWidthPx = dm.widthPixels;
            com.uuzuche.lib_zxing.DisplayUtil.screenHightPx = dm.heightPixels;
            com.uuzuche.lib_zxing.DisplayUtil.screenWidthDip = com.uuzuche.lib_zxing.DisplayUtil.px2dip(application, dm.widthPixels);
            com.uuzuche.lib_zxing.DisplayUtil.screenHightDip = com.uuzuche.lib_zxing.DisplayUtil.px2dip(application, dm.heightPixels);
        }

        // 初始化意见反馈
        UfoSDK.init(application);
        // 设置标题字体颜色
        UfoSDK.setTitleTextColor(Color.BLACK);
        // 设置‘意见反馈’文字按钮的颜色
        UfoSDK.setRightBtnTextColor(Color.BLACK);
        UfoSDK.setResumeCallBack(new UfoResumeCallback(application));


        // 初始化人工翻译
        IolManager.getInstance().init(application, HumanTransConstants.appKey, HumanTransConstants.appSecret,
                OfflineResourceUtil.getHumanTransDir(application),
                OfflineResourceUtil.getHumanTransDir(application));
        // The production endpoint is set first; on the beta channel with the debug switch on, the
        // next step overrides it with the test environment.
        IolManager.getInstance().changeUrl(com.te.iol8.telibrary.config.ApiConfig.EnvType.Product);

        // 公测且发现中人工翻译开关
        AppPreferences transPrefs = AppPreferences.getInstance(application);
        if ("beta".equals(ActivityUtil.getChannel()) && transPrefs.isDebugTransn()) {
            IolManager.getInstance().changeUrl(com.te.iol8.telibrary.config.ApiConfig.EnvType.Test204);
        }
        // 公测且发现中百度钱包开关
        AppPreferences payPrefs = AppPreferences.getInstance(application);
        if ("beta".equals(ActivityUtil.getChannel()) && payPrefs.isDebugBaiduPay()) {
            // The same beta-channel rule turns on wallet debug mode and the QA pass domain before
            // initWallet runs.
            BaiduWalletDelegate.getInstance().setDebugOn(application, true);
            BaiduWalletDelegate.getInstance().setPassDomain(Domain.DOMAIN_QA);
        }
        // 百度钱包
        BaiduWallet.getInstance().initWallet(new WalletListener(application),
                application, "bdfanyi");
        return false;
    }

    @Override
    public final void release() {
        // currentContext must be non-null whenever either flag is set, because it is dereferenced
        // directly. SoftPresenter.release is called last, after the view context is no longer
        // needed here.
        if (feedBackBound) {
            currentContext().unbindService(feedBackConnection);
            feedBackBound = false;
        }
        if (null != networkReceiver && networkRegistered) {
            currentContext().unregisterReceiver(networkReceiver);
            networkRegistered = false;
        }
        settings.setFromMaxInput(true);
        super.release();
    }

    /**
     * Called from UpdateCheckListener on the main thread. Returns without acting when the result,
     * or any of its bundle, config or info, is null, or when UpdateChecker reports that updates
     * are blocked. Any prompt other than "0" shows the update through the view, if the view still
     * exists.
     */
    static void handleUpdate(MainPresenter presenter, UpdateChecker.Result updateResult) {
        Logger.logInfo("hasUpdate");
        if (null != updateResult) {

            com.baidu.b.b.UpdateBundle bundle = updateResult.getBundle();
            UpdateConfig remoteConfig = updateResult.getConfig();
            AppUpdateInfo appUpdateInfo = updateResult.getInfo();
            if (null == bundle || null == remoteConfig
                    || null == appUpdateInfo) return;

            // 无弹窗更新检测
            if (UpdateChecker.isUpdateBlocked(presenter.currentContext())) {
                return;
            }

            // When prompt is "0", the saved update state is cleared and
            // ApiResponse("update_info_finish") goes to the event bus instead of the dialog.
            if ("0".equals(remoteConfig.prompt)) {
                DataStore.getInstance(presenter.currentContext()).clearUpdateState();
                org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("update_info_finish"));
                return;
            }

            if (presenter.viewRef.get() != null) {
                presenter.viewRef.get().showUpdate(updateResult);
            }
        }
    }
}
