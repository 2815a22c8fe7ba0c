/*
 * Runs the translator's home screen: a language-pair bar, four shortcut entries, an input box that
 * opens a search panel, and a pull-to-refresh daily-picks feed inside a drag layout. The skin or
 * travel theme is chosen in onCreate, before the view is inflated, and is chosen again in
 * refreshSkin when EventBus events arrive. After the first idle moment, requestLocation builds the
 * search panel and looks up the IP country, which can trigger travel-mode prompts. sourceLang and
 * targetLang mirror the stored language pair and change only through setLanguagePair. pageState
 * records whether the home view (1) or the search panel (2) is active, and doSearch and bindData
 * move it between those two values.
 */
package com.baidu.baidutranslate.home.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.PermissionBase;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.AddressInfo;
import com.baidu.baidutranslate.common.data.model.DailyPicksList;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.theme.util.ThemeApplier;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.CircleRefreshLayout;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.daily.webbridge.DailyPicksPresenter;
import com.baidu.baidutranslate.fragment.LanguageChooseFragment;
import com.baidu.baidutranslate.home.widget.BundleRouter;
import com.baidu.baidutranslate.home.widget.HomeDragLayout;
import com.baidu.baidutranslate.home.widget.VoiceRecognizerDialog;
import com.baidu.baidutranslate.home.widget.transition.FeedTransition;
import com.baidu.baidutranslate.home.widget.langbar.ResultDataListener;
import com.baidu.baidutranslate.home.widget.langbar.TabPanelController;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.pic.OcrWordActivity;
import com.baidu.baidutranslate.pic.util.ScreenshotDetector;
import com.baidu.baidutranslate.pic.widget.ScreenshotHintPopup;
import com.baidu.baidutranslate.skin.SkinModeImageView;
import com.baidu.baidutranslate.skin.SkinModeLinearLayout;
import com.baidu.baidutranslate.skin.SkinModeTextView;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.baidutranslate.skincenter.parser.SkinParser;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.travelmode.util.TravelCountries;
import com.baidu.baidutranslate.travelmode.widget.TravelModePushDialog;
import com.baidu.baidutranslate.travelmode.widget.TravelTipsPopup;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.IdleHandlerUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.OfflineDownloadDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click handler and as the listener for feed errors, pull-to-refresh, and results
 * coming back from the search panel, so most callbacks below arrive from widgets created in
 * onCreateView.
 */
public final class HomeFragment extends PermissionBase implements View.OnClickListener,
        DailyPicksPresenter.ErrorListener, HomeDragLayout.RefreshListener, ResultDataListener {

    /**
     * 1 means the plain home view and 2 means input was handed to the search panel; doSearch sets
     * 2 and bindData sets 1 again, and onDoubleClick, onResume, restoreHome and refreshFeed branch
     * on it.
     */
    private int pageState = 1;
    /**
     * Created lazily by ensureFeedPanel, either from the idle-time requestLocation or from the
     * first doSearch, so every other use checks for null.
     */
    private TabPanelController feedPanel;
    /**
     * Kept so that a search panel created after setListener still receives it in ensureFeedPanel.
     */
    private TabPanelController.InputStateListener listener;
    private BundleRouter feedDataHandler;
    private FeedTransition feedAdapter;
    private HomeDragLayout dragLayout;
    private CircleRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DailyPicksPresenter dailyPicksPresenter;
    /**
     * Null whenever no custom skin is stored or the stored JSON fails to parse; in both cases the
     * travel or normal theme from applyTheme is used and no background image is loaded.
     */
    private SkinInfo skinData;
    private SkinParser defaultSkin = new SkinParser();
    private SkinModeTextView langFromText;
    private SkinModeImageView langExchangeButton;
    private SkinModeTextView langToText;
    private View editVoiceButton;
    private SkinModeTextView guardianFirstText;
    private SkinModeTextView guardianSecondText;
    private ImageView circleTipsView;
    private View inputView;
    /**
     * 抓取到的截屏的弹窗
     */
    private ScreenshotHintPopup tipPopup;

    /**
     * Set only in setLanguagePair, together with the stored settings, so both always agree after a
     * successful call.
     */
    private String sourceLang;
    private String targetLang;
    AppPreferences settings;
    private VoiceRecognizerDialog voiceDialog;
    /**
     * Set by the exchange button and passed once to the search panel in doSearch, which then
     * clears it, so only the first search after a swap is flagged.
     */
    private boolean swapFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the theme logic and before onCreateView, because setLanguagePair and
        // requestLocation read and write through this instance.
        settings = AppPreferences.getInstance(getContext());
        feedDataHandler = new BundleRouter(this);
        String skinModeInfo = TranslatePrefs.getInstance(getContext()).getSkinModeInfo();
        // The theme is set here, before the layout is inflated, so that the skinned views pick up
        // the chosen style; an empty string and unparseable JSON both fall back to applyTheme.
        if (!TextUtils.isEmpty(skinModeInfo)) {
            skinData = SkinParser.parseSkinJson(skinModeInfo);
            if (skinData != null) {
                getActivity().setTheme(R.style.SkinModeSKin);
            } else {
                applyTheme();
            }
        } else {
            applyTheme();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Timing is logged twice: once for inflating the layout alone and once for the whole
        // method.
        long startTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Logger.logInfo("xml解析耗时：" + (System.currentTimeMillis() - startTime));
        recyclerView = view.findViewById(R.id.recycler_view_home_feed);
        dragLayout = view.findViewById(R.id.home_drag_layout);
        langFromText = view.findViewById(R.id.tv_home_lang_from);
        langExchangeButton = view.findViewById(R.id.iv_home_lang_exchange);
        langToText = view.findViewById(R.id.tv_home_lang_to);
        topRootLayout = view.findViewById(R.id.linear_home_top_root);
        guardianFirstText = view.findViewById(R.id.tv_home_guardian_first);
        guardianSecondText = view.findViewById(R.id.tv_home_guardian_second);
        guardianThirdText = view.findViewById(R.id.tv_home_guardian_third);
        guardianFourthText = view.findViewById(R.id.tv_home_guardian_fourth);
        refreshLayout = view.findViewById(R.id.frame_refresh_root);
        editVoiceButton = view.findViewById(R.id.iv_home_edit_voice);
        inputView = view.findViewById(R.id.et_home_input);
        circleTipsView = view.findViewById(R.id.home_circle_tips);
        // Registered here and unregistered in onDestroyView. Both calls must stay paired with the view
        // lifecycle to avoid double registration.
        EventBus.getDefault().register(this);

        // The dot on the fourth shortcut stays visible until that shortcut is tapped, which clears
        // the stored flag in onClick.
        boolean isShowCircleTips = AppPreferences.isFirstHomeToTourMode();
        if (isShowCircleTips) {
            circleTipsView.setVisibility(View.VISIBLE);
        } else {
            circleTipsView.setVisibility(View.GONE);
        }
        // The same FeedTransition instance is later passed to the search panel under key 1 in
        // doSearch.
        feedAdapter = new FeedTransition();
        feedAdapter.addViews(recyclerView, dragLayout);
        // Restores the last stored pair; setLanguagePair may still rewrite it, for example (en,
        // en) becomes (en, zh) and is saved back.
        setLanguagePair(settings.getTransFrom(), settings.getTransTo());
        // The presenter is created only once per fragment instance and reports network failures
        // back through onNetError.
        if (dailyPicksPresenter == null) {
            dailyPicksPresenter = new DailyPicksPresenter(recyclerView);
            dailyPicksPresenter.setErrorListener(this);
        }
        // Cached picks are shown straight away, before any refresh, but only when the parsed list
        // has at least one entry.
        String todayDailyPicks = AppPreferences.getInstance(getContext()).getDailyPicksJson();
        DailyPicksList picksStatus = ResponseParser.parseDailyPicksList(todayDailyPicks);
        if (picksStatus.getPicksData() != null && !picksStatus.getPicksData().isEmpty()) {
            dailyPicksPresenter.setPicks(picksStatus);
        }
        if (dragLayout != null) {
            dragLayout.setOnScrollListener(scrollListener);
            dragLayout.setRefreshListener(this);
            dragLayout.setOnScrollModeChangeListener(scrollModeListener);
        }

        loadSkinBackground();

        // Half a second after the view is built, the pull animation plays and the top area
        // collapses to its default position.
        HandlerUtils.postDelayed(this::stopRefreshing, 500);
        // Location lookup and panel creation wait until the main thread is idle, so they do not
        // slow down the first frame.
        IdleHandlerUtil.addIdleHandler(this::requestLocation);
        langFromText.setOnClickListener(this);
        langExchangeButton.setOnClickListener(this);
        langToText.setOnClickListener(this);
        editVoiceButton.setOnClickListener(this);
        inputView.setOnClickListener(this);
        guardianFirstText.setOnClickListener(this);
        guardianSecondText.setOnClickListener(this);
        guardianThirdText.setOnClickListener(this);
        guardianFourthText.setOnClickListener(this);
        // Paired with unregisterObserver in onDestroyView.
        ScreenshotDetector.getInstance().registerObserver();
        Logger.logInfo("总耗时：" + (System.currentTimeMillis() - startTime));
        return view;
    }

    /**
     * Both widgets may be missing if the view was torn down before the delayed post fired, hence
     * the null checks.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.showPullAnimation();
        }
        if (dragLayout != null) {
            dragLayout.collapseTop();
        }
    }

    /**
     * Builds and attaches the search panel early, sized to the base class's system-window rect,
     * then may show the offline-download prompt and starts the asynchronous IP-country lookup.
     */
    private boolean requestLocation() {
        ensureFeedPanel();
        if (feedPanel != null) {
            feedPanel.attachToParent();
            feedPanel.setBounds(mFitSystemRect);
        }
        OfflineDownloadDialog.showIfNeeded(getActivity());
        TranslateApi.getLocation(getContext(), new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                AddressInfo addressInfo = ResponseParser.parseAddressInfo(response);
                if (addressInfo != null) {
                    String country = addressInfo.getCountry();
                    // In debug builds the country stored in settings replaces the real lookup
                    // result, so travel prompts can be tested anywhere.
                    if (ClickStatUtil.isDebugEnabled(getContext())) {
                        country = settings.getDebugIpCountry();
                    }
                    // The new country is saved before the comparison, so a prompt fires only on
                    // the first lookup after the country changes; a later launch in the same
                    // country returns early.
                    String lastIpCountry = AppPreferences.getLastIpCountry();
                    settings.setLastIpCountry(country);
                    if (!lastIpCountry.equals(country)) {
                        boolean isTravel = AppPreferences.isInTravelMode();
                        // "zh" means the user is back in China: the weak close-travel-mode tip
                        // appears only if travel mode is still on, anchored to the fourth
                        // shortcut.
                        if ("zh".equals(country)) {
                            //回国
                            if (isTravel) {
                                if (floatPopup == null) {
                                    floatPopup = new TravelTipsPopup(getActivity());
                                }
                                floatPopup.show(guardianFourthText);
                                StatLogger.logEvent("travel_lay_off", "[旅游模式]弱push关闭浮层出现次数");
                            }
                        } else {
                            //出国或者出国后只在国内打开app
                            if (!isTravel) {
                                // Limits the forced travel-mode prompt to once every 30 days; for
                                // example, a push 10 days ago is later than now minus 30 days and
                                // returns, while one 40 days ago or a stored 0 (never pushed)
                                // falls through.
                                Calendar calendar = Calendar.getInstance();
                                long currentTime = calendar.getTimeInMillis();
                                long lastPushTime = AppPreferences.getLastTravelPushTime();
                                if (lastPushTime != 0) {
                                    calendar.add(Calendar.DATE, -30);
                                    if (lastPushTime > calendar.getTimeInMillis()) {
                                        //30天内有push
                                        return;
                                    }
                                }
                                // The dialog needs a live activity; if the fragment has detached,
                                // no dialog is shown, but the push time below is still recorded.
                                if (travelPopup == null && getActivity() != null) {
                                    travelPopup = new TravelModePushDialog(getActivity());
                                }
                                // Countries without their own travel content are shown the English
                                // version of the dialog.
                                if (!TravelCountries.codes.contains(country)) {
                                    //不显示的国家时显示英文
                                    country = "en";
                                }
                                if (travelPopup != null) {
                                    travelPopup.bindCountry(country);
                                    travelPopup.show();
                                }
                                settings.setLastTravelPushTime(currentTime);
                                StatLogger.logEvent("travel_lay_on", "[旅游模式]强push开启浮层出现次数 " + TravelCountries.getShortLabel(country));
                            }
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
        // Under the Android idle-handler contract, returning false removes the handler, so this
        // whole routine runs once per registration.
        return false;
    }

    /**
     * Loads the skin's main picture asynchronously and sets it as the background of the top bar;
     * the activity check skips the result if the fragment has detached before loading finished.
     */
    private void loadSkinBackground() {
        if (skinData != null) {
            ImageLoader.getInstance().loadImage(skinData.getMainPic(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (getActivity() != null) {
                        topRootLayout.setBackground(new BitmapDrawable(getResources(), loadedImage));
                    }
                }
            });

        }
    }

    /**
     * May be called before or after the search panel exists; ensureFeedPanel applies the stored
     * value if the panel comes later.
     */
    public void setListener(TabPanelController.InputStateListener listener) {
        this.listener = listener;
        if (feedPanel != null) {
            feedPanel.setStateListener(listener);
        }
    }

    /**
     * Bundles delivered to this page are handed straight to the router, which was created in
     * onCreate.
     */
    @Override
    public void onLoadData(Bundle bundle) {
        Logger.logInfo("收到数据: " + bundle);
        if (feedDataHandler != null) feedDataHandler.dispatch(bundle);
    }

    /**
     * Re-arms the drag layout's refresh when the page becomes current, and onPageEnd cancels it
     * when the page is left.
     */
    public void onPageStart() {
        super.onPageStart();
        if (dragLayout != null) {
            dragLayout.resetRefresh();
        }
    }

    public void onPageEnd() {
        super.onPageEnd();
        if (dragLayout != null) {
            dragLayout.cancelRefresh();
        }
    }

    /**
     * Only acts while the search panel is active; on the home view there is nothing to pause.
     */
    public void refreshFeed() {
        if (pageState != 1 && feedPanel != null) {
            feedPanel.pause();
        }
    }


    /**
     * A second tap on the home tab counts as a feed refresh only on the home view, logs whether
     * the layout was minimised or maximised, and then collapses the top area back.
     */
    @Override
    public void onDoubleClick() {
        if (pageState == 1) {
            StatLogger.logEvent("feed_fresh", "[feed]feed下拉刷新的次数  二次点击首页Tab");
            if (dragLayout != null) {
                if (dragLayout.isBottomExpanded()) {
                    StatLogger.logEvent("index_tab_trans", "[首页]点击首页tab的次数 首页最小态点击");
                } else if (dragLayout.isTopExpanded()) {
                    StatLogger.logEvent("index_tab_trans", "[首页]点击首页tab的次数 首页最大态点击");
                }
                dragLayout.collapseTop();
            }
        }
    }

    private void openWordOcr() {
        OcrWordActivity.start(getActivity());
    }

    /**
     * If the microphone permission is already granted, the voice dialog opens at once; otherwise
     * an explanation dialog appears first, and confirming it goes straight to showVoiceDialog
     * while cancelling does nothing.
     */
    public void startVoiceInput() {
        String[] recordPermission = new String[]{Manifest.permission.RECORD_AUDIO};
        if (PermissionChecker.hasPermissions(getActivity(), recordPermission)) {
            showVoiceDialog();
        } else {
            String voiceTranslation = getResources().getString(R.string.voice_translation);
            String hintDesc = getResources().getString(R.string.permission_pre_hint_desc_micro_phone, voiceTranslation);
            String hintTitle = getResources().getString(R.string.permission_pre_hint_title_micro_phone);
            PermissionDialogs.showCustomDialog(getActivity(), hintTitle, hintDesc, new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    showVoiceDialog();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * One dialog is reused with the callback attached once, and it opens with the language pair
     * current at that moment.
     */
    private void showVoiceDialog() {
        if (voiceDialog == null) {
            voiceDialog = new VoiceRecognizerDialog(getContext());
            voiceDialog.setCallback(voiceCallback);
        }

        if (!voiceDialog.isShowing()) {
            voiceDialog.showWithLanguages(sourceLang, targetLang);
        }

    }

    /**
     * The search panel gets the first chance to consume Back; only if it declines does the base
     * class handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (feedPanel != null) {
            boolean consumed = feedPanel.onBack();
            if (consumed) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedPanel != null) {
            feedPanel.onShow();
        }
        if (pageState == 1) {
            // The screenshot tip is offered only on the home view; the 500 ms delay goes through
            // the two-step path in showTipDelayed.
            showTipDelayed(500L);
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
        }

    }

    @Override
    public void onPause() {
        // Pausing hides the screenshot tip and lets an open voice dialog move to its no-voice
        // state if it is idle.
        super.onPause();
        if (feedPanel != null) {
            feedPanel.pause();
        }
        dismissTip();
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.showNoVoiceIfIdle();
        }
    }

    @Override
    public void onDestroy() {
        // The panel is released here rather than in onDestroyView because it is tied to the
        // activity, not to this fragment's view.
        super.onDestroy();
        if (feedPanel != null) {
            feedPanel.onRelease();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in onCreateView.
        EventBus.getDefault().unregister(this);
        ScreenshotDetector.getInstance().unregisterObserver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1000, a result code of RESULT_OK or 2 carries a language choice: "type"
        // 0 replaces the source (and the target when "to" is present), and any other type replaces
        // only the target; for example, type 0 with from=fr and no "to" gives (fr, current
        // target).
        if (requestCode == 1000 && data != null) {
            if (resultCode == Activity.RESULT_OK || resultCode == 2) {
                int clickType = data.getIntExtra("type", 0);
                if (clickType == 0) {
                    String chooseFrom = data.getStringExtra("from");
                    if (data.hasExtra("to")) {
                        String chooseTo = data.getStringExtra("to");
                        setLanguagePair(chooseFrom, chooseTo);
                    } else {
                        setLanguagePair(chooseFrom, targetLang);
                    }
                } else {
                    String chooseTo = data.getStringExtra("to");
                    setLanguagePair(sourceLang, chooseTo);
                }
            }
        }
        // Every result, whatever its request code, is also forwarded to the panel and to a showing
        // voice dialog so that they can handle their own requests.
        if (feedPanel != null) {
            feedPanel.onActivityResult(requestCode, resultCode, data);
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On the home view this opens the search panel with empty input; inside the search panel it
     * resets the panel instead.
     */
    public void restoreHome() {
        if (pageState == 1) {
            doSearch("", 0);
        } else if (feedPanel != null) {
            feedPanel.onReset();
        }
    }

    /**
     * An empty side leaves everything unchanged; equal sides are forced apart, so (zh, zh) becomes
     * (zh, en) and (fr, fr) becomes (fr, zh); the result is saved, shown, and used to update the
     * exchange button and the microphone button.
     */
    public void setLanguagePair(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return;
        }
        if (from.equals(to)) {
            if ("zh".equals(from)) {
                to = "en";
            } else {
                to = "zh";
            }
        }

        settings.setTransFrom(from);
        settings.setTransTo(to);
        sourceLang = from;
        targetLang = to;
        langFromText.setText(TranslateHelper.getLongLangName(getActivity(), sourceLang));
        langToText.setText(TranslateHelper.getLongLangName(getActivity(), targetLang));
        updateExchangeState();
        boolean show = TranslateHelper.isSupportedFromLanguage(sourceLang);
        if (editVoiceButton != null) {
            // INVISIBLE rather than GONE keeps the input row's layout stable when the source
            // language has no voice support.
            editVoiceButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateExchangeState() {
        // Swapping is disabled when either side is "auto" or both sides match; for example, (auto,
        // en) greys out the button.
        if ("auto".equals(sourceLang)||"auto".equals(targetLang)||sourceLang.equals(targetLang)) {
            langExchangeButton.setEnabled(false);
        } else {
            langExchangeButton.setEnabled(true);
        }
    }

    /**
     * Sets the pair first so that the panel, which receives only the input and mode, works with
     * the stored languages.
     */
    public void searchWithLangs(String input, String from, String to, int inputMode) {
        setLanguagePair(from, to);
        doSearch(input, inputMode);
    }

    /**
     * Hands the search panel its arguments in a SparseArray keyed by number: 7 is the input mode
     * (0 from taps, 2 from voice), 1 is the shared transition, 4 is the text and 5 is the swap
     * flag; afterwards the flag is cleared and the page switches to state 2.
     */
    private void doSearch(String input, int inputMode) {
        dismissTip();
        ensureFeedPanel();
        SparseArray<Object> data = new SparseArray<>();
        data.put(7, inputMode);
        data.put(1, feedAdapter);
        data.put(4, input);
        data.put(5, swapFlag);
        feedPanel.bindArguments(data);
        swapFlag = false;
        pageState = 2;
    }

    /**
     * Creates the panel once for this activity and connects it both to the stored state listener
     * and to this fragment, which receives its results in bindData.
     */
    private void ensureFeedPanel() {
        if (feedPanel == null) {
            feedPanel = TabPanelController.create(this.getActivity(), 1);
            if (listener != null) {
                feedPanel.setStateListener(listener);
            }
            feedPanel.setListener(this);
        }
    }

    /**
     * Delays above 16 ms only post showTipAgain, which re-enters with 0, so the checks run after
     * the wait; for example, onResume's 500 ms leads to one check half a second later, and while
     * dragLayout is still null the call is reposted.
     */
    private void showTipDelayed(long delay) {
        if (delay <= 16) {
            if (dragLayout == null) {
                HandlerUtils.postDelayed(this::showTipAgain, delay);
                return;
            }
            // The tip appears only when the top area is expanded, the fragment is visible, and a
            // recent screenshot path exists.
            if (!dragLayout.isTopExpanded() || !isVisible()) {
                return;
            }
            String imgPath = ScreenshotDetector.getInstance().getLatestScreenshotPath(getActivity());
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }
            // The popup is created once; tapping its thumbnail opens the camera with that image.
            if (tipPopup == null) {
                tipPopup = new ScreenshotHintPopup(getActivity(), 0);
                tipPopup.setShotListener(this::openCamera);
            }
            tipPopup.setShotImage(imgPath);
            tipPopup.showLeftAnchored(guardianSecondText);
        } else {
            HandlerUtils.postDelayed(this::showTipAgain, delay);
        }
    }

    private void openCamera(String imgPath) {
        StatService.onEvent(getContext(), "swipe_screenclick", "[拍照]截屏缩略图的点击次数  首页");
        OcrCameraActivity.start(getActivity(), imgPath);
    }

    private void showTipAgain() {
        showTipDelayed(0L);
    }

    /**
     * Called before most navigation actions and on every feed scroll, so the tip never lingers
     * over another screen.
     */
    public void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * Called when the search panel finishes: returns to the home view, reloads the pair that the
     * panel may have changed in settings, and notifies the listener with 2 and 1.
     */
    @Override
    public void bindData(SparseArray<Object> data) {
        pageState = 1;
        setLanguagePair(settings.getTransFrom(), settings.getTransTo());
        if (listener != null) {
            listener.onStateChanged(2, 1);
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        // These three overrides add behaviour only for a request made up of the camera permission;
        // other requests get only the base class handling.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        ToastUtils.showToast(R.string.permission_never_ask_camera_message);
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request2, String[] permissions) {
        super.showRationaleDialog(request2, permissions);
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        // For camera, the rationale step is skipped and the request is retried at once.
        request2.retry();
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        // When camera access is permanently denied, the user is offered the system settings, and
        // declining shows the never-ask toast.
        PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
            @Override
            public void onConfirm() {
                // do nothing
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(R.string.permission_never_ask_camera_message);
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Logs the pull and hands the presenter dailyCallback, whose start and end toggle the drag
     * layout's refreshing indicator.
     */
    @Override
    public void onRefresh() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("logValue", "[瀑布流]feed日活 刷新");
        StatsReporter.reportEvent(getContext(), "feed_user", logMap);
        StatLogger.logEvent("feed_fresh", "[feed]feed下拉刷新的次数  出现下拉总次数");
        if (dailyPicksPresenter != null) {
            dailyPicksPresenter.setRefreshCallback(dailyCallback);
        }
    }

    /**
     * Runs on the main thread; the two skin keys rebuild the theme, and any other key is passed as
     * a JSON result to the search panel, if one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiResponse response) {
        if (getContext() == null || response == null) {
            return;
        }

        if (response.getKey().equals("switch_skin_mode")) {
            refreshSkin(false);
        } else if (response.getKey().equals("switch_travel_mode_state")) {
            refreshSkin(true);
        } else if (feedPanel != null) {
            feedPanel.onJsonResult(response.getKey(), response.getData());
        }
    }

    /**
     * Picks the theme by the same rules as onCreate, but also clears skinData when no skin is
     * stored; then it reapplies the theme to the already-built views, reloads the background and
     * refreshes the daily picks.
     */
    private void refreshSkin(boolean isSwitchTravelMode) {
        String skinModeInfo = TranslatePrefs.getInstance(getContext()).getSkinModeInfo();
        if (TextUtils.isEmpty(skinModeInfo)) {
            skinData = null;
            applyTheme();
        } else {
            skinData = SkinParser.parseSkinJson(skinModeInfo);
            if (skinData != null) {
                getActivity().setTheme(R.style.SkinModeSKin);
            } else {
                applyTheme();
            }
        }
        // Only a travel-mode switch, and only while travel mode is now on, resets the default
        // languages; a plain skin change keeps the user's choices.
        if (AppPreferences.isInTravelMode() && isSwitchTravelMode) {
            //将翻译默认改为中文到当地国
            applyDefaultLanguages();
        }
        ThemeApplier.applyTheme(getActivity(), getActivity().getTheme());
        loadSkinBackground();
        if (dailyPicksPresenter != null) {
            dailyPicksPresenter.setRefreshCallback(dailyCallback);
        }
    }

    /**
     * Points the text, conversation and sentence features from Chinese to the local country, and
     * OCR from the local country to Chinese, except when the country is "th"; if the country is
     * "zh", setLanguagePair turns the text pair into (zh, en).
     */
    private void applyDefaultLanguages() {
        String curCountry = AppPreferences.getLocationCountry();
        setLanguagePair("zh", curCountry);
        settings.setConversationLeftLanguage("zh");
        settings.setConversationRightLanguage(curCountry);
        if (!"th".equals(curCountry)) {
            settings.setOcrSmearFrom(curCountry);
            settings.setOcrFullTextFrom(curCountry);
            settings.setOcrSmearTo("zh");
            settings.setOcrFullTextTo("zh");
        }
        settings.setSentenceLanguage(curCountry);
    }

    /**
     * In travel mode the style depends on the located country; otherwise the normal skin style is
     * used.
     */
    private void applyTheme() {
        if (AppPreferences.isInTravelMode()) {
            String curCountry = AppPreferences.getLocationCountry();
            getActivity().setTheme(TravelCountries.getSkinStyleRes(curCountry));
        } else {
            getActivity().setTheme(R.style.SkinModeNormal);
        }
    }

    /**
     * Switches the drag layout into its error view; a retry re-arms refresh and collapses the top
     * area through netErrorCallback.
     */
    @Override
    public void onNetError() {
        if (dragLayout != null) {
            dragLayout.setNetErrorMode(netErrorCallback);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The language bars open the chooser with 0 for the source side and 1 for the target side;
        // the same number comes back as "type" in onActivityResult.
        if (id == R.id.tv_home_lang_from) {
            dismissTip();
            StatLogger.logEvent("frombar", "[首页]点击源语言栏的次数");
            LanguageChooseFragment.launchForText(getActivity(), sourceLang, targetLang, 0);
        } else if (id == R.id.iv_home_lang_exchange) {
            dismissTip();
            StatLogger.logEvent("change", "[首页]点击语言栏交换按钮的次数");
            // The animation runs before the swap; swapFlag then marks the next doSearch as
            // following a swap.
            ViewAnimHelper.flipAndSlide(langFromText, langExchangeButton, langToText);
            setLanguagePair(targetLang, sourceLang);
            swapFlag = true;
        } else if (id == R.id.tv_home_lang_to) {
            dismissTip();
            StatLogger.logEvent("tobar", "[首页]点击目标语言的次数");
            LanguageChooseFragment.launchForText(getActivity(), sourceLang, targetLang, 1);
        } else if (id == R.id.iv_home_edit_voice) {
            dismissTip();
            StatLogger.logEvent("voice_index", "[语音输入]首页状态点击输入框中麦克风按钮的次数");
            startVoiceInput();
        } else if (id == R.id.et_home_input) {
            StatLogger.logEvent("index_textbox", "[输入框]首页tab点击输入框的次数");
            StatLogger.logEvent("home_search_click", "[首页]点击输入框，包括首页和结果页");
            doSearch("", 0);
        } else if (id == R.id.tv_home_guardian_first) {
            dismissTip();
            StatLogger.logEvent("quci_index", "[取词]点击首页四大金刚进入取词翻译的人数");
            String hintTitle = getString(R.string.permission_pre_hint_title_camera);
            String hintDesc = getString(R.string.permission_pre_hint_desc_camera, getString(R.string.word_translation));
            // Word OCR opens only through the base permission flow for the camera, with the
            // explanation text shown first.
            permissionRequest(this::openWordOcr, hintTitle, hintDesc, Manifest.permission.CAMERA);
        } else if (id == R.id.tv_home_guardian_second) {
            StatLogger.logEvent("camera_index", "[拍照]点击首页四大金刚进入拍照翻译的人数");
            OcrCameraActivity.start(getActivity());
        } else if (id == R.id.tv_home_guardian_third) {
            dismissTip();
            StatLogger.logEvent("conversation_index", "[对话]点击首页四大金刚进入对话翻译的人数");
            IOCFragmentActivity.startPage(getContext(), ConversationFragment.class, null);
        } else if (id == R.id.tv_home_guardian_fourth) {
            dismissTip();
            StatLogger.logEvent("home_more", "[金刚]点击首页更多的次数");
            FunctionsFragment.start(getContext(), "home_page");
            // Opening the functions page ends the first-visit hint for good by clearing the stored
            // flag and hiding the dot.
            settings.clearFirstHomeToTourMode();
            circleTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFitSystemRect(Rect rect) {
        super.setFitSystemRect(rect);
        // A null rect counts as a top inset of 0, and the drag layout is only updated when there
        // is a positive top inset.
        int fitHeight = rect == null ? 0 : rect.top;
        if (dragLayout != null && fitHeight > 0) {
            dragLayout.setFitSystemRect(rect);
        }
    }

    /**
     * 记录瀑布流上滑动作
     */
    private void logSwipe(int newScrollState, int dSwipe) {
        // Only mode 2 is reported; every other mode value passes through without a log.
        if (newScrollState == 2) {
            // 上滑时打log
            Map<String, String> logMap = new HashMap<>();
            logMap.put("logValue", "[瀑布流]feed日活 上滑");
            StatsReporter.reportEvent(getContext(), "feed_user", logMap);
        }
    }

    /**
     * Shared by onRefresh and refreshSkin, so both kinds of refresh drive the same spinner on the
     * drag layout.
     */
    private DailyPicksPresenter.RefreshCallback dailyCallback = new DailyPicksPresenter.RefreshCallback() {
        @Override
        public void onRefreshStart() {
            if (dragLayout != null) {
                dragLayout.setRefreshing(true);
            }
        }

        @Override
        public void onRefreshEnd() {
            if (dragLayout != null) {
                dragLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Target of loadSkinBackground; found in onCreateView.
     */
    private SkinModeLinearLayout topRootLayout;

    private NetFailedView.RetryListener netErrorCallback = new NetFailedView.RetryListener() {
        @Override
        public void onClick() {
            if (dragLayout != null) {
                dragLayout.resetRefresh();
                dragLayout.collapseTop();
            }
        }
    };

    /**
     * A finished recognition with text sets the languages chosen in the dialog and searches in
     * voice mode 2; empty results are dropped, and switching to the keyboard searches the partial
     * query with the current pair.
     */
    private VoiceRecognizerDialog.VoiceCallback voiceCallback = new VoiceRecognizerDialog.VoiceCallback() {
        @Override
        public void onTranslate(String input, String from, String to) {
            if (!TextUtils.isEmpty(input)) {
                searchWithLangs(input, from, to, 2);
            }
        }

        @Override
        public void onKeyboardRequested(VoiceRecognizerDialog dialog, String query) {
            dialog.dismiss();
            doSearch(query, 2);
        }
    };

    /**
     * Any feed scroll hides the screenshot tip.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            dismissTip();
        }

    };

    private SkinModeTextView guardianThirdText;

    SkinModeTextView guardianFourthText;

    /**
     * Created lazily in the location callback and reused for later forced travel prompts.
     */
    TravelModePushDialog travelPopup;

    /**
     * Created lazily and anchored to the fourth shortcut when the user returns to China while
     * still in travel mode.
     */
    TravelTipsPopup floatPopup;

    /**
     * Forwards scroll-mode changes to logSwipe, which reports only upward swipes.
     */
    private HomeDragLayout.OnModeChangeListener scrollModeListener = this::logSwipe;
}
