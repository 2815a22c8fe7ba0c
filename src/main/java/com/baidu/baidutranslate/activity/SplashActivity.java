/*
 * Runs the launch screen: it gates start-up on the privacy agreement, then does one-time data
 * setup and sends a first-time user to the welcome flow or shows a server-configured splash image
 * for a three-second countdown before opening MainActivity. onCreate either calls initApp directly
 * or shows PrivacyDialog, whose agree callback calls initApp later, so view binding, migrations
 * and the dictionary copy all wait for consent. The screen is left through the countdown's end,
 * the skip button, a tap on the splash image followed by an EventBus jump-success event, or an
 * immediate jump when there is no ad to show. The countDownTimer field is shared by these paths
 * and is cancelled so that a pending onFinish does not open MainActivity on top of another page.
 */
package com.baidu.baidutranslate.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.view.CenteredMessageDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.model.SplashItem;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.favorite.helper.FavoriteGroupHolder;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.migration.LegacyFavoriteMigrator;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.service.ClipboardManagerService;
import com.baidu.baidutranslate.service.FloatWindowService;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.util.AgreementHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.DatabaseMigrator;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.SplashItemLoader;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.PrivacyDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.ActivityTracker;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseObserveActivity implements View.OnClickListener, PrivacyDialog.PrivacyCallback {

    /**
     * Default icon area, shown until showSplashAd finds an ad image to display in its place.
     */
    private View splashIconFrame;
    private ImageView splashImage;
    private TextView skipAdText;
    private ImageView adTagView;
    /**
     * Created by startCountDown and stays null until an ad is shown, so every use checks for null
     * first.
     */
    private CountDownTimer countDownTimer;

    private ViewGroup bottomSloganLayout; // 闪屏底部品牌slogan区

    private AppPreferences appSettings;
    /**
     * Set in showSplashAd; onClick returns early while it is still null.
     */
    private SplashItem splashItem; // 闪屏物料

    /**
     * Kept as a field so the disagree reminder can show the same dialog again.
     */
    PrivacyDialog splashDialog; // 隐私弹窗

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);
        appSettings = AppPreferences.getInstance(this);

        // Registered before the privacy branch so onJumpSuccess can finish this screen on either
        // path; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // 同意隐私条款，正常流程
        if (appSettings.isPrivacyLaunch()) {
            initApp();
        } else {
            splashDialog = PrivacyDialog.createLaunch(this);
            splashDialog.setCallback(this);
            splashDialog.show();
        }

        // Runs on both branches, before the user has answered the dialog.
        StatsReporter.init(this);
    }

    /**
     * 初始化数据和加载
     */
    private void initApp() {
        // Must run first, because showSplashAd uses the views that initViews binds.
        initViews();
        updateLaunchState();
        LegacyFavoriteMigrator.migrateLegacyHistory(this);
        FavoriteGroupHolder.getInstance().ensureDefaultGroup(this);
        DatabaseMigrator.getInstance(this).migrateFavorite2IfNeeded();
        // 更新后台刷新免流量状态
        FreeFlowManager.getInstance().refreshFreeFlowStatus(this);
        // 统一处理词典
        initDictionaryCheck();

        // 还没同意隐私条款，弹框隐私弹窗
        if (!appSettings.isPrivacyLaunch()) {
            splashDialog = PrivacyDialog.createLaunch(this);
            splashDialog.setCallback(this);
            splashDialog.show();
        } else {
            // A first start goes to the welcome page and never shows the ad.
            if (TranslatePrefs.getInstance(this).isFirstStart()) {
                // 首次启动
                jumpToWelcome();
            } else {
                showSplashAd();
            }
        }

        // 尚未记录时记录启动时间
        if (appSettings.getLastLaunchTime() == -1) {
            appSettings.setLastLaunchTime(System.currentTimeMillis());
        }
    }

    /** 词典状态处理 */
    private void initDictionaryCheck() {
        TranslateHelper.copySentenceDbAsync(this, (current, total) -> onSyncStarted(current, total));

        // 根据本地词库文件是否存在选择复制方式
        File file = new File(OfflineResourceUtil.getDataRoot(this) + "/dict_local", "dict_local.db");
        if (file.exists()) {
            TranslateHelper.copyDictDbAsync(this, (current, total) -> {
                // current equal to total marks a finished copy; resetting the DAO session makes
                // later dictionary queries open the copied file.
                if (current == total) {
                    // 复制完成后重置词典DAO会话
                    DaoFactory.resetDictDaoSession();
                }
            });
        } else {
            TranslateHelper.runDictCopy(this, (current, total) -> onSyncDone(current, total));
        }
    }

    private static void onSyncStarted(long current, long total) {}

    private static void onSyncDone(long current, long total) {}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 关闭悬浮球视图
        Intent intent = new Intent(this, FloatWindowService.class);
        // Stopped on every resume, so the floating window service is not running while this screen
        // is in front.
        stopService(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 当activity被回收时，释放图片内存
        ImageLoader.getInstance().clearMemoryCache();
        EventBus.getDefault().unregister(this);
        // Cancelling stops a pending onFinish from calling jumpToMain after this screen is gone.
        if (countDownTimer!= null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        splashIconFrame = findViewById(R.id.frame_splash_icon);
        bottomSloganLayout = (ViewGroup) findViewById(R.id.layout_bottom_slogen);
        skipAdText = (TextView) findViewById(R.id.jump_ad_text);
        splashImage = (ImageView) findViewById(R.id.splashes);
        adTagView = (ImageView) findViewById(R.id.ad_tag);

        skipAdText.setOnClickListener(this);
        // Icon visible and image hidden is the starting state, which showSplashAd later swaps.
        splashIconFrame.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.GONE);
    }

    /**
     * 闪屏广告的展现
     */
    private void showSplashAd() {
        // With no item or an empty image URL, the app goes straight to MainActivity and no
        // countdown starts.
        splashItem = SplashItemLoader.load(this);
        if (splashItem == null || TextUtils.isEmpty(splashItem.getUrl())) {
            jumpToMain();
            return;
        }
        // The show count is stored per token, so an item with a new token starts its own count.
        int showCount = appSettings.getAdShowCount(splashItem.getToken());
        // count 不为 -1 时进行频次控制，展示次数达到 count 后不再展示
        if(splashItem.getCount() != -1 && showCount >= splashItem.getCount()){
            jumpToMain();
            return;
        }

        splashImage.setVisibility(View.VISIBLE);
        splashImage.setOnClickListener(SplashActivity.this);
        // Caches both the source and the decoded image on disk, so later launches can show the
        // same URL without downloading it again.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(SplashActivity.this).load(splashItem.getUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable o, Object m, Target<Drawable> t, DataSource d, boolean f) {
                // 图片加载成功后才计数
                appSettings.setAdShowCount(splashItem.getToken(), showCount + 1);
                // Returning false lets Glide go on to set the drawable into splashImage.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException qVar, Object m, Target<Drawable> t, boolean f) {
                return false;
            }
        }).apply(options).into(splashImage);

        int type = splashItem.getType();
        // Type 1 is the variant with a skip button; any other type shows neither the skip text nor
        // the ad tag.
        boolean isWarmSplashVE = type == 1;
        if (isWarmSplashVE) {
            StatService.onEvent(this, "ad_server_appear", "[广告]闪屏展现服务器配置的内容的次数 有跳过按钮");
        } else {
            StatService.onEvent(this, "ad_server_appear", "[广告]闪屏展现服务器配置的内容的次数 无跳过按钮");
        }
        // "0" reports a display; onClick sends "1" for a tap.
        reportAdEvent("0");
        splashIconFrame.setVisibility(View.GONE);
        splashImage.setVisibility(View.VISIBLE);
        if (isWarmSplashVE) {
            skipAdText.setVisibility(View.VISIBLE);
            // The ad tag appears only when the item's adType is 1.
            adTagView.setVisibility(splashItem.getAdType() == 1 ? View.VISIBLE : View.GONE);
        } else {
            skipAdText.setVisibility(View.GONE);
            adTagView.setVisibility(View.GONE);
        }
        // 大图样式隐藏下方品牌slogan
        if (type != 0 && splashItem.getShowType() == 1) {
            bottomSloganLayout.setVisibility(View.GONE);
        }

        // The countdown starts at once and does not wait for the image to finish loading.
        startCountDown();
    }

    /** 开始倒计时 */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Three seconds in total, ticking every 100 ms so that the label changes promptly when a
        // whole second passes.
        countDownTimer = new CountDownTimer(3000L, 100) {

            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 2950 ms gives 2 plus 1 for the
                // remainder, so 3, while exactly 2000 ms gives 2.
                int seconds = (int) (millisUntilFinished / 1000L);
                if (millisUntilFinished % 1000L != 0) {
                    seconds += 1;
                }
                if (skipAdText != null) {
                    skipAdText.setText(getString(R.string.splash_skip, seconds));
                }
                Logger.logInfo("剩余时间：" + seconds);
            }

            public void onFinish() {
                jumpToMain();
            }

        };
        countDownTimer.start();
    }

    /** 更新启动信息 */
    private void updateLaunchState() {
        // 记录启动时间
        appSettings.setAppStartTime(System.currentTimeMillis() / 1000);

        ActivityTracker.setTimeoutActivity(getClass());

        // 开启剪切板服务
        if (appSettings.isPickWord()) {
            ClipboardManagerService.startClipboardService(this);
        }
        final int initialVersion = appSettings.getInitialVersion();
        // -1 means no initial version is stored yet, so it is written only once.
        if (initialVersion == -1) {
            appSettings.setInitialVersion();
        }

        // 版本变化时更新记录的版本号
        int lastVersion = appSettings.getLastVersion();
        // Any stored value other than 121 triggers setLastVersion.
        if (lastVersion != 121) {
            appSettings.setLastVersion();
        }
    }

    /** 跳转主流程 */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes the activities above
        // it instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        // Called after finish so the switch to MainActivity happens without an animation.
        overridePendingTransition(0, 0);
    }

    /** 跳转引导页面 */
    private void jumpToWelcome() {
        ARouter.getInstance().build("/welcome/activity")
                .withTransition(R.anim.in_from_right, R.anim.out_to_left)
                .navigation(this);
        // Finished right after navigating, so pressing back on the welcome page does not return to
        // this screen.
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_ad_text: // 跳过广告
                StatService.onEvent(this, "ad_splashscreen_skip", "[广告]闪屏广告点击“跳过”按钮的次数");
                jumpToMain();
                break;
            case R.id.splashes: // 点击闪屏数据

                if (splashItem == null) {
                    return;
                }
                StatService.onEvent(this, "ad_server_click", "[广告]闪屏点击服务器配置的内容的次数");
                // The tap is reported before the network check, so it is counted even when no page
                // opens.
                reportAdEvent("1");
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtils.showShort(R.string.network_unavailable_check);
                    return;
                }
                // 标识是否进行了页面跳转
                boolean isJump = false;
                // atype picks the target page: 10 opens a daily pick; 12 to 14 open an activity
                // page; 15 opens punch reading; 16 opens a topic; 17 to 19 play a video; 22 opens
                // the skin center; 11 and any other value open the jump URL.
                switch (splashItem.getAtype()) {
                    case 10:
                        DailyPicksDetailFragment.openPicksFromSplash(this, splashItem.getPassageId());
                        isJump = true;
                        break;
                    case 11:
                        if (!TextUtils.isEmpty(splashItem.getJumpUrl())) {
                            ActivityDetailFragment.startFromSplash(this,
                                    splashItem.getJumpTitle(), splashItem.getJumpUrl());
                            isJump = true;
                        }
                        break;
                    case 12:
                    case 13:
                    case 14:
                        DailyPicksDetailFragment.openActivityFromSplash(this, splashItem.getPassageId());
                        isJump = true;
                        break;
                    case 15:
                        PunchReadingActivity.openFromSplash(this, splashItem.getPassageId());
                        isJump = true;
                        break;
                    case 16:
                        // 话题详情页
                        TopicDetailActivity.startFromSplash(this, String.valueOf(splashItem.getTopicID()));
                        isJump = true;
                        break;
                    case 17:
                    case 18:
                    case 19:
                        startVideoPlay(splashItem);
                        isJump = true;
                        break;
                    case 22:
                        // 皮肤中心
                        Bundle bundle = new Bundle();
                        bundle.putString("page", "page_from_splash");
                        PageNavigator.navigate(this, "/skin_center/home", bundle);
                        isJump = true;
                        break;
                    default:
                        // 其他类型按跳转链接打开
                        if (!TextUtils.isEmpty(splashItem.getJumpUrl())) {
                            ActivityDetailFragment.startFromSplash(this,
                                    splashItem.getJumpTitle(), splashItem.getJumpUrl());
                            isJump = true;
                        }
                        break;
                }
                // Cancelling keeps the timer from opening MainActivity over the page just
                // launched; this screen itself stays until onJumpSuccess finishes it.
                if (isJump && countDownTimer != null) {
                    // 仅在进行了跳转的情况下取消计时
                    countDownTimer.cancel();
                }
                break;
        }
    }

    private void startVideoPlay(SplashItem splashItem) {
        // Passes atype, the passage id and the topic id as strings, tagged "splash" as the source.
        VideoDataConfig video
                = VideoDataConfig.createBasic(splashItem.getAtype(), String.valueOf(splashItem.getPassageId()),
                String.valueOf(splashItem.getTopicID()));
        VideoExtraConfig extra = new VideoExtraConfig("splash");
        VideoPlayConfig config = VideoPlayConfig.create(video, extra);
        VideoPlayActivity.startVideoPlay(this, config);
    }

    /**
     * 接收跳转成功后事件通知
     *
     * @param result 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpSuccess(ApiResponse result) {
        String key = result.getKey();
        // Only this key closes the screen; any other ApiResponse posted on the bus is ignored
        // here.
        if ("splash_oage_jump_success".equals(key)) {
            // 收到跳转成功事件后关闭闪屏页面
            finish();
        }
    }

    /**
     * 上报广告展现/点击数据
     */
    private void reportAdEvent(String type) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The key is "900" followed by the month, the day of month and the type, none of them
            // padded: a tap on 5 March gives "900351".
            String key = "900" + month + day + type;
            TranslateApi.sendStatLog("adId", key, 11, null, null, new SimpleCallback() {

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 用户同意 */
    @Override
    public void onPublished() {
        StatService.onEvent(SplashActivity.this, "shouye_remind", "[首页]出现隐私浮层的点击次数  同意");
        // Recorded before initApp, which checks the same consent flag.
        appSettings.markPrivacyLaunch();
        AgreementHelper.applyAgreement(getApplicationContext());
        // 同意隐私政策后告知账号SDK用户已同意协议
        SapiAccountManager.getInstance().getConfignation().setAgreeDangerousProtocol(true);
        initApp();
    }

    /** 用户不同意 */
    @Override
    public void onDisagree() {
        StatService.onEvent(SplashActivity.this, "shouye_remind", "[首页]出现隐私浮层的点击次数  不同意");
        // Not cancelable, so the user has to pick one of the two buttons.
        CenteredMessageDialog dialog = new CenteredMessageDialog(this, 0);
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.kindly_remind);
        dialog.setDescription(R.string.privacy_second_hint);
        dialog.setPositiveText(R.string.funny_i_konw);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                // The positive button reopens the original privacy dialog so the user can answer
                // again; the negative button finishes this screen.
                if (splashDialog != null) {
                    splashDialog.show();
                }
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        dialog.show();
    }

}
