/*
 * Runs the app's main screen: a bottom bar of five tab slots that swaps the home, word, result,
 * discover and mine fragments with hide and show transactions, and a hot-key button whose presses
 * drive a TabPanelController input panel and a radial ControllerView menu. Every incoming intent,
 * including links with the baidutranslate scheme turned into a Bundle, is delivered to the home
 * fragment through switchFragment. Tab moves go selectTab, then switchFragment, then
 * finishTabSwitch, which share selectedTabIndex, lastTabIndex and previousTabIndex. The panel
 * reports its state back through onStateChanged and delivers results through bindData. Lifecycle,
 * result and back-press events are forwarded to the current fragment and, while it is active, the
 * panel.
 */
package com.baidu.baidutranslate.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.Pageable;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.DownloadInfoDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.widget.FitWindowsFrameLayout;
import com.baidu.baidutranslate.daily.widget.MiniPlayerController;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.favorite.animation.AnimationConstants;
import com.baidu.baidutranslate.favorite.animation.FavoriteIconAnimator;
import com.baidu.baidutranslate.fragment.EmptyFragment;
import com.baidu.baidutranslate.home.homepage.FunctionsFragment;
import com.baidu.baidutranslate.home.homepage.HomeFragment;
import com.baidu.baidutranslate.home.widget.langbar.ResultDataListener;
import com.baidu.baidutranslate.home.widget.langbar.TabPanelController;
import com.baidu.baidutranslate.home.widget.transition.SuggestionTransition;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.pic.OcrWordActivity;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.startup.MainPresenter;
import com.baidu.baidutranslate.startup.StartupContract;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.util.ActivityConfigurator;
import com.baidu.baidutranslate.util.AppInitializer;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.baidutranslate.util.web.ClipboardLinkHelper;
import com.baidu.baidutranslate.widget.ControllerView;
import com.baidu.baidutranslate.widget.HotKeyView;
import com.baidu.baidutranslate.widget.UpdateDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.ActivityTracker;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.BundleUtils;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.MemoryMonitor;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Receives its presenter through register, update notices through showUpdate, panel state through
 * onStateChanged and result data through bindData.
 */
public class MainActivity extends BaseObserveActivity implements View.OnClickListener, Pageable,
        StartupContract.View2, TabPanelController.InputStateListener, ResultDataListener {

    private static final String TAG = "MainActivity";

    /**
     * When the intent's "page" extra equals this value, a back press on the home tab exits at once
     * instead of asking for a second press.
     */
    private static final String PAGE_NAME = "quicksearch";

    private View homeTabItem;
    private View favoriteTabItem;
    private View hotKeyTabItem;
    private View discoverTabItem;
    private View settingsTabItem;
    TextView homeTabText;
    TextView favoriteTabText;
    TextView discoverTabText;
    TextView settingsTabText;
    private View homeTabLabel;
    private View favoriteTabLabel;
    private View discoverTabLabel;
    private View settingsTabLabel;

    private View homeCircleTips;

    /**
     * Index of the tab shown before the switch now in progress. finishTabSwitch sets it equal to
     * selectedTabIndex once the switch animation has started.
     */
    private int lastTabIndex = 0;
    /**
     * Target tab written by selectTab before switchFragment runs. switchFragment compares it with
     * lastTabIndex to choose the slide direction.
     */
    private int selectedTabIndex = 0;
    /**
     * Tab that was shown before lastTabIndex. onStateChanged selects it again when the panel
     * reports 5 to 3.
     */
    private int previousTabIndex = 0;
    /**
     * Stays -1 until the first window focus gain measures the home label.
     */
    private int tabLabelWidth = -1;
    /**
     * Distance each tab label slides in animateTabSwitch, equal to (screenWidth / 5 - labelWidth)
     * / 2. For example, 1080 px with a 100 px label gives (216 - 100) / 2 = 58. It is 0 until
     * focus has been gained once, so earlier switches do not slide.
     */
    private int tabSlideOffset;

    /**
     * Set by onNewIntent and by the very first fragment switch. While true, the next onResume
     * skips onPageStart and a reselect of the current fragment with no data skips onDoubleClick.
     * onResume clears it.
     */
    private boolean fragmentRestored;
    /**
     * Set when the bundle's "quickBack" value is exactly "1". Any back press then finishes the
     * activity immediately.
     */
    private boolean quickBackEnabled;
    private String pageName;

    // tab是否暂时不能切换
    private boolean tabSwitchLocked = false;

    /**
     * Loaded from preferences on every initPresenters call. Once true, a long press no longer
     * shows the hot-key hint.
     */
    boolean tipShown = false;

    /**
     * Last insets rect reported by the root layout, handed to each fragment and to the panel.
     * Fragments created before the first report receive whatever value it has then; applyFitRect
     * later pushes the new rect to them.
     */
    private Rect fitSystemRect;

    private View firstEnterMainHintView;
    private TextView firstEnterMainHintText;
    private View firstEnterFunnyWordHintView;
    private TextView firstEnterFunnyWordHintText;
    View firstLongPressHotKeyHintView;
    private TextView firstLongPressHotKeyHintText;
    AppPreferences preferenceHelper;
    /**
     * Created lazily in onStart and reused across later starts.
     */
    private MiniPlayerController dailyPanel;

    private View frameMainRoot;
    private FrameLayout videoLayout;
    private HotKeyView hotKeyView;
    ControllerView controllerView;
    TabPanelController tabPanel;

    private FavoriteIconAnimator favoriteHelper;
    /**
     * Assigned only through register. onCreate calls prepare on it and onDestroy calls release, so
     * it must be registered before either runs.
     */
    private StartupContract.Presenter homePresenter;

    @Override
    public final void register(StartupContract.Presenter ioc) {
        homePresenter = (StartupContract.Presenter) ioc;
    }

    /**
     * The activity compares currentFragment by identity with these fields to choose stats events
     * and routing.
     */
    BaseFragment homeFragment, mineFragment, funnyWordFragment, discoverFragment, currentFragment;
    /**
     * Fills tab index 2 while the panel shows a translation result.
     */
    EmptyFragment translateResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: " + System.currentTimeMillis());
        long startTime = System.currentTimeMillis();
        AppInitializer.init(getApplicationContext());
        StatusBarUtil.updateStatusBarTextMode(this);
        setContentView(R.layout.activity_main);
        frameMainRoot = findViewById(R.id.frame_main_root);
        // Only this layout type reports insets. With any other root view, fitSystemRect stays
        // unset.
        if (frameMainRoot instanceof FitWindowsFrameLayout) {
            ((FitWindowsFrameLayout) frameMainRoot).setFitSystemWindowsListener(fitWindowsListener);
        }

        ActivityConfigurator.configure(this);

        homeTabItem = findViewById(R.id.tab_main_home_item);
        favoriteTabItem = findViewById(R.id.tab_main_favorite_item);
        hotKeyTabItem = findViewById(R.id.tab_main_hotkey_item);
        discoverTabItem = findViewById(R.id.tab_main_discover_item);
        settingsTabItem = findViewById(R.id.tab_main_settings_item);
        homeTabLabel = findViewById(R.id.tab_main_home_label);
        favoriteTabLabel = findViewById(R.id.tab_main_favorite_label);
        discoverTabLabel = findViewById(R.id.tab_main_discover_label);
        settingsTabLabel = findViewById(R.id.tab_main_settings_label);
        homeTabText = findViewById(R.id.tab_main_home_text);
        favoriteTabText = findViewById(R.id.tab_main_favorite_text);
        discoverTabText = findViewById(R.id.tab_main_discover_text);
        settingsTabText = findViewById(R.id.tab_main_settings_text);

        homeCircleTips = findViewById(R.id.iv_home_circle_tips);

        firstEnterMainHintView = findViewById(R.id.layout_first_enter_main_page_hint);
        firstEnterMainHintText = firstEnterMainHintView
                .findViewById(R.id.guide_pop_text_center);
        firstEnterMainHintText
                .setText(R.string.first_enter_main_page_hint);

        firstEnterFunnyWordHintView = findViewById(R.id.layout_first_enter_funny_word_hint);
        firstEnterFunnyWordHintText = firstEnterFunnyWordHintView
                .findViewById(R.id.guide_pop_text_right);
        firstEnterFunnyWordHintText.setText(R.string.first_enter_funny_word_hint);

        firstLongPressHotKeyHintView = findViewById(R.id.layout_first_enter_hotkey_hint);
        firstLongPressHotKeyHintText = firstLongPressHotKeyHintView
                .findViewById(R.id.guide_pop_text_center);
        firstLongPressHotKeyHintText
                .setText(R.string.first_long_press_hotkey_hint);

        videoLayout = findViewById(R.id.video_layout);
        hotKeyView = findViewById(R.id.hotkey_view);
        controllerView = findViewById(R.id.main_hotkty_controller_view);
        hotKeyView.setControlView(controllerView);

        // Shows the mine-tab red dot from its stored flag. A settings-tab click clears it, and
        // onRedDotEvent can change it later.
        homeCircleTips.setVisibility(AppPreferences.getInstance(this).isRedDotMineTab() ? View.VISIBLE : View.GONE);

        // Posted, so the panel is attached on a later main-thread message after onCreate returns
        // and the insets rect has had a chance to arrive.
        homeTabItem.post(() -> {
            showHotKeyPanel();
        });

        // Must run before the listeners below and before handleIntent, because those use
        // preferenceHelper, tipShown and homeFragment.
        initPresenters();

        homeTabItem.setOnClickListener(this);
        favoriteTabItem.setOnClickListener(this);
        discoverTabItem.setOnClickListener(this);
        settingsTabItem.setOnClickListener(this);
        controllerView.setOnScrollingListener(new ControllerView.ScrollingListener() {
            @Override
            public void onCancel() {
                if (firstLongPressHotKeyHintView.getVisibility() == View.VISIBLE) {
                    firstLongPressHotKeyHintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemChanged(int state) {
                // The first change to any item other than 1 is recorded once in preferences. It
                // also sets tipShown, so the long-press hint stops appearing.
                if (!tipShown && state != 1) {
                    tipShown = true;
                    preferenceHelper.markHotkeyChanged();
                }
            }

            @Override
            public void onRelease(int position) {
                Log.d(TAG, "选中条目:" + position);
                // Maps the released position to a feature: 0 is word OCR, 1 is the camera, 2 is
                // conversation and 3 is more functions. Any other position only hides the hint.
                if (position == 0) {
                    // 取词
                    String funName = getResources().getString(R.string.word_translation);
                    String permDesc = getResources().getString(R.string.permission_pre_hint_desc_camera, funName);
                    String title = getResources().getString(R.string.permission_pre_hint_title_camera);
                    // Shows the title and description first, then runs openWordOcr only after the
                    // CAMERA permission is granted.
                    requestPermissionsWithRationale(() -> { //先判断权限，获取权限以后再启动页面，不能单纯只启动页面
                        openWordOcr();
                    }, title, permDesc, new String[] { Manifest.permission.CAMERA });

                } else if (position == 1) {
                    // 拍照翻译
                    StatLogger.logEvent("camera_fast", "[拍照]长按快捷翻译健进入拍照翻译的人数");
                    OcrCameraActivity.start(MainActivity.this);

                } else if (position == 2) {
                    // 对话
                    StatLogger.logEvent("conversation_fast", "[对话]长按快捷翻译健进入对话翻译的人数");
                    IOCFragmentActivity.startPage(MainActivity.this, ConversationFragment.class, null);

                } else if (position == 3) {
                    // 更多
                    StatLogger.logEvent("longpress_more", "[快捷键]长按进入更多的次数");
                    FunctionsFragment.start(MainActivity.this, "hot_key");
                }


                // Every release, whichever position was chosen, hides the long-press hint.
                if (firstLongPressHotKeyHintView.getVisibility() == View.VISIBLE) {
                    firstLongPressHotKeyHintView.setVisibility(View.GONE);
                }
            }
        });
        hotKeyView.setOnTouchEventListener(new HotKeyView.OnHotKeyListener() {
            @Override
            public void onShortPress() {
                StatLogger.logEvent("fast_in", "[快捷键]快捷翻译的使用次数  包括点击和长按");
                if (currentFragment == homeFragment) {
                    // 首页tab
                    StatLogger.logEvent("index_fast", "[快捷键]首页tab点击快捷翻译的次数");
                    StatLogger.logEvent("fast_click", "[快捷键]单击快捷翻译键进入输入状态的次数 首页tab");
                } else if (currentFragment == funnyWordFragment) {
                    // 悦词tab
                    StatLogger.logEvent("fast_click", "[快捷键]单击快捷翻译键进入输入状态的次数 悦词tab");
                } else if (currentFragment == translateResultFragment) {
                    // 翻译结果页
                    StatLogger.logEvent("fast_click", "[快捷键]单击快捷翻译键进入输入状态的次数 翻译结果页");
                } else if (currentFragment == discoverFragment) {
                    // 发现tab
                    StatLogger.logEvent("fast_click", "[快捷键]单击快捷翻译键进入输入状态的次数 发现tab");
                } else if (currentFragment == mineFragment) {
                    // 我tab
                    StatLogger.logEvent("fast_click", "[快捷键]单击快捷翻译键进入输入状态的次数 我tab");
                }

                // Routing: on the home tab, home is restored. On the result page, an idle or
                // absent panel restores home, while a busy panel is reset. On any other tab, the
                // panel is created if needed and given a SuggestionTransition.
                if (currentFragment == homeFragment) {
                    if (homeFragment instanceof HomeFragment) {
                        ((HomeFragment) homeFragment).restoreHome();
                    }
                    return;

                } else if (currentFragment == translateResultFragment) {
                    // 结果页
                    if (tabPanel == null || tabPanel.isIdle()) {
                        // If homeFragment is not a HomeFragment, nothing happens here and the
                        // method falls through to its end.
                        if (homeFragment != null && homeFragment instanceof HomeFragment) {
                            ((HomeFragment) homeFragment).restoreHome();
                            return;
                        }
                    } else {
                        tabPanel.onReset();
                        return;
                    }
                } else {
                    ensureHotKeyPanel();
                    SuggestionTransition transition = new SuggestionTransition();
                    SparseArray<Object> extras = new SparseArray<Object>();
                    // The panel reads the transition from key 1 of the extras.
                    extras.put(1, transition);
                    tabPanel.bindArguments(extras);
                }
            }

            @Override
            public void onLongPress() {
                controllerView.show();
                if (!tipShown) {
                    // While the hot key is unchanged, the hint appears on at most 5 long presses.
                    // For example, a stored count of 4 shows the hint and saves 5; a count of 5
                    // shows nothing.
                    int count = preferenceHelper.getNoChangeShowPopCount();
                    if (count < 5) {
                        firstLongPressHotKeyHintView.setVisibility(View.VISIBLE);
                        preferenceHelper.setNoChangeShowPopCount(++count);
                    }
                }

                StatLogger.logEvent("fast_in", "[快捷键]快捷翻译的使用次数  包括点击和长按");

                if (currentFragment == homeFragment) {
                    StatLogger.logEvent("fast_longpress", "[快捷键]长按快捷翻译键的次数   首页tab");
                } else if (currentFragment == funnyWordFragment) {
                    StatLogger.logEvent("fast_longpress", "[快捷键]长按快捷翻译键的次数   悦词tab");
                } else if (currentFragment == translateResultFragment) {
                    StatLogger.logEvent("fast_longpress", "[快捷键]长按快捷翻译键的次数   翻译结果页");
                } else if (currentFragment == discoverFragment) {
                    StatLogger.logEvent("fast_longpress", "[快捷键]长按快捷翻译键的次数   发现tab");
                } else if (currentFragment == mineFragment) {
                    StatLogger.logEvent("fast_longpress", "[快捷键]长按快捷翻译键的次数   我tab");
                }
            }

            @Override
            public void onRelease() {
                // Releasing the hot key only hides the menu. Item actions arrive separately
                // through the controller's onRelease.
                controllerView.setVisibility(View.GONE);
            }
        });

        // The order matters: the presenter is created, then handleIntent switches to the home
        // fragment, then prepare runs against the now-current page.
        new MainPresenter(this);
        handleIntent(getIntent());
        homePresenter.prepare();

        // Shows the first-visit hint once and clears the flag. dispatchTouchEvent hides the hint
        // on the next touch.
        if (preferenceHelper.isFirstEnterMainPage()) {
            firstEnterMainHintView.setVisibility(View.VISIBLE);
            preferenceHelper.clearFirstEnterMainPage();
        }
        Logger.logInfo("onCreate耗时：" + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (dailyPanel == null) {
            dailyPanel = new MiniPlayerController(frameMainRoot);
        }

        final MiniPlayerController dailyPanel = this.dailyPanel;
        // The mini player is shown whenever audio is neither IDLE nor FINISHED. This method never
        // hides it.
        AudioPlayer.PlayerState state = AudioPlayer.getInstance().getState();
        if (state != AudioPlayer.PlayerState.IDLE && state != AudioPlayer.PlayerState.FINISHED) {
            dailyPanel.show();
        }
    }

    /**
     * Every intent ends on the home fragment with tab colours and labels reset. The extras, merged
     * with link parameters when the scheme matches, become the data passed to the home fragment.
     */
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        Bundle bundle = intent.getExtras();
        if (uri != null && "baidutranslate".equals(uri.getScheme())) {
            bundle = buildBundleFromUri(bundle, uri);
        }

        if (intent.hasExtra("page") && "function_widget".equals(intent.getStringExtra("page"))) {
            StatService.onEvent(MainActivity.this, "desk_trans_enter",
                    "[大插件]点击翻译入口的次数 文本");
        }

        if (bundle != null) {
            String date = BundleUtils.getString(bundle, "date");
            long passageId = BundleUtils.getLong(bundle, "passage_id");
            // A non-empty date together with a non-zero passage_id resets the tracker's pause
            // time.
            if (!TextUtils.isEmpty(date) && passageId != 0) {
                ActivityTracker.resetPauseTime();
            }

            quickBackEnabled = "1".equals(BundleUtils.getString(bundle, "quickBack"));
            // Kept for onBackPressed, which compares it with PAGE_NAME.
            pageName = BundleUtils.getString(bundle, "page");

            // The home fragment receives the bundle through onLoadData, whether it is newly shown
            // or already current.
            switchFragment(homeFragment, bundle);
            resetTabState();
        } else {
            // With no data, an already-current home fragment gets onDoubleClick, unless
            // fragmentRestored was set by onNewIntent.
            switchFragment(homeFragment, null);
            resetTabState();
        }
    }

    /**
     * Returns a non-null bundle built from the link's "type". Content types need a positive id,
     * "humanTrans" needs an orderId, and every other type, null included, is read as a text query.
     * The stats event fires in all cases. For example, type=passage&id=123 adds type "passage", id
     * 123 and query_from_outside true.
     */
    private Bundle buildBundleFromUri(Bundle bundle, Uri uri) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        String type = uri.getQueryParameter("type");
        String channel = uri.getQueryParameter("channel");
        if ("activity".equals(type) || // 活动页
                "passage".equals(type) || // 文章页
                "exam".equals(type) || // 测试页面
                "topic".equals(type) || // 专题页
                "topicVideo".equals(type) || // 课程视频页
                "zhuanLan".equals(type) || // 专栏页
                "dailyRead".equals(type)) { // 悦读页
            // 清空剪贴板
            ClipboardLinkHelper.clearClipboard(this);

            // When the id is not positive, the bundle is left as it was, although the clipboard
            // has already been cleared.
            long id = ClipboardLinkHelper.parseLongOrZero(uri.getQueryParameter("id"));
            String protocolKey = uri.getQueryParameter("protocolKey");
            if (id > 0) {
                ActivityTracker.resetPauseTime();
                bundle.putString("type", type);
                bundle.putLong("id", id);
                bundle.putBoolean("query_from_outside", true);
                bundle.putString("channel", channel);
                if (!TextUtils.isEmpty(protocolKey)) {
                    bundle.putString("protocolKey", protocolKey);
                }
            }
        } else if ("humanTrans".equals(type)) {
            String orderId = uri.getQueryParameter("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                ClipboardLinkHelper.clearClipboard(this);
                ActivityTracker.resetPauseTime();
                bundle.putString("type", type);
                bundle.putString("orderId", orderId);
                bundle.putString("channel", channel);
            }
        } else {
            // Only a non-empty query whose from/to pair the helper accepts is copied into the
            // bundle; otherwise the bundle keeps only the original extras.
            String query = uri.getQueryParameter("query");
            String source = uri.getQueryParameter("from");
            String target = uri.getQueryParameter("to");
            if (!TextUtils.isEmpty(query) &&
                    TranslateHelper.isDirectionSupported(this, source, target)) {
                ClipboardLinkHelper.clearClipboard(this);
                ActivityTracker.resetPauseTime();
                // 外部链接的文本翻译
                bundle.putString("query", query);
                bundle.putString("from", source);
                bundle.putString("to", target);
                bundle.putBoolean("query_from_outside", true);
                bundle.putString("type", "trans");
                bundle.putString("channel", channel);
                String quickback = uri.getQueryParameter("quickBack");
                // Copied as a raw string. handleIntent treats only "1" as enabled.
                bundle.putString("quickBack", quickback);
            }
        }

        // 平台统计
        StatService.onEvent(this, "wise_app", type + "_" + channel);

        return bundle;
    }

    /**
     * Can be called repeatedly, from onCreate and from every onResume. The guards register with
     * EventBus once and create each fragment and the preferences helper once, but tipShown is
     * re-read on every call.
     */
    private void initPresenters() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (homeFragment instanceof HomeFragment) {
            ((HomeFragment) homeFragment).setListener(this);
        }

        if (preferenceHelper == null) {
            preferenceHelper = AppPreferences.getInstance(this);
        }

        tipShown = preferenceHelper.hasChangedHotkey();
        initFragments();

    }

    /**
     * Looks up three fragments by route path and casts them to BaseFragment, and creates the
     * result placeholder locally. Each fragment gets the insets rect known at creation time.
     */
    private void initFragments() {
        if (mineFragment == null) {
            mineFragment = (BaseFragment)com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/home")
                    .navigation();
            mineFragment.setFitSystemRect(fitSystemRect);
        }
        if (funnyWordFragment == null) {
            funnyWordFragment = (BaseFragment) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/funnyword/home")
                    .navigation();
            funnyWordFragment.setFitSystemRect(fitSystemRect);
        }
        if (translateResultFragment == null) {
            translateResultFragment = new EmptyFragment();
            translateResultFragment.setFitSystemRect(fitSystemRect);
        }
        if (discoverFragment == null) {
            discoverFragment = (BaseFragment) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/discover/home")
                    .navigation();
            discoverFragment.setFitSystemRect(fitSystemRect);
        }
    }

    private void openWordOcr() {
        StatLogger.logEvent("quci_fast", "[取词]长按快捷翻译健进入取词翻译的人数");
        OcrWordActivity.start(MainActivity.this);
    }

    /**
     * Attaches the panel with the current insets. applyFitRect updates the bounds again when new
     * insets arrive.
     */
    private void showHotKeyPanel() {
        ensureHotKeyPanel();
        tabPanel.setBounds(fitSystemRect);
        tabPanel.attachToParent();
    }

    /**
     * Creates the panel lazily, with argument 2, and registers this activity as both of its
     * listeners.
     */
    final void ensureHotKeyPanel() {
        if (tabPanel == null) {

            tabPanel = TabPanelController.create(this, 2);
            tabPanel.setStateListener(this);
            tabPanel.setListener(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Label width is measured only when focus is gained, because before that the label may
            // not be laid out. The division by 5 matches the five tab slots.
            tabLabelWidth = homeTabLabel.getWidth();
            tabSlideOffset = (DensityUtil.getScreenWidth(this) / 5 - tabLabelWidth) / 2;
        }
        if (currentFragment != null) {
            currentFragment.onWindowFocusChanged(hasFocus);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before handleIntent, so its switch to home does not fire onDoubleClick and the
        // following onResume skips onPageStart.
        fragmentRestored = true;
        handleIntent(intent);

        if (currentFragment != null) {
            // handleIntent has already switched to home, so the intent normally reaches the home
            // fragment.
            currentFragment.onNewIntent(intent);
        }
    }

    /**
     * Exposes whichever fragment is showing now. This can be the result placeholder.
     */
    public final BaseFragment onPublished() {
        return currentFragment;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存Activity状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the creation guards, so fragments or listeners that are still missing are set up
        // again before the page resumes.
        initPresenters();
        // Skipped after onNewIntent or the first fragment switch, which already called
        // onPageStart.
        if (currentFragment != null && !fragmentRestored) {
            currentFragment.onPageStart();
        }
        fragmentRestored = false;

        IdListManager.getInstance().fetchIds(this);

        // The panel is resumed only if it was active, mirroring the pause in onPause.
        if (tabPanel != null && !tabPanel.isIdle()) {
            tabPanel.onShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            // Pairs with onPageStart in onResume and switchFragment.
            currentFragment.onPageEnd();
        }
        // app切入后台前释放离线翻译引擎
        TranslateHelper.releaseOfflineTranslator();

        ToastUtils.cancel();

        if (tabPanel != null && !tabPanel.isIdle()) {
            tabPanel.pause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TranslateHelper.releaseOfflineTranslator();
    }

    /**
     * Time of the last back press that showed the exit hint. It is used for the 3-second double
     * press.
     */
    private long lastBackPressTime = 0;

    /**
     * Back is handled in this order: quick-back finish, the panel, the home fragment while on the
     * result page, the current fragment, a return to home from any other tab, a direct exit for
     * PAGE_NAME, and finally a double-press exit.
     */
    @Override
    public void onBackPressed() {
        if (quickBackEnabled) {
            finish();
            return;
        }
        if (tabPanel != null && tabPanel.onBack()) {
            return;
        }
        if (currentFragment != null) {
            // On the result page, the home fragment is offered the back press before the
            // placeholder.
            if (currentFragment == translateResultFragment && homeFragment != null) {
                if (homeFragment.onBackPressed()) {
                    return;
                }
            }
            if (currentFragment.onBackPressed()) {
                return;
            }
        }
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }

        if (currentFragment != null && currentFragment != homeFragment) {
            selectTab(0);
            return;
        }

        if (PAGE_NAME.equals(pageName)) {
            exitApp();
            return;
        }

        // For example, a first press at t=10000 shows the hint. A press at 12000 is 2000 ms later,
        // which is under 3000, so the app exits. A press at 14000 is 4000 ms later and shows the
        // hint again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 3000) {
            exitApp();
        } else {
            ToastUtils.show(R.string.exit_hint, 3000);
            lastBackPressTime = currentTime;
        }
    }

    @Override
    public final void notifyPermissionDenied(String[] perms) {
        super.notifyPermissionDenied(perms);

        // Only a request for exactly the camera permission shows the toast.
        if (!PermissionCodes.isSameRequest(perms, new String[]{Manifest.permission.CAMERA})) {
            return;
        }

        ToastUtils.show(R.string.permission_never_ask_camera_message);
    }

    @Override
    public final void notifyPermissionRationale(PermissionRequest2 request, String[] perms) {
        super.notifyPermissionRationale(request, perms);

        // A camera-only request is retried when a rationale is due.
        if (PermissionCodes.isSameRequest(perms, new String[]{Manifest.permission.CAMERA})) {
            request.retry();
        }
    }

    @Override
    public final void notifyPermissionGranted(String[] perms) {
        super.notifyPermissionGranted(perms);

        if (PermissionCodes.isSameRequest(perms, new String[]{Manifest.permission.CAMERA})) {
            PermissionDialogs.showSettingsDialog(this, new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    ToastUtils.show(R.string.permission_never_ask_camera_message);
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Pauses all downloads and, if a paid download was running, updates its stored state. It then
     * sends the duration report and finishes without waiting for the callback.
     */
    private void exitApp() {
        // 应用退出时，停止下载
        DownloadManager.getInstance().pauseAll();
        // 存在付费下载任务时更新其下载状态
        if (DownloadInfoDaoExtend.isPaidDownloadingExist(this)) {
            DownloadInfoDaoExtend.changeDownloadingInfoState(this);
        }

        // 每次退出app上报时长
        TranslateApi.reportDuration(this, new SimpleCallback() {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                // Assumes the success payload is a String; any other type would throw here.
                Logger.logInfo((String) o);
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 应用退出前释放离线资源
        OfflineResourceUtil.release();

        if (tabPanel != null && !tabPanel.isIdle()) {
            // The panel is released only if it is not idle.
            tabPanel.onRelease();
        }
        MemoryMonitor.getInstance(this).release();

        // 清除缓存
        LikeCache.getInstance().clear();
        FollowCache.getInstance().clearAll();
        ExoPlayerManager.release();
        // These static flags are reset so that a new main activity starts with both marked as
        // closed.
        PunchReadingActivity.sOpened = false;
        VideoPlayActivity.sInForeground = false;

        // Called last, after the shared caches and players have been released.
        homePresenter.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes go to the favorite dialog handler.
        if (requestCode == 7212 || requestCode == 7213) {
            FavoriteUtils.onFavoriteDialogResult(this, requestCode, resultCode);
        }

        // An active panel sees every result, in addition to the fragment below.
        if (tabPanel != null && !tabPanel.isIdle()) {
            tabPanel.onActivityResult(requestCode, resultCode, data);
        }

        if (currentFragment != null) {
            // The placeholder never receives results. On the result page they go to the home
            // fragment instead.
            if (currentFragment == translateResultFragment) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 首页检测到有升级
     */
    @Override
    public final void showUpdate(UpdateChecker.Result updateInfo) {
        // A new dialog is built for each update notice.
        UpdateDialog dialog = new UpdateDialog(this);
        dialog.setUpdateInfo(updateInfo);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any onStateChanged that arrives until finishTabSwitch clears this flag is ignored, so
        // panel reports made while the panel is paused cannot redirect the selection. The hot-key
        // slot has no click listener, so index 2 is reached only through the panel.
        tabSwitchLocked = true; // 切换过程中忽略面板联动的tab切换

        int id = v.getId();
        // A stat is logged only when arriving from the result page or another tab. Clicking home
        // while already on home logs nothing and selects home again, which triggers onDoubleClick.
        if (id == R.id.tab_main_home_item) {
            //打开首页，有两个场景，一个是结果页，一个是其他tab页，这里加以区分
            if(currentFragment==translateResultFragment){
                StatLogger.logEvent("index_tab_trans", "[首页]点击首页tab的次数 从结果页点击");
            }else if(currentFragment!=homeFragment){
                StatLogger.logEvent("index_tab_trans", "[首页]点击首页tab的次数 从其他tab点击");
            }

            prepareTabSwitch();
            selectTab(0);
        } else if (id == R.id.tab_main_favorite_item) {
            StatLogger.logEvent("index_tab_fav", "[悦词]点击悦词tab的次数");
            prepareTabSwitch();
            selectTab(1);
            // The word-tab hint appears on the first visit only, and the next touch hides it.
            if (preferenceHelper.isFirstEnterFunnyWord()) {
                firstEnterFunnyWordHintView.setVisibility(View.VISIBLE);
                preferenceHelper.clearFirstEnterFunnyWord();
            }
        } else if (id == R.id.tab_main_discover_item) {
            prepareTabSwitch();
            StatLogger.logEvent("index_tab_miniapp", "[发现]点击发现tab的次数");
            StatsReporter.reportEvent(this, "index_tab_miniapp");
            selectTab(3);
        } else if (id == R.id.tab_main_settings_item) {
            homeCircleTips.setVisibility(View.GONE);
            AppPreferences.getInstance(this).clearRedDotMineTab();
            prepareTabSwitch();
            selectTab(4);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere dismisses both first-visit hints before normal dispatch. The hot-key
        // hint is not cleared here.
        if (firstEnterMainHintView.getVisibility() == View.VISIBLE) {
            firstEnterMainHintView.setVisibility(View.GONE);
        }
        if (firstEnterFunnyWordHintView.getVisibility() == View.VISIBLE) {
            firstEnterFunnyWordHintView.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    // 切换至其它tab之前要做的工作
    private void prepareTabSwitch() {
        // An active panel is paused before the tab changes, and the home feed is refreshed on
        // every tab click.
        if (tabPanel != null && !tabPanel.isIdle()) {
            tabPanel.pause();
        }

        if (homeFragment instanceof HomeFragment) {
            ((HomeFragment) homeFragment).refreshFeed();
        }
    }

    /**
     * Reselecting the same tab pulses its label's width 1 to 2 to 1 over 300 ms. Otherwise, in 150
     * ms the old label slides by the offset and shrinks to 0, then the new label slides in from
     * the opposite side and grows to 1. Index 2 (the hot-key item) neither moves nor scales. For
     * example, 1 to 3 with offset 58 moves label 1 from 0 to 58 and label 3 from -58 to 0.
     */
    private void animateTabSwitch() {
        if (lastTabIndex == selectedTabIndex) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                    getTabLabelView(lastTabIndex),
                    "scaleX", 1.0f, 2.0f, 1.0f);
            scaleX.setDuration(300);
            scaleX.start();
            return;
        }
        View lastLabel = getTabLabelView(lastTabIndex);
        View selectedLabel = getTabLabelView(selectedTabIndex);
        if (lastLabel == null || selectedLabel == null) {
            return;
        }
        int offset = selectedTabIndex > lastTabIndex ? tabSlideOffset : -tabSlideOffset;
        AnimatorSet transSet = new AnimatorSet();
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(lastLabel,
                "translationX", 0.0f, lastTabIndex == 2 ? 0 : offset);
        hideAnimator.setDuration(150);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(lastLabel,
                "scaleX", 1.0f, lastTabIndex == 2 ? 1 : 0);
        scaleAnimator.setDuration(150);

        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(selectedLabel,
                "translationX", selectedTabIndex == 2 ? 0 : -offset, 0.0f);
        showAnimator.setDuration(150);
        ObjectAnimator scaleAniamtor2 = ObjectAnimator.ofFloat(selectedLabel,
                "scaleX", selectedTabIndex == 2 ? 1 : 0, 1.0f);
        scaleAniamtor2.setDuration(150);
        // The hide slide and shrink run together. The show slide and grow start only after the
        // hide animator ends.
        transSet.play(hideAnimator).with(scaleAnimator).before(showAnimator).before(scaleAniamtor2);
        // These are captured because finishTabSwitch changes lastTabIndex right after start is
        // called, while the delayed colour update needs the original pair.
        final int from = lastTabIndex;
        final int to = selectedTabIndex;
        transSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The 150 ms delay matches the hide phase, so colours and label visibility change
                // as the new label begins to appear.
                HandlerUtils.postDelayed(() -> {
                    updateTabColors(from, to);
                }, 150);
            }

            private void updateTabColors(int from, int to) {
                TextView prev = getTabText(from);
                TextView next = getTabText(to);

                updateTabVisibility(to);

                // getTabText has no entry for index 2, so moves to or from the result slot leave
                // that side's colour unchanged.
                if (prev != null) {
                    prev.setTextColor(getResources().getColor(R.color.tab_main_text_unselected));
                }
                if (next != null) {
                    next.setTextColor(getResources().getColor(R.color.tab_main_text_selected));
                }
            }
        });
        transSet.start();
    }

    public final int getLastTabIndex() {
        return lastTabIndex;
    }

    /**
     * Each of the four labels is visible only for its own index. Index 2 hides all of them.
     */
    private void updateTabVisibility(int selectedIndex) {
        homeTabLabel.setVisibility(selectedIndex == 0 ? View.VISIBLE : View.GONE);
        favoriteTabLabel.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.GONE);
        discoverTabLabel.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.GONE);
        settingsTabLabel.setVisibility(selectedIndex == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows only the home label and restores its translation and scale. The other labels just
     * become hidden.
     */
    private void resetTabLabels() {
        updateTabVisibility(0);
        homeTabLabel.setTranslationX(0.0f);
        homeTabLabel.setScaleX(1.0f);
    }

    private void updateTabTextColors() {
        homeTabText.setTextColor(getResources().getColor(R.color.tab_main_text_selected));
        favoriteTabText.setTextColor(getResources().getColor(R.color.tab_main_text_unselected));
        discoverTabText.setTextColor(getResources().getColor(R.color.tab_main_text_unselected));
        settingsTabText.setTextColor(getResources().getColor(R.color.tab_main_text_unselected));
    }

    /**
     * Index 2 returns the hot-key item itself, so the same-tab pulse on slot 2 scales the whole
     * button.
     */
    private View getTabLabelView(int index) {
        switch (index) {
            case 0:
                return homeTabLabel;
            case 1:
                return favoriteTabLabel;
            case 2:
                return hotKeyTabItem;
            case 3:
                return discoverTabLabel;
            case 4:
                return settingsTabLabel;
            default:
                return null;
        }
    }

    private TextView getTabText(int index) {
        switch (index) {
            case 0:
                return homeTabText;
            case 1:
                return favoriteTabText;
            case 3:
                return discoverTabText;
            case 4:
                return settingsTabText;
            default:
                return null;
        }
    }

    /**
     * When the target differs, one transaction hides the current fragment, adds the target once
     * and shows it, then the page callbacks and onLoadData run. When the target is already
     * current, null data triggers onDoubleClick (unless restored) and non-null data is reloaded.
     * Exceptions are printed and swallowed, leaving currentFragment unchanged if the switch failed
     * before its assignment.
     */
    private void switchFragment(BaseFragment targetFragment, Bundle data) {
        try {
            if (targetFragment != currentFragment) {
                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // A higher target index slides in from the right. For example, 1 to 3 slides in
                // right and out left, and 3 to 0 slides the other way.
                if (selectedTabIndex > lastTabIndex) {
                    transaction.setCustomAnimations(
                            R.anim.tab_fragment_slide_in_right,
                            R.anim.tab_fragment_slide_out_left
                    );
                } else {
                    transaction.setCustomAnimations(
                            R.anim.tab_fragment_slide_in_left,
                            R.anim.tab_fragment_slide_out_right
                    );
                }
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                // A fragment is added only on its first visit. After that it is just shown and
                // hidden, so it keeps its state.
                if (!targetFragment.isAdded()) {
                    // Tags each fragment with its class name.
                    transaction.add(R.id.frame_main_container, targetFragment, targetFragment.getClass().getName());
                }
                transaction.show(targetFragment);
                // Commits synchronously, so the target is attached before onPageStart and
                // onLoadData run. Committing after the state is saved is allowed rather than
                // thrown.
                transaction.commitNowAllowingStateLoss();

                if (currentFragment != null) {
                    currentFragment.onPageEnd();
                } else {
                    // The very first switch, from onCreate, marks the page as started, so the
                    // onResume that follows does not call onPageStart a second time.
                    fragmentRestored = true;
                }
                targetFragment.onPageStart();
                Logger.logInfo("Fragment is added: " + targetFragment.isAdded());
                targetFragment.onLoadData(data);
            } else if (data == null) {
                if (!fragmentRestored) {
                    targetFragment.onDoubleClick();
                }
            } else {
                targetFragment.onLoadData(data);
            }
            currentFragment = targetFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A "fragment_name" entry opens that page by name in a separate activity, whether or not
        // the switch above succeeded.
        if (data != null) {
            String fragmentName = data.getString("fragment_name");
            if (!TextUtils.isEmpty(fragmentName)) {
                IOCFragmentActivity.startPageByName(this, fragmentName, data);
            }
        }
    }

    public final FrameLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public final void bindData(SparseArray<Object> data) {
        onStateChanged(3, 0);

        // Pushes the saved source and target languages to the home fragment.
        if (homeFragment instanceof HomeFragment) {
            ((HomeFragment) homeFragment).setLanguagePair(AppPreferences.getInstance(this).getTransFrom(),
                    AppPreferences.getInstance(this).getTransTo());
        }

    }

    /**
     * selectedTabIndex is written before switchFragment, which reads it to pick the slide
     * direction. Positions outside 0 to 4 change no fragment but still run finishTabSwitch.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                selectedTabIndex = 0;
                switchFragment(homeFragment, null);
                break;
            case 1:
                selectedTabIndex = 1;
                switchFragment(funnyWordFragment, null);
                break;
            case 2:
                selectedTabIndex = 2;
                switchFragment(translateResultFragment, null);
                break;
            case 3:
                selectedTabIndex = 3;
                switchFragment(discoverFragment, null);
                break;
            case 4:
                selectedTabIndex = 4;
                switchFragment(mineFragment, null);
                break;
        }

        finishTabSwitch();
    }

    private void finishTabSwitch() {
        // Animates first, while lastTabIndex still holds the old tab, then shifts the indices and
        // unlocks tab switching.
        animateTabSwitch();
        previousTabIndex = lastTabIndex;
        lastTabIndex = selectedTabIndex;
        tabSwitchLocked = false;
    }

    /**
     * Returns colours, labels, lastTabIndex and previousTabIndex to the home tab. selectedTabIndex
     * is left untouched.
     */
    private void resetTabState() {
        updateTabTextColors();
        resetTabLabels();
        previousTabIndex = 0;
        lastTabIndex = 0;
    }

    @Override
    public final void onStateChanged(int currentTab, int targetTab) {
        if (tabSwitchLocked) {
            return;
        }

        // For example, on tab 3 a report of (3, 4) selects tab 2, so previousTabIndex becomes 3
        // and lastTabIndex 2. A later (5, 3) selects previousTabIndex and returns to tab 3. A
        // report of (4, 2) goes to home. Every other pair is ignored.
        if ((currentTab == 2 || currentTab == 3) && (targetTab == 4 || targetTab == 5)) {
            selectTab(2);
        } else if (currentTab == 4 && targetTab == 2) {
            selectTab(0);
        } else if (currentTab == 5 && targetTab == 3) {
            selectTab(previousTabIndex);
        }
    }

    public static Intent newSearchIntent(Context context, String source, String from, String to) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance receives the intent through
        // onNewIntent. handleIntent then passes these extras to the home fragment's onLoadData.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("query", source);
        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("tab", 0);
        intent.putExtra("timestamp", System.currentTimeMillis());
        Logger.logInfo(intent.toUri(0));
        return intent;
    }

    public static Intent newVoiceIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Carries only the type marker. handleIntent forwards it to the home fragment like any
        // other extra.
        intent.putExtra("type", "voiceRecognize");
        return intent;
    }

    private FitSystemWindowsListener fitWindowsListener = new FitSystemWindowsListener() {
        @Override
        public void onFitSystemWindows(Rect rect) {
            applyFitRect(rect);
        }
    };

    /**
     * Stores the rect, then pushes it to the four tab fragments that already exist and to the
     * panel if one has been created.
     */
    private void applyFitRect(Rect rect) {
        fitSystemRect = rect;
        if (homeFragment != null) {
            homeFragment.setFitSystemRect(rect);
        }

        if (funnyWordFragment != null) {
            funnyWordFragment.setFitSystemRect(rect);
        }

        if (discoverFragment != null) {
            discoverFragment.setFitSystemRect(rect);
        }

        if (mineFragment != null) {
            mineFragment.setFitSystemRect(rect);
        }

        if (tabPanel != null) {
            tabPanel.setBounds(fitSystemRect);
        }
    }


    /**
     * Any AnimationConstants event, delivered on the main thread, shakes the word tab's text. The
     * animator is created the first time an event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnimationConstants type) {
        if (favoriteHelper == null) {
            favoriteHelper = new FavoriteIconAnimator(favoriteTabText);
        }
        favoriteHelper.playShakeAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(ApiResponse apiResponse) {
        // Only the "message_info_finish" key is handled. Null data leaves the dot as it was, and a
        // missing flag hides it.
        if ("message_info_finish".equals(apiResponse.getKey())) {
            JSONObject json = apiResponse.getData();
            if (json != null) {
                boolean showRedDot = json.optBoolean("show_red_dot", false);
                homeCircleTips.setVisibility(showRedDot ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final Context getContext() {
        // Returns the activity itself as the context.
        return this;
    }

}
