/*
 * Runs the home translation screen: text in the input box feeds either a history/suggestion list
 * or a translation request, and results are drawn by an HTML page in a WebView that talks back
 * through a JS bridge. Layout changes go through TransDragLayout, whose integer state (read with
 * getState, reported to onStateChanged) decides what back presses, taps, page start and double
 * taps do. A translation runs translateInput, then translateQuery, then the onTranslateResult
 * callback, which reloads the result page; onResultPageFinished and the page's call to
 * onBaseInitBuildSuccess finish it. These steps share transResult, dictionary, langFrom, langTo,
 * needFix and inputMode, and onCreate must build views in initView before initLogic wires them.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDaoExtend;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.ZdictParser;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.util.ActivityResultHelper;
import com.baidu.baidutranslate.common.util.LanguageUiHelper;
import com.baidu.baidutranslate.common.util.SensorHelper;
import com.baidu.baidutranslate.common.view.ConfirmDialog;
import com.baidu.baidutranslate.common.view.FooterLoadingView;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.parser.DictParser;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideosPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.favorite.adapter.SuggestAdapter;
import com.baidu.baidutranslate.favorite.helper.FavoriteHelper;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransOrderDetailFragment;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.pic.util.ScreenshotWatcher;
import com.baidu.baidutranslate.pic.widget.ScreenshotPopup;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.share.ShareHelper;
import com.baidu.baidutranslate.trans.transloaders.FloatAdPopup;
import com.baidu.baidutranslate.trans.transloaders.JsInterceptor;
import com.baidu.baidutranslate.trans.transloaders.OperatingChecker;
import com.baidu.baidutranslate.trans.transloaders.ResultInterceptor;
import com.baidu.baidutranslate.trans.widget.TransDragLayout;
import com.baidu.baidutranslate.util.AccountHelper;
import com.baidu.baidutranslate.util.ByteLengthUtil;
import com.baidu.baidutranslate.util.EventLogger;
import com.baidu.baidutranslate.util.HistoryHelper;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.LanguageUtil;
import com.baidu.baidutranslate.util.UserSettings;
import com.baidu.baidutranslate.widget.ClipboardEditText;
import com.baidu.baidutranslate.widget.DailyPicksView;
import com.baidu.baidutranslate.widget.DataUsageDialog;
import com.baidu.baidutranslate.widget.HintLayoutController;
import com.baidu.baidutranslate.widget.LoginHintDialog;
import com.baidu.baidutranslate.widget.OfflineDialog;
import com.baidu.baidutranslate.widget.QuickReturnWebView;
import com.baidu.baidutranslate.widget.SecondModalDialog;
import com.baidu.baidutranslate.widget.WifiHintDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.BuildUtil;
import com.baidu.rp.lib.util.BundleUtil;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.HtmlUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.util.TextUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One instance is the listener for everything it registers in initView and initLogic: text edits,
 * clicks, Enter key, touches on the input, list scrolling and item taps, and drag-layout state
 * changes. The WebView also exposes it to page scripts under the name android_translate.
 */
public class TranslateFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TransDragLayout.OnStateChangeListener {
    /** 当前设置 */
    UserSettings settings;
    /**
     * Created in initLogic; its update method is called each time onResultPageFinished has saved a
     * result to history.
     */
    HistoryHelper resultCache;
    /** 控件 */
    TransDragLayout dragLayout;
    private TextView fromLangText, toLangText;
    private View exchangeButton;
    ClipboardEditText inputEditText;
    private ImageView clearButton;
    private View translateButton;
    /**
     * Shows either the history list or dictionary suggestions, whichever the last finished
     * SuggestTask loaded; it stays INVISIBLE after showInputMode until that task makes it visible.
     */
    private ListView suggestList;
    /**
     * Built lazily by the first SuggestTask to finish, so it is null until then;
     * updateClearHistoryButton checks for that before reading it.
     */
    private SuggestAdapter suggestAdapter;
    /**
     * Loaded once in initLogic and reloaded after every translation result; destroyed in
     * onDestroy.
     */
    private QuickReturnWebView resultWebView;
    private View errorLayout;
    private TextView errorText;

    /** 清除历史记录按钮 */
    private View clearHistoryButton;
    /** 清除历史记录按钮文字 */
    private View clearHistoryText;

    private FrameLayout labelLayout;
    /** 翻译结果加载控件 */
    private LinearLayout progressLayout;
    /** 通知结果加载控件 */
    private LinearLayout pushLoadingLayout;
    /**
     * Created in initLogic and added to progressLayout, so showLoading and hideLoading null-check
     * it for calls made before that.
     */
    private FooterLoadingView progressView;
    /**
     * Exists only after onLoadData opened a passage from a notification; onPause stops it and
     * hides its layout.
     */
    private FooterLoadingView passageLoadingView;
    /** 每日精选列表view */
    private View dailyPicksLayout;
    private DailyPicksView dailyPicksPopup;
    /** 粘贴提示控制 */
    private HintLayoutController hintLayoutController;
    /** 提示布局 */
    private FrameLayout hintLayout;

    /**
     * Created on the first showOfflineDialog call that finds no installed offline package, then
     * reused with a new package name each time.
     */
    private OfflineDialog offlineDialog;
    private FrameLayout floatLayout;

    /** 当前目标语言 */
    String langTo;

    /**
     * Adds priority=online_first to the request in translateQuery; translateInput sets it back to
     * false at the end of every call, so it lasts for one translation at most.
     */
    private boolean onlineFirst;
    /** 为true时本次查询不进行纠错 */
    boolean needFix;

    /** 在线查词结果 */
    TransResult transResult;
    /** 离线查词结果 */
    Dictionary dictionary;
    /** 当前源语言 */
    String langFrom;
    /** 当前查询内容 */
    private String queryText;

    /** 建议搜索的起始offset */
    private int suggestOffset = 10;
    /** 简单标记一下列表是否完全滑到底部 */
    private boolean scrolledToEnd = false;
    /** 搜索建议线程 */
    private SuggestTask suggestTask;

    /**
     * Read by translateQuery (adds inputMode=1) and by showInputMode (second argument to
     * switchToInput); onResultPageFinished sets it back to false.
     */
    boolean inputMode;

    /**
     * Set by translateWithLanguages and consumed by the next showInputMode that actually switches
     * state, which then passes false as switchToInput's second argument.
     */
    private boolean skipNextLoading;

    private SensorHelper soundPlayer;

    private SecondModalDialog secondModal;

    /**
     * Time of the last ACTION_DOWN on the input; onTouch compares it with the tap timeout on
     * ACTION_UP.
     */
    private long touchDownTime;

    /**
     * Set when a request starts and reset when its result arrives, so the two log lines measure
     * network time and then page time.
     */
    long requestStartTime;

    /** 剪贴板内容生成的历史条目 */
    private History2 clipboardHistory;

    /**
     * Makes onWindowFocusChanged reset the screen only on the first focus gain of this fragment.
     */
    private boolean firstWindowFocus = true;
    /** 运营活动浮层 */
    private FloatAdPopup floatAdPopup;
    /**
     * Recomputed by checkOperatingPopup for every query; onBaseInitBuildSuccess reads it to decide
     * whether floatLayout becomes visible.
     */
    private boolean floatAdShown = false;

    /**
     * Created in initLogic after the first page load starts; sendToJavascript does nothing while
     * it is still null.
     */
    private JSBridge jsBridge;

    /** 处理js调本地相关方法 */
    private JsInterceptor jsInterceptor;
    /**
     * Receives every result and the favorite flag, and hides its modal in dismissPopups.
     */
    private ResultInterceptor resultInterceptor;
    /** js调用原生分享 */
    private ShareHelper shareHelper;
    /**
     * Receives the activity results that are not language-choice or login codes, after
     * shareHelper.
     */
    private QuickReturnWebView.QuickReturnChromeClient chromeClient;
    /** 截屏缩略图弹窗 */
    private ScreenshotPopup screenshotPopup;

    /**
     * initView must come before initLogic: initLogic configures the WebView, attaches progressView
     * to progressLayout and sets language labels, all of which need the views found by initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_translate);
        initView();
        initLogic();
    }

    /**
     * Undoes initLogic's registration on EventBus and its start of the screenshot watcher, and
     * destroys the WebView so its pages stop running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (null != resultWebView) {
            resultWebView.destroy();
        }

        ScreenshotWatcher.getInstance().stop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != shareHelper) {
            shareHelper.onNewIntent(intent);
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Autoplay is stopped first so that it is running afterwards only in the states listed
        // below.
        if (dailyPicksPopup != null) {
            dailyPicksPopup.stopAutoPlay();
        }
        // Schedules a screenshot check 500 ms later; the delayed run re-enters
        // checkClipboardDelayed with 0 and shows the thumbnail only if the layout is then in state
        // 0 and the fragment is visible.
        checkClipboardDelayed(500);
        // States 0, 3 and 11 resume the picks autoplay. State 2 refreshes the favorite flag. Any
        // other state reloads suggestions from the first page.
        if (dragLayout.getState() == 0 || dragLayout.getState() == 3 || dragLayout.getState() == 11) {
            if (dailyPicksPopup != null) {
                dailyPicksPopup.startAutoPlay();
            }
        } else if (dragLayout.getState() == 2) {
            updateFavorite();
        } else {
            requestSuggestionsAt(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Later focus changes do nothing; only the first one clears the screen back to home.
        super.onWindowFocusChanged(hasFocus);
        if (firstWindowFocus) {
            resetToHome();
            firstWindowFocus = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes daily picks when the stored update time falls on another calendar day than
        // today, or when the hours left over after whole days reach 2 in either direction.
        // Example: 26 hours since the update gives days 1 and hours 2, so it refreshes; 90 minutes
        // on the same day gives hours 1 and no refresh. A parse failure or a null time lands in
        // the catch, skipping only the refresh.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d1 = new Date();
            Date d2  = simpleDateFormat.parse(settings.getPicksUpdateTime());
            // 毫秒ms
            long diff = d1.getTime() - d2.getTime();
            // 计算差多少天
            long days = diff / (1000 * 60 * 60 * 24);
            // 计算差多少小时
            long hours = diff / (1000 * 60 * 60) - days * 24;
            // The first ten characters are the yyyy-MM-dd part of the stored time, compared with
            // today's date formatted the same way.
            String _pickTime = settings.getPicksUpdateTime().substring(0, 10);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String today = simpleDateFormat2.format(d1);
            if (!today.substring(0, 10).equals(_pickTime) || Math.abs(hours) >= 2) {
                if (dailyPicksPopup != null) {
                    dailyPicksPopup.refreshData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-read here because the favorite state may have been changed on another page while this
        // one was paused.
        updateFavorite();
        if (null != jsInterceptor) {
            jsInterceptor.onResume();
        }
        dismissOfflinePopup();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopups();
        stopVideo();
        // Hides the notification loading view so that returning to this page does not show a
        // leftover spinner.
        pushLoadingLayout.setVisibility(View.GONE);
        if (passageLoadingView != null) {
            passageLoadingView.stop();
        }
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        // Leaving the page also hides the keyboard, stops sound, TTS and video, and closes modals
        // and the screenshot thumbnail.
        DisplayUtil.hideKeyboard(inputEditText);
        stopSoundAndHint();
        dismissPopups();
        stopVideo();
        dismissScreenshotPopup();
    }

    /**
     * 点击物理返回按钮
     */
    @Override
    public boolean onBackPressed() {
        // The WebView gets the first chance, so a page-level back action inside the result page
        // consumes the key before any layout change.
        if (resultWebView.handleBackPressed()) {
            return true;
        }
        // In state 2 the back key is always consumed: it first hides the float layer, else returns
        // to the picks home with cleared input, else switches the layout home.
        if (dragLayout.getState() == 2) {
            if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
                floatLayout.setVisibility(View.GONE);
            } else if (settings != null && settings.isDailyPicksOn()) {
                // 如果开启了每日一句，则翻译结果返回每日一句
                if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    inputEditText.setText("");
                }
                resetToHome();
                checkClipboardDelayed(200);
                if (dailyPicksPopup != null) {
                    dailyPicksPopup.scrollToTop();
                }
            } else {
                dragLayout.switchToHome();
                stopSoundAndHint();
                dismissPopups();
            }
            return true;
        } else if (dragLayout.getState() != 0 && dragLayout.getState() != 3) {
            resetToHome();
            checkClipboardDelayed(200);
            if (dailyPicksPopup != null) {
                dailyPicksPopup.scrollToTop();
            }
            stopSoundAndHint();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onLoadData(Bundle args) {
        if (args == null) {
            return;
        }

        String query = args.getString("query");
        String from = args.getString("from");
        String to = args.getString("to");

        String type = args.getString("type");
        if ("activity".equals(type) || "topic".equals(type) || "topicVideo".equals(type) || "zhuanLan".equals(type) || "dailyRead".equals(type) || "passage".equals(type) || "exam".equals(type)) {
            long detailId = BundleUtil.getLong(args, "id");
            // An id of zero or less stops here without opening any page.
            if (detailId <= 0) {
                // 详情id错误
                return;
            }
            if ("passage".equals(type)) {
                DailyPicksDetailFragment.openPassage(getActivity(), detailId);
            } else if ("activity".equals(type) || "exam".equals(type)) {
                YunYingFragment.openPicksByPassageId(getActivity(), detailId);
            } else if ("topic".equals(type)) {
                TopicDetailActivity.start(getActivity(), String.valueOf(detailId));
            } else if ("topicVideo".equals(type)) {
                // 短视频话题详情
                VideoDataConfig videoDataConfig = VideoDataConfig.create(18, String.valueOf(detailId), "");
                VideoExtraConfig videoExtraConfig = new VideoExtraConfig("schema");
                videoExtraConfig.enabled = false;
                VideosPlayActivity.start(getActivity(), VideoPlayConfig.create(videoDataConfig, videoExtraConfig));
            } else if ("zhuanLan".equals(type)) {
                // 专栏详情页
                ColumnDetailsFragment.show(getActivity(), String.valueOf(detailId));
            } else if ("dailyRead".equals(type)) {
                PunchReadingActivity.open(getActivity(), detailId);
            }
            return;
        } else if ("outsideEnter".equals(type)) {
            // 外部调用
            String title = args.getString("title");
            String url = args.getString("url");
            YunYingFragment.openTitledPage(getActivity(), title, url);
            return;

        } else if ("humanTrans".equals(type)) {
            // 人工翻译通知栏消息
            String orderId = args.getString("orderId");
            HumanTransOrderDetailFragment.openOrderDetail(getActivity(), orderId);
            return;
        } else if ("messageNotify".equals(type)) {
            // 消息推送通知栏
            IOCFragmentActivity.startPage(getActivity(), MessageNotificationFragment.class, null);
            return;
        }

        // A query runs only if the direction is supported; the screen is reset first and the
        // translation posted 600 ms later, with from, to and query captured by the Runnable.
        if (!TextUtils.isEmpty(query) && LanguageUtil.isSupported(getActivity(), from, to)) {
            // 翻译外部请求数据
            resetToHome();
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    translateWithLanguages(from, to, query);
                }
            }, 600);
        } else if (args.containsKey("date") && args.containsKey("passage_id")) {
            // 根据传入的文章id打开详情页
            // 启动通知时展示加载View
            passageLoadingView = new FooterLoadingView(getContext(), 0);
            pushLoadingLayout.addView(passageLoadingView.getView());
            pushLoadingLayout.setVisibility(View.VISIBLE);
            if (passageLoadingView != null) {
                passageLoadingView.start();
            }
            String date = args.getString("date");
            Long passageId = args.getLong("passage_id");
            // passage_type defaults to 0, which takes the default branch; for example 1001 opens
            // the picks page, while 3001 and 4001 open nothing. Every non-empty date still stores
            // the passage id as the last one, and an empty date opens nothing and stores nothing.
            int passageType = 0;
            if (args.containsKey("passage_type")) {
                passageType = args.getInt("passage_type");
            }

            if (!TextUtils.isEmpty(date)) {
                // 根据passage_type区分文章类别
                switch (passageType) {
                    case 10:
                    case 11:
                        PunchReadingActivity.openPassage(getActivity(), passageId);
                        break;
                    case 1001:
                    case 1002:
                        YunYingFragment.openPicksById(getActivity(), passageId, date);
                        break;
                    case 3001:
                    case 4001:
                        break;
                    case 4002:
                        // 兑吧
                        DuibaDetailFragment.startWithPassage(getActivity(), passageId, date);
                        break;
                    case 5001:
                        //话题
                        TopicDetailActivity.start(getActivity(), String.valueOf(passageId));
                        break;
                    default:
                        DailyPicksDetailFragment.openPassageWithReferer(getActivity(), passageId, date);
                        break;
                }
                settings.setLastPassageId(passageId);
            }
        }
    }

    /**
     * 推送进来带有语言参数的翻译任务
     */
    private void translateWithLanguages(String from, String to, String query) {
        skipNextLoading = true;
        setLanguages(from, to);
        inputEditText.setText(query);
        translateInput();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 按下enter键翻译，等同于点击翻译按钮
        if (v.getId() == R.id.trans_content_input && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            StatService.onEvent(getActivity(), "trans_keyboard_translate", "【翻译】点击键盘“完成”进行翻译");
            if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                // The cursor goes to the length of the trimmed text, so with trailing spaces it
                // lands before them.
                inputEditText.setSelection(inputEditText.getText().toString().trim().length());
                needFix = false;
                translateInput();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trans_lang_exchange_btn:
                // In state 11 the swap only updates languages without translating; setLanguages
                // then rewrites both labels with display names. Elsewhere the swap animates and
                // translates the current input at once.
                if (dragLayout.getState() == 11) {
                    fromLangText.setText(langTo);
                    toLangText.setText(langFrom);
                    needFix = true;
                    setLanguages(langTo, langFrom);
                } else {
                    StatService.onEvent(getActivity(), "change", "[翻译]点击语言栏交换按钮的次数");
                    dismissPopups();
                    LanguageUiHelper.animateExchange(fromLangText, exchangeButton, toLangText);
                    needFix = true;
                    setLanguages(langTo, langFrom);
                    LogUtil.d(langTo + "--" + langFrom);
                    translateInput();
                }
                break;
            case R.id.trans_content_clear:
                // With empty input the clear button leaves the screen (to picks home or to layout
                // home); with text it only clears it and stays in input mode, reloading the
                // history list. Both paths close popups and return.
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    StatService.onEvent(getActivity(), "trans_tap_close_to_home", "【翻译】点输入框中小叉回到首页");
                    // 如果开启了每日一句，则翻译结果返回每日一句
                    if (settings != null && settings.isDailyPicksOn()) {
                        resetToHome();
                        if (dailyPicksPopup != null) {
                            dailyPicksPopup.scrollToTop();
                        }
                    } else {
                        // 如果输入框已经清空，恢复到第0状态
                        DisplayUtil.hideKeyboard(inputEditText);
                        dragLayout.switchToHome();
                        dismissPopups();
                        stopSoundAndHint();
                    }
                } else {
                    LogUtil.d("点击了X");
                    StatService.onEvent(getActivity(), "trans_tap_close_clear", "【翻译】点输入框中小叉清除内容");
                    if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                        inputEditText.setText("");
                    }
                    stopSoundAndHint();

                    showInputMode(false);
                    requestSuggestions();
                }
                dismissPopups();
                return;
            case R.id.translate_layout_back_btn:
                resetToHome();
                return;
            case R.id.translate_layout_translate_btn:
                needFix = false;
                dismissPopups();
                translateInput();
                return;
            case R.id.trans_title_from_layout:
                StatService.onEvent(getActivity(), "frombar", "[翻译]点击源语言的次数");
                dismissPopups();
                LanguageChooseFragment.startFromText(getActivity(), langFrom, langTo, 0);
                return;
            case R.id.trans_title_to_layout:
                StatService.onEvent(getActivity(), "tobar", "[翻译]点击目标语言的次数");
                dismissPopups();
                LanguageChooseFragment.startFromText(getActivity(), langFrom, langTo, 1);
                return;
            case R.id.translate_btn:
                StatService.onEvent(getActivity(), "inputbox_enter", "[翻译]点击输入框中翻译按钮的次数");
                needFix = false;
                dismissPopups();
                translateInput();
                return;
            case R.id.clear_history_btn: {
                StatService.onEvent(getActivity(), "clearhistory_icon", "[历史记录]点击历史记录清空icon的次数");
                // The activity is captured before the dialog opens so the confirm callback deletes
                // history with it even if it runs later.
                FragmentActivity activity = getActivity();
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setMessage(R.string.trans_clear_history_sure);
                confirmDialog.setTitle(R.string.hint);
                confirmDialog.setOnConfirmListener(() -> {
                    HistoryDaoExtend.deleteAll(activity);
                    requestSuggestions();
                });
                confirmDialog.show();
                DisplayUtil.hideKeyboard(inputEditText);
                break;
            }
            case R.id.camera_btn:
            case R.id.camera_btn_2:
                // 点击拍照按钮
                OcrCameraActivity.start(getActivity());
                return;
            // Voice buttons only record the click.
            case R.id.voice_btn:
            case R.id.voice_btn_2:
                StatService.onEvent(getActivity(), "index_speech_click", "[首页]点击话筒");
                return;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.trans_content_input) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            stopSoundAndHint();
            // If the suggestion list is already showing in state 1, a tap only restores cursor and
            // keyboard and does not reload suggestions.
            if (suggestList != null && suggestList.getVisibility() == View.VISIBLE && dragLayout.getState() == 1) {
                inputEditText.setCursorVisible(true);
                DisplayUtil.showKeyboard(inputEditText);
                return false;
            }
            showInputMode(true);
            requestSuggestions();
            // A tap shorter than the tap timeout puts the cursor at the end; a long press keeps
            // the position the EditText chose.
            if (System.currentTimeMillis() - touchDownTime < ViewConfiguration.getTapTimeout()) {
                // 点击后光标出现在最后
                inputEditText.setSelection(inputEditText.getText().toString().length());
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.d("dispatchTouchEvent");
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            boolean isShouldHideInput = false;
            if (v != null && v instanceof EditText) {
                int[] left_top = {0, 0};
                //获取已经获得焦点的edittext所在界面的左、上坐标
                v.getLocationInWindow(left_top);
                // Bounds are left and top from getLocationInWindow plus width and height; with top
                // 200 and height 100, a touch at y 350 is past bottom 300 and hides the keyboard.
                int left = left_top[0];
                int top = left_top[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if (ev.getX() < left || ev.getX() > right || ev.getY() < top || ev.getY() > bottom) {
                    // 点击位置在输入框之外
                    isShouldHideInput = true;
                }
                if (isShouldHideInput) {
                    // 自动隐藏输入法
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = suggestAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // 选择搜索内容进行翻译
        if (item instanceof History2) {
            History2 itm = (History2)item;
            // Type 3 is the entry loadClipboardHistory builds; its old languages are overwritten
            // with the current ones so the clipboard text is translated in the direction now
            // shown.
            if (itm.getType().intValue() == 3) {
                StatService.onEvent(getActivity(), "clipboard_content_click", "【历史纪录】单击粘贴板里内容进行翻译的次数");
                // 设定本次点击粘贴板不需要进行纠错
                needFix = false;
                itm.setOldLangFrom(langFrom);
                itm.setOldLangTo(langTo);
            } else {
                StatService.onEvent(getActivity(), "home_click_history", "[翻译]点击单条历史记录进入翻译结果的次数");
            }
            inputEditText.setText(itm.getQueryKey().replace("\u0a00", " "));
            setLanguages(itm.getOldLangFrom(), itm.getOldLangTo());
            translateInput();
        } else if (item instanceof Dictionary) {
            Dictionary dict = (Dictionary)item;

            if (!LanguageUtil.supportsDictionary(langFrom, langTo)) {
                // 不支持的语言直接进行在线查询
                inputEditText.setText(dict.getTermKey());
                translateInput();
                return;
            } else {
                if (TextUtils.isEmpty(dict.getTermValue())) {
                    inputEditText.setText(dict.getTermKey());
                    translateInput();
                } else {
                    inputEditText.setText(dict.getTermKey());

                    String from = dict.getLangFrom();
                    String to = dict.getLangTo();
                    // When the current source is auto it stays auto, and only the target comes
                    // from the dictionary entry.
                    if ("auto".equals(langFrom)) {
                        setLanguages("auto", to);
                    } else {
                        setLanguages(from, to);
                    }
                    translateInput();
                }
            }
            if ("zh".equals(dict.getLangFrom())) {
                StatService.onEvent(getActivity(), "sug_click", "[sug]点击sug进入翻译结果的次数 中");
                // Positions 0 to 9 are logged as ranks 1 to 10; later positions only log the
                // general click.
                if (position < 10) {
                    StatService.onEvent(getActivity(), "sug_click_topten", "[sug]点击前10个位置sug的次数 中|" + (position + 1));
                }
            } else if ("en".equals(dict.getLangFrom())) {
                StatService.onEvent(getActivity(), "sug_click", "[sug]点击sug进入翻译结果的次数 英");
                if (position < 10) {
                    StatService.onEvent(getActivity(), "sug_click_topten", "[sug]点击前10个位置sug的次数 英|" + (position + 1));
                }
            }
        }
    }

    /**
     * 长按删除选项
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = suggestAdapter.getItem(position);
        if (item == null) {
            return false;
        }
        if (item instanceof History2) {
            History2 itm = (History2)item;
            if (itm.getType().intValue() == 4) {
                return false;
            }
            ConfirmDialog alertDialog = new ConfirmDialog(getContext());
            alertDialog.setMessage(R.string.warming_delete_one);
            alertDialog.setTitle(R.string.hint);
            alertDialog.setOnConfirmListener(() -> {
                HistoryDaoExtend.delRecord(getActivity(), itm);
                requestSuggestions();
            });
            alertDialog.show();
        }

        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            DisplayUtil.hideKeyboard(inputEditText);
        }
        // 如果已经滑动到底部并停止滑动，则执行加载更多
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledToEnd) {
            SuggestAdapter adapter = (SuggestAdapter)view.getAdapter();
            if (adapter != null && adapter.getMode() == 1) {
                // 已经加载至尽头，则不再尝试再加载
                if (suggestOffset == 0) {
                    return;
                }
                StatService.onEvent(getActivity(), "sug_load_more", "[sug]上滑触发继续加载更多sug的次数");
                // Example: suggestOffset 10 starts a task at offset 10 and leaves the field at 20;
                // if that page returns empty, onPostExecute sets it to 0 and the next stop returns
                // early.
                int offset = suggestOffset;
                String keyword = TextUtil.getString(inputEditText.getText());
                suggestOffset += 10;
                if (suggestTask != null) {
                    suggestTask.cancel(true);
                }
                suggestTask = new SuggestTask(keyword, offset);
                suggestTask.execute();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrolledToEnd = (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getIntExtra("type", 0) == 0) {
                    // 调整源语言
                    String from = data.getStringExtra("from");
                    if (data.hasExtra("to")) {
                        String to = data.getStringExtra("to");
                        setLanguages(from, to);
                    } else {
                        setLanguages(from, langTo);
                    }
                } else {
                    // 调整目标语言
                    String to = data.getStringExtra("to");
                    setLanguages(langFrom, to);
                }
                // On empty input translateInput only logs and clears onlineFirst, so a language
                // change on the home screen just updates the labels.
                translateInput();
            }
        } else if (requestCode == 7212 || requestCode == 7213) {
            ActivityResultHelper.onLoginResult(getActivity(), requestCode, resultCode);
        } else {
            if (null != shareHelper) {
                shareHelper.onActivityResult(requestCode, resultCode, data);
            }
            if (null != chromeClient) {
                chromeClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        dragLayout.onBeforeTextChanged(s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.d("Current State: " + dragLayout.getState() + " text:" + s.toString());
        // Only when the layout reports input mode after a text change: state 1 reloads
        // suggestions, and state 2 with non-empty text first leaves the result view. The correct
        // event turns this off before its setText so the corrected text translates directly.
        if (dragLayout.isInputModeAfterTextChanged()) {
            if (dragLayout.getState() == 1) {
                requestSuggestions();
            } else if (dragLayout.getState() == 2) {
                if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    showInputMode(false);
                    requestSuggestions();
                }
            }
        }
        dragLayout.onAfterTextChanged();
    }

    /** 加载历史记录和搜索建议 */
    private final class SuggestTask extends AsyncTask<Void, Void, Void> {
        private List<Dictionary> dictionaries;
        private List<History2> histories;
        private String keyword;
        private boolean refresh = false;
        private int offset = 0;

        private SuggestTask(String keyword) {
            this.keyword = keyword;
        }

        /**
         * The refresh flag is stored but none of the task methods read it.
         */
        private SuggestTask(String keyword, boolean refresh) {
            this(keyword);
            this.refresh = refresh;
        }

        private SuggestTask(String keyword, int offset) {
            this(keyword);
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so clipboardHistory is set by the
            // time the background step reads it.
            loadClipboardHistory();
            if (TextUtils.isEmpty(keyword)) {
                clearHistoryButton.setVisibility(View.VISIBLE);
                LogUtil.d("clearHistoryBtn visible");
            } else {
                clearHistoryButton.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only one of the two lists is loaded: histories for an empty keyword, dictionaries
            // otherwise; the other stays null.
            if (TextUtils.isEmpty(keyword)) {
                // 历史数据
                histories = HistoryDaoExtend.getHistories(getActivity());
                LogUtil.d("History count:" + (histories == null ? 0 : histories.size()));
                if (clipboardHistory != null) {
                    if (histories != null) {
                        // The clipboard entry goes to index 0 so it appears above stored history.
                        histories.add(0, clipboardHistory);
                    } else {
                        histories = new ArrayList<History2>();
                        histories.add(clipboardHistory);
                    }
                }
            } else {
                // 推荐翻译数据
                dictionaries = DictionaryDaoExtend.getByKey(getActivity(), keyword, offset);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (suggestAdapter == null) {
                    suggestAdapter = new SuggestAdapter(getActivity());
                }
                if (suggestList.getAdapter() == null) {
                    suggestList.setAdapter(suggestAdapter);
                }
                suggestAdapter.setLanguages(langFrom, langTo);
                // Dictionaries are used when the keyword is non-empty and either the page has
                // items or this is a load-more page; offset 0 replaces the list and other offsets
                // append. Otherwise the adapter gets this task's histories.
                if (!TextUtils.isEmpty(keyword) && ((dictionaries != null && dictionaries.size() != 0) || offset != 0)) {
                    if (offset == 0) {
                        suggestAdapter.setDictionaries(dictionaries, keyword);
                    } else {
                        suggestAdapter.addDictionaries(dictionaries);
                    }
                } else {
                    suggestAdapter.setHistories(histories);
                }
                suggestAdapter.notifyDataSetChanged();
                // A load-more page ends here without changing visibility; an empty page sets
                // suggestOffset to 0, while a null page leaves paging on.
                if (offset != 0) {
                    // 没有建议内容了
                    if (dictionaries != null && dictionaries.size() == 0) {
                        suggestOffset = 0;
                    }
                    return;
                }
                // 输入状态下才进行显示
                if (dragLayout.getState() == 1) {
                    if (TextUtils.isEmpty(keyword) && histories.size() != 0) {
                        StatService.onEvent(App.getInstance(), "home_open_history", "[首页] 打开历史记录");
                        showHistoryList();
                        clearButton.setVisibility(View.VISIBLE);
                        updateClearHistoryButton();
                    } else {
                        showInputMode(false);
                        suggestList.setVisibility(View.VISIBLE);
                    }
                }
                updateClearHistoryButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 读取剪贴板内容，生成剪贴板历史条目 */
    private void loadClipboardHistory() {
        if (!settings.isClipboardEnabled()) {
            clipboardHistory = null;
            return;
        }
        CharSequence clipboardText = ClipboardUtil.getText(getActivity());
        if (clipboardText != null && clipboardText.length() != 0) {
            String currText = clipboardText.toString();
            String prevText = settings.getLastClipboardText();
            if (!settings.isSameClipboardShown() && currText.equals(prevText)) {
                clipboardHistory = null;
                return;
            }
            settings.setLastClipboardText(currText);

            if (!currText.startsWith("intent:#intent")) {
                LogUtil.d("clipboardText = " + clipboardText);
                if (!TextUtils.isEmpty(clipboardText)) {
                    settings.setClipboardShown(true);
                    // The entry is type 3 with the settings' current languages as both new and
                    // old, which onItemClick and updateClearHistoryButton rely on.
                    clipboardHistory = new History2();
                    clipboardHistory.setQueryKey(clipboardText.toString());
                    clipboardHistory.setLangFrom(settings.getLangFrom());
                    clipboardHistory.setLangTo(settings.getLangTo());
                    clipboardHistory.setOldLangFrom(settings.getLangFrom());
                    clipboardHistory.setOldLangTo(settings.getLangTo());
                    clipboardHistory.setType(3);
                }
            }
        }
    }

    /** 显示历史记录列表 */
    private void showHistoryList() {
        dismissPopups();
        suggestList.setVisibility(View.VISIBLE);
        labelLayout.setVisibility(View.GONE);
        resultWebView.setVisibility(View.GONE);
        clearHistoryButton.setVisibility(View.VISIBLE);
        LogUtil.d("clearHistoryBtn visible");
        hideLoading();
    }

    /** 历史记录中有一条不是剪贴板的记录时，清除按钮可用 */
    private void updateClearHistoryButton() {
        if (suggestAdapter != null && suggestAdapter.getMode() == 10) {
            int count = suggestAdapter.getCount();
            if (count != 0) {
                if (count > 1) {
                    clearHistoryButton.setEnabled(true);
                    clearHistoryText.setEnabled(true);
                    return;
                }
                Object obj = suggestAdapter.getItem(0);
                if (obj instanceof History2) {
                    History2 obj1 = (History2)obj;
                    if (obj1.getType() != null && obj1.getType().intValue() != 3) {
                        clearHistoryButton.setEnabled(true);
                        clearHistoryText.setEnabled(true);
                        return;
                    }
                }
            }
            clearHistoryButton.setEnabled(false);
            clearHistoryText.setEnabled(false);
        }
    }

    private void resetToHome() {
        // The text is cleared only when non-empty, so an already empty input does not start
        // another TextWatcher cycle.
        dragLayout.setInitMode(false);
        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
            inputEditText.setText("");
        }
        // Everything from the input and result states is hidden or stopped, leaving the labels and
        // picks area as the only content.
        inputEditText.setCursorVisible(false);
        DisplayUtil.hideKeyboard(inputEditText);
        clearHistoryButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        translateButton.setVisibility(View.GONE);
        suggestList.setVisibility(View.GONE);
        labelLayout.setVisibility(View.VISIBLE);
        resultWebView.clearContent();
        resultWebView.resetScroll();
        resultWebView.setVisibility(View.GONE);
        hideLoading();
        errorLayout.setVisibility(View.GONE);

        dismissPopups();
        stopSoundAndHint();
        stopVideo();
    }

    /** 显示翻译加载View */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        if (progressView != null) {
            progressView.start();
        }
    }

    /** 隐藏翻译加载View */
    final void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        if (progressView != null) {
            progressView.stop();
        }
    }

    /**
     * Switches the layout only when it is not already in state 1 and consumes skipNextLoading
     * there. The list is left INVISIBLE, not GONE, until a SuggestTask shows it, and sound, TTS,
     * video and popups are stopped.
     */
    public final void showInputMode(boolean animated) {
        if (dragLayout.getState() != 1) {
            dragLayout.switchToInput(animated, !inputMode && !skipNextLoading);
            skipNextLoading = false;
        }
        LogUtil.d("input mode");
        inputEditText.setCursorVisible(true);
        clearButton.setVisibility(View.VISIBLE);
        suggestList.setVisibility(View.INVISIBLE);
        labelLayout.setVisibility(View.GONE);
        resultWebView.resetScroll();
        resultWebView.setVisibility(View.GONE);
        hideLoading();
        errorLayout.setVisibility(View.GONE);
        dismissPopups();
        stopAll();
    }

    /**
     * Hides list, result page and error view until the result arrives; the caller shows loading
     * and sends the request afterwards.
     */
    private void enterTranslateMode() {
        LogUtil.d("translate mode");
        dragLayout.switchToResult();
        clearButton.setVisibility(View.VISIBLE);
        suggestList.setVisibility(View.GONE);
        resultWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);
        inputEditText.setSelection(0);
        clearHistoryButton.setVisibility(View.GONE);
        dismissPopups();

        // The paste hint fades in over 1000 ms only when the count is above 1 and the text was
        // pasted; clearing the paste flag limits it to one showing per paste.
        if (settings.getPasteHintCount() > 1 && inputEditText.isPasteToEditText()) {
            hintLayoutController.show();
            ObjectAnimator animator = ObjectAnimator.ofFloat(hintLayout, "alpha", new float[]{0.0f, 1.0f});
            animator.setDuration(1000L);
            animator.start();
            hintLayout.setVisibility(View.VISIBLE);
            inputEditText.setPasteToEditText(false);
        }
    }

    /** 更新收藏状态  */
    private void updateFavorite() {
        boolean collected = false;
        if (transResult != null && transResult.getError() == 0) {
            if (FavoriteHelper.isFavorite(getActivity(), transResult)) {
                collected = true;
            }
        } else if (dictionary != null) {
            collected = FavoriteHelper.isFavorite(getActivity(), dictionary);
        }
        if (resultInterceptor != null) {
            resultInterceptor.setFavorite(collected);
        }
    }

    /**
     * Swapping is disabled when either side is auto or both are the same; auto to en gives a
     * disabled button, en to zh an enabled one.
     */
    private void updateExchangeButton() {
        if ("auto".equals(langFrom) || "auto".equals(langTo) || langFrom.equals(langTo)) {
            exchangeButton.setEnabled(false);
        } else {
            exchangeButton.setEnabled(true);
        }
    }

    /**
     * Requires a non-null newFrom. Equal languages are split: zh to zh becomes zh to en, and any
     * other pair such as ja to ja becomes ja to zh. The result is saved to settings, shown as
     * display names, and passed on to the exchange button and drag layout.
     */
    private void setLanguages(String newFrom, String newTo) {
        if (!TextUtils.isEmpty(langFrom) && !langFrom.equals(newFrom)) {
            langFrom = newFrom;
        }
        // 源语言与目标语言相同时，目标语言改为en或zh
        if (newFrom.equals(newTo)) {
            if ("zh".equals(newFrom)) {
                newTo = "en";
            } else {
                newTo = "zh";
            }
        }
        settings.setLangFrom(newFrom);
        settings.setLangTo(newTo);
        langFrom = newFrom;
        langTo = newTo;
        LogUtil.d("langFrom = " + langFrom);

        fromLangText.setText(LanguageUtil.getLanguageName(getActivity(), newFrom));

        toLangText.setText(LanguageUtil.getLanguageName(getActivity(), newTo));

        updateExchangeButton();
        dragLayout.onLanguageChanged();
    }

    private void initView() {
        // Each view is found once here; later methods use these fields without null checks, so
        // this must run before any of them.
        dragLayout = (TransDragLayout)getView(R.id.fragment_root_view);
        // 源语言栏
        fromLangText = (TextView)getView(R.id.trans_title_from_text);
        // 目标语言栏
        toLangText = (TextView)getView(R.id.trans_title_to_text);
        //交换按钮
        exchangeButton = getView(R.id.trans_lang_exchange_btn);
        // 输入框
        inputEditText = (ClipboardEditText)getView(R.id.trans_content_input);
        // 清除按钮
        clearButton = (ImageView)getView(R.id.trans_content_clear);
        // 翻译按钮
        translateButton = getView(R.id.translate_btn);
        // 清除历史记录按钮
        clearHistoryButton = getView(R.id.clear_history_btn);
        // 清除历史记录文字
        clearHistoryText = getView(R.id.clear_history_text);
        // 下拉搜索结果
        suggestList = (ListView)getView(R.id.trans_list);
        // 翻译结果页
        resultWebView = (QuickReturnWebView)getView(R.id.webview);
        labelLayout = (FrameLayout)getView(R.id.label_layout);
        // 翻译加载View
        progressLayout = (LinearLayout)getView(R.id.progress_layout);
        // 通知加载View
        pushLoadingLayout = (LinearLayout)getView(R.id.push_loading_linearlayout);
        // 首页每日精选列表view
        dailyPicksLayout = getView(R.id.daily_picks_data_layout);
        // 提示语整个布局
        hintLayout = (FrameLayout)getView(R.id.hint_layout);
        // 错误提示布局
        errorLayout = getView(R.id.error_layout);
        errorText = (TextView)getView(R.id.error_text);

        // 源语言栏设置监听
        getView(R.id.trans_title_from_layout).setOnClickListener(this);
        // 目标语言栏设置监听
        getView(R.id.trans_title_to_layout).setOnClickListener(this);
        // 语言交换监听
        exchangeButton.setOnClickListener(this);
        // 输入框监听输入
        inputEditText.addTextChangedListener(this);
        // 输入框键盘监听enter
        inputEditText.setOnKeyListener(this);
        // 清除按钮
        clearButton.setOnClickListener(this);
        // 点击翻译按钮
        translateButton.setOnClickListener(this);
        // 清除历史记录
        clearHistoryButton.setOnClickListener(this);
        // 出错页面回到首页
        ((TextView)getView(R.id.translate_layout_back_btn)).setOnClickListener(this);
        // 出错页面重新翻译
        ((TextView)getView(R.id.translate_layout_translate_btn)).setOnClickListener(this);
        // 结果列表item点击
        suggestList.setOnItemClickListener(this);
        // 结果列表item长按
        suggestList.setOnItemLongClickListener(this);
        // 结果列表上下滑滚动
        suggestList.setOnScrollListener(this);

        // 拍照按钮
        getView(R.id.camera_btn).setOnClickListener(this);
        getView(R.id.camera_btn_2).setOnClickListener(this);
        // 语音按钮
        getView(R.id.voice_btn).setOnClickListener(this);
        getView(R.id.voice_btn_2).setOnClickListener(this);
        // 创建提示布局控制
        hintLayoutController = new HintLayoutController(getActivity());
        hintLayoutController.attach(hintLayout);
    }

    /**
     * Runs after initView and sets up in order: listener, sound player, WebView settings and
     * clients, first page load, JS bridge, settings and languages, loading view, picks, event bus
     * and screenshot watcher.
     */
    private void initLogic() {
        dragLayout.setOnStateChangeListener(this);
        if (soundPlayer == null) {
            soundPlayer = new SensorHelper(getActivity());
        }
        // 4.4以上原生支持远程debug,利用此接口可以在PC的CHROME下调试WEBVIEW
        if ("beta".equals(BuildUtil.getChannel()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // **********WEBVIEW 初始化相关 **********
        // 不缓存
        resultWebView.clearCache(true);
        WebSettings webSettings = resultWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 控制缩放显示
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 设置编码方式
        webSettings.setDefaultTextEncodingName("utf-8");


        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // 设置多窗口
        webSettings.setSupportMultipleWindows(true);

        // 启用插件
        resultWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Page scripts reach this fragment as android_translate; on API 17 and newer only methods
        // marked @JavascriptInterface, here onBaseInitBuildSuccess, are callable.
        resultWebView.addJavascriptInterface(this, "android_translate");

        // 提示布局
        resultWebView.setHintLayout(hintLayout);
        // *****************************************

        resultWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // shouldOverrideUrl returns true, so the WebView never navigates away from the
                // result page on its own.
                return shouldOverrideUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished load of the result page processes the current result, including
                // this first load, where onResultPageFinished returns early while the input is
                // empty.
                onResultPageFinished();
            }
        });
        chromeClient = resultWebView.new QuickReturnChromeClient(getActivity()) {
        };
        resultWebView.setWebChromeClient(chromeClient);
        requestStartTime = System.currentTimeMillis();

        // The Referer header is sent only on this first load; the reloads in onTranslateResult
        // send none.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Referer", "http://fanyi.baidu.com/");
        resultWebView.setContentScale(resultWebView.getScale());
        LogUtil.d("contentScale = " + resultWebView.getContentScale());

        if (EventLogger.isTestServer(getActivity())) {
            resultWebView.loadUrl("http://translate-test.example:8800/static/apptest/fanyi_content.html", header);
        } else {
            resultWebView.loadUrl("file:///android_asset/html/fanyi_content.html", header);
        }

        // The bridge is bound to the WebView and both interceptors are added to it, so page calls
        // reach jsInterceptor and resultInterceptor.
        jsBridge = new JSBridge();
        jsBridge.invoke(resultWebView);
        jsInterceptor = new JsInterceptor();
        resultInterceptor  = new ResultInterceptor((byte) 0);
        jsBridge.addJSBridgeInterceptor(jsInterceptor);
        jsBridge.addJSBridgeInterceptor(resultInterceptor);

        //翻译结果设置处理
        settings = UserSettings.getInstance(getActivity());
        resultCache = new HistoryHelper(getActivity());
        setLanguages(settings.getLangFrom(), settings.getLangTo());

        AccountHelper.init(getActivity());
        progressView = new FooterLoadingView(getActivity(), R.string.offline_trans_hint);
        progressLayout.addView(progressView.getView());
        dailyPicksPopup = new DailyPicksView(getActivity(), dailyPicksLayout);

        LogUtil.d("picks view init");
        // The Wi-Fi hint shows at most once, because its flag is cleared right after showing.
        if (NetUtils.isConnected(getActivity()) && NetUtils.getNetworkType(getActivity()) == 1 && settings.shouldShowWifiDialog()) {
            // 满足条件时弹出提示框，并设置为已经提示过
            new WifiHintDialog(getActivity()).show();
            settings.setShowWifiDialog(false);
        }

        NetUtils.getOperator(getActivity());

        // 注册事件订阅
        EventBus.getDefault().register(this);

        // 开始截屏监听
        ScreenshotWatcher.getInstance().start();
    }

    /**
     * Resets paging and cancels the running task before starting a new one, so only the newest
     * query's result is applied.
     */
    private void requestSuggestions() {
        String query = TextUtil.getString(inputEditText.getText());
        LogUtil.d("Text:" + query);
        suggestOffset = 10;
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        suggestTask = new SuggestTask(query);
        suggestTask.execute();
    }

    /**
     * Like requestSuggestions, this reloads the first page and restarts paging, so load-more
     * continues right after the reloaded page.
     */
    private void requestSuggestionsAt(boolean refresh) {
        String query = TextUtil.getString(inputEditText.getText());
        suggestOffset = 10;
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        suggestTask = new SuggestTask(query, refresh);
        suggestTask.execute();
    }

    @Override
    public final void onStateChanged(int state) {
        LogUtil.d("onStateChanged = " + state);
        if (state == 1) {
            showInputMode(false);
            requestSuggestions();
        } else if (state == 0) {
            resetToHome();
            checkClipboardDelayed(400);
        }
    }

    /**
     * Trimmed empty input sends nothing; an unsupported direction shows the error view instead of
     * a request. onlineFirst is cleared at the end in every case.
     */
    private void translateInput() {
        StatService.onEvent(getActivity(), "transtransbutton", "[翻译]点击翻译页面的翻译按钮");
        String query = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            DisplayUtil.hideKeyboard(inputEditText);
            if (!LanguageUtil.isSupported(getActivity(), langFrom, langTo)) {
                // 不支持的翻译方向，展示提示
                showUnsupportedDirection(langFrom, langTo);
            } else {
                enterTranslateMode();
                translateQuery(query, langFrom, langTo);
            }
        }
        onlineFirst = false;
    }

    private void translateQuery(String query, String from, String to) {
        // Non-breaking spaces become plain spaces; onResultPageFinished applies the same
        // replacement before comparing the input with the result query.
        queryText = query.replace("\u00a0", " ");
        checkOperatingPopup();
        // The 78-byte threshold only picks which statistic is logged; the request itself is the
        // same.
        if (ByteLengthUtil.getLength(queryText) > 78) {
            if ("cn".equals(from) || "zh".equals(from)) {
                StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  中文");
            } else if ("en".equals(from)) {
                StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  英语");
            } else {
                StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  其它");
            }
        } else {
            LogUtil.d("bold");
        }

        LogUtil.d("query 是否含有回车：" + queryText.contains("\n"));
        // 显示加载View
        showLoading();

        requestStartTime = System.currentTimeMillis();

        // 用于添加各种参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("query", queryText);
        params.put("from", from);
        params.put("to", to);
        params.put("page", "translate");
        params.put("lfixver", "1");
        // 广告参数
        if (isAdShownToday()) {
            params.put("is_show_ad", "0");
        } else {
            params.put("is_show_ad", "1");
        }
        if (inputMode) {
            params.put("inputMode", "1");
        }
        if (onlineFirst) {
            params.put("priority", "online_first");
        }
        if (!needFix) {
            params.put("needfixl", "1");
        } else {
            params.put("needfixl", "0");
        }
        params.put("zhType", settings.getZhType());

        // 发送翻译请求
        LanguageUtil.translate(getActivity(), params, (result, dictionary) -> onTranslateResult(result, dictionary));
    }

    /**
     * Stores the result and gives it to both interceptors before reloading the page, so when the
     * page loads and the load finishes, onResultPageFinished and the page scripts read this
     * result.
     */
    private void onTranslateResult(TransResult result, Dictionary dictionary) {
        transResult = result;
        this.dictionary = dictionary;

        if (jsInterceptor != null) {
            jsInterceptor.setResult(transResult, this.dictionary);
        }
        if (resultInterceptor != null) {
            resultInterceptor.setResult(result, dictionary);
        }

        LogUtil.i("网络耗时：" + (System.currentTimeMillis() - requestStartTime));
        // Restarted here so the next log measures page time rather than network time.
        requestStartTime = System.currentTimeMillis();

        if (EventLogger.isTestServer(getActivity())) {
            resultWebView.loadUrl("http://translate-test.example:8800/static/apptest/fanyi_content.html");
        } else {
            resultWebView.loadUrl("file:///android_asset/html/fanyi_content.html");
        }
    }

    /**
     * Every URL is only logged and reported as handled.
     */
    private static boolean shouldOverrideUrl(String url) {
        LogUtil.d("url = " + url);
        return true;
    }

    /** 结果页加载完成后处理翻译结果 */
    private void onResultPageFinished() {
        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
            dragLayout.switchToResult();
            TransResult result = transResult;
            if (result != null && result.getError() == 0 && !TextUtils.isEmpty(transResult.getFanyi())) {
                // With result source 11, a dictionary result is applied and saved first; otherwise
                // the online result is saved and loading hides in state 2.
                if (transResult.getResultFrom() == 11) {
                    resultCache.update();
                    if (dictionary != null) {
                        EntityUtil.saveHistory(getActivity(), dictionary, langFrom, langTo);
                        applyDictionaryResult(dictionary);
                    } else {
                        EntityUtil.saveHistory(getActivity(), transResult, dictionary);
                        if (dragLayout.getState() == 2) {
                            hideLoading();
                        }
                        dismissOfflinePopup();
                    }
                } else {
                    // Status -102 ends here with the unsupported-direction view, skipping history
                    // and statistics.
                    if (transResult.getStatus() == -102) {
                        hideLoading();
                        showUnsupportedDirection(transResult.getFrom(), transResult.getTo());
                        return;
                    }
                    // 使用流量查询时，提示离线包
                    if (LanguageUtil.supportsOffline(langFrom, langTo) && NetUtils.getNetworkType(getActivity()) != 1) {
                        String packageName = LanguageUtil.getOfflinePackageName(langFrom, langTo);
                        if (packageName != null) {
                            boolean showHint;
                            if (packageName.equals("chs_eng")) {
                                // For these three packages, the first 50 eligible queries only
                                // count up without a dialog. Example: count 49 becomes 50 with no
                                // dialog, and from then on each query shows it; other packages
                                // show it at once.
                                int count = settings.getEngDataHintCount();
                                showHint = settings.isEngDataHintEnabled();
                                if (showHint && count < 50) {
                                    settings.setEngDataHintCount(count + 1);
                                    showHint = false;
                                }
                            } else if (packageName.equals("chs_jpa")) {
                                int count = settings.getJpaDataHintCount();
                                showHint = settings.isJpaDataHintEnabled();
                                if (showHint && count < 50) {
                                    settings.setJpaDataHintCount(count + 1);
                                    showHint = false;
                                }
                            } else if (packageName.equals("chs_kor")) {
                                int count = settings.getKorDataHintCount();
                                showHint = settings.isKorDataHintEnabled();
                                if (showHint && count < 50) {
                                    settings.setKorDataHintCount(count + 1);
                                    showHint = false;
                                }
                            } else {
                                showHint = true;
                            }
                            // With the package installed the dialog suggests the offline-first
                            // option; without it, the dialog suggests downloading.
                            if (showHint) {
                                if (LanguageUtil.hasOfflinePackage(getActivity(), langFrom, langTo)) {
                                    StatService.onEvent(getActivity(), "Alert_NotWi-Fi_offlinepack",
                                            "[弹窗]您正在使用流量查询，可以到下载离线包页设置“2G/3G/4G网络优先离线翻译”弹框的次数" + packageName);
                                    new DataUsageDialog(getActivity(), packageName, (byte) 0).show();
                                } else {
                                    StatService.onEvent(getActivity(), "Alert_using data",
                                            "[弹窗]您正在使用流量查询，建议下载中日/韩/英离线包 弹框的次数" + packageName);
                                    new DataUsageDialog(getActivity(), packageName).show();
                                }
                            }
                        }
                    }
                    // Local copies keep the statistics below on the result and dictionary read at
                    // this point.
                    TransResult currentResult = transResult;
                    Dictionary currentDictionary = dictionary;
                    if (currentResult != null) {
                        if ("zh".equals(currentResult.getFrom()) && "en".equals(currentResult.getTo())) {
                            StatService.onEvent(getActivity(), "trans_fanyiresultfinished", "[翻译]在线情况下 成功返回翻译结果的次数 中英");
                        }
                        if ("en".equals(currentResult.getFrom()) && "zh".equals(currentResult.getTo())) {
                            StatService.onEvent(getActivity(), "trans_fanyiresultfinished", "[翻译]在线情况下 成功返回翻译结果的次数 英中");
                        }
                        if (!TextUtils.isEmpty(currentResult.getWebDefinitions())) {
                            StatService.onEvent(getActivity(), "trans_wordresultfinished", "[翻译]在线情况下 成功返回网络释义的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getVideoUrl())) {
                            StatService.onEvent(getActivity(), "zhike_word", "[智课]出现智课单词视频的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getSt())) {
                            StatService.onEvent(getActivity(), "trans_examples_appear", "[翻译]例句卡片出现的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getStTag())) {
                            StatService.onEvent(getActivity(), "trans_examples_appearselect", "[翻译]例句卡片中出现筛选例句按钮的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getGeneralKnowledge())) {
                            StatService.onEvent(getActivity(), "trans_wordcollection_appear", "[翻译]单词集锦卡片出现的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getZdict())
                                && ZdictParser.hasContent(currentResult.getZdict())) {
                            StatService.onEvent(getActivity(), "trans_zhzh_appear", "[翻译]中中释义卡片出现的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getEdict())) {
                            StatService.onEvent(getActivity(), "trans_enen_appear", "[翻译]英英释义卡片出现的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getNetData())) {
                            StatService.onEvent(getActivity(), "trans_netmean_appear", "[翻译]网络释义出现的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getKeyWords())) {
                            StatService.onEvent(getActivity(), "trans_import_appear", "[翻译]重点单词卡片出现的次数");
                        }
                        if ("1".equals(currentResult.getInDict())) {
                            StatService.onEvent(getActivity(), "trans_repeat_appear", "[翻译]出现复读按钮的次数 翻译结果");
                        }
                        if (!TextUtils.isEmpty(currentResult.getFanyiAd())) {
                            StatService.onEvent(getActivity(), "trans_ad_hit", "[广告]翻译结果页有广告的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getCollinsDict())) {
                            StatService.onEvent(getActivity(), "result_colins", "[翻译]柯林斯词典tab出现次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getOxfordDict())
                                && !TextUtils.isEmpty(DictParser.parseOxford(currentResult.getOxfordDict()))) {
                            StatService.onEvent(getActivity(), "result_Oxford", "[翻译]牛津词典tab出现次数");
                        }
                        if ("en".equals(currentResult.getFrom()) && "zh".equals(currentResult.getTo())
                                && !TextUtils.isEmpty(currentResult.getSimworks())) {
                            StatService.onEvent(getActivity(), "result_translator", "[翻译家]翻译结果页出现翻译家卡片的次数");
                        }
                        if (!TextUtils.isEmpty(currentResult.getBaikeImageUrl())) {
                            if (NetUtils.getNetworkType(getActivity()) == 1) {
                                StatService.onEvent(getActivity(), "fanyi_photo", "[翻译]翻译结果页出现图片的次数 原图");
                            } else if (settings.isShowOriginalImage()) {
                                StatService.onEvent(getActivity(), "fanyi_photo", "[翻译]翻译结果页出现图片的次数 原图");
                            } else {
                                StatService.onEvent(getActivity(), "fanyi_photo", "[翻译]翻译结果页出现图片的次数 默认图");
                            }
                        }
                    }
                    if (currentDictionary != null) {
                        StatService.onEvent(getActivity(), "trans_wordresultfinished", "[翻译]在线情况下 成功返回词典释义的次数");
                    }
                    if (currentDictionary != null && currentResult != null && "en".equals(currentResult.getFrom())) {
                        StatService.onEvent(getActivity(), "trans_repeat_appear", "[翻译]出现复读按钮的次数 query");
                    }
                    // Languages follow the result only if the input still matches the query it
                    // answered: isHitAB "1" takes both languages, otherwise a target differing
                    // from the old target replaces just the target.
                    if (inputEditText.getText().toString().trim().replace("\u00a0", " ").equals(currentResult.getQuery())) {
                        if ("1".equals(currentResult.getIsHitAB())) {
                            setLanguages(currentResult.getFrom(), currentResult.getTo());
                        } else if (!TextUtils.isEmpty(currentResult.getTo()) && !currentResult.getTo().equals(currentResult.getOldTo())) {
                            setLanguages(langFrom, currentResult.getTo());
                        }
                        dismissOfflinePopup();
                        if (12 == currentResult.getResultFrom()) {
                            showOfflineTip();
                        }
                        inputMode = false;
                        LogUtil.d("展示翻译结果JS调用完毕");
                    }
                    // History is saved only when the result has a source language.
                    if (transResult.getFrom() != null) {
                        EntityUtil.saveHistory(getActivity(), transResult, dictionary);
                    }
                    resultCache.update();
                    if (52018 == NetUtils.getOperator(getActivity())) {
                        ToastUtil.show(R.string.thailand_dtac_toast, 1);
                    }
                }
            } else {
                // A failed or empty result first tries the offline dictionary, then a toast when
                // online, and the offline dialog when not.
                hideLoading();
                if (dictionary != null) {
                    EntityUtil.saveHistory(getActivity(), dictionary, langFrom, langTo);
                    applyDictionaryResult(dictionary);
                    resultCache.update();
                } else if (NetUtils.isConnected(getActivity())) {
                    ToastUtil.show(R.string.get_data_failure, 0);
                } else {
                    TransResult currentResult = transResult;
                    if (currentResult != null && currentResult.getError() == 11) {
                        showOfflineDialog();
                    } else {
                        showOfflineDialog();
                    }
                }
            }
            // Reached for every branch above except status -102; the drag layout gets both
            // results, and the one-request flags are cleared.
            dragLayout.setResult(transResult, dictionary);
            needFix = false;
            inputMode = false;
        }
    }

    /**
     * 查询指定内容时显示运营活动浮层
     */
    private void checkOperatingPopup() {
        // 判断是否弹出运营活动的网页广告浮层
        floatAdShown = OperatingChecker.shouldShow(getActivity(), queryText);
        if (!floatAdShown) {
            return;
        }
        if (floatLayout == null) {
            return;
        }
        // 无网络时不显示浮层
        if (!NetUtils.isConnected(getActivity())) {
            return;
        }

        StatService.onEvent(getActivity(), "operating_pop_appear", "[运营活动]查询指定query出现浮层的次数");
        if (floatAdPopup == null) {
            floatAdPopup = new FloatAdPopup(getActivity(), queryText, floatLayout);
        } else {
            floatAdPopup.update(queryText);
        }
    }

    /** 当天是否已经显示过 */
    private boolean isAdShownToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date(System.currentTimeMillis());
        String today = simpleDateFormat.format(d);
        return settings.getAdShownDate().equals(today);
    }

    /**
     * Takes the target from the dictionary; unless the source is auto, the source too. Example:
     * auto to en with a dictionary entry en to zh becomes auto to zh, while ja to en becomes en to
     * zh.
     */
    private void applyDictionaryResult(Dictionary dictionary) {
        // 目标语言以词典结果为准
        if (!dictionary.getLangTo().equals(langTo)) {
            setLanguages(langFrom, dictionary.getLangTo());
        }

        // 采用返回源语种处理
        if (!"auto".equals(langFrom)) {
            setLanguages(dictionary.getLangFrom(), dictionary.getLangTo());
        }

        // 保证之前的提示框已经被消除
        dismissOfflinePopup();
        showOfflineTip();
        StatService.onEvent(getActivity(), "trans_offline", "[翻译]离线情况下出现词典结果的次数");
    }

    /**
     * is2g3g is "1" only when offline-first on mobile is on, the device is connected, and network
     * type is not 1; otherwise it is empty. Errors building the JSON are printed and no tip is
     * sent.
     */
    final void showOfflineTip() {
        try {
            String is2g3g = "";
            if (settings.isOfflineFirstOnMobile() && NetUtils.isConnected(getActivity()) && NetUtils.getNetworkType(getActivity()) != 1) {
                // 2G/3G网络下提示离线
                is2g3g = "1";
            }
            JSONObject params = new JSONObject();
            // 是否2G/3G网络，是传1，否传空
            params.put("is2g3g", is2g3g);
            sendToJavascript("onNativeShowOfflineTip", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls before initLogic has built the bridge are silently dropped.
     */
    private void sendToJavascript(String methodName, JSONObject params) {
        if (null != jsBridge) {
            jsBridge.sendRequestToJavascript(methodName, params, null);
        }
    }

    /**
     * Shows the error view in translate mode with both language names colored. The source name is
     * found by its first occurrence and the target by its last, so two equal names get one span
     * each.
     */
    final void showUnsupportedDirection(String from, String to) {
        enterTranslateMode();

        errorLayout.setVisibility(View.VISIBLE);
        String langFrom = LanguageUtil.getLanguageName(getActivity(), from);
        String langTo = LanguageUtil.getLanguageName(getActivity(), to);
        String hintText = getString(R.string.trans_unsupported_direction_error, langFrom, langTo);
        SpannableString errorText = new SpannableString(hintText);
        // 高亮显示语种名称
        errorText.setSpan(new ForegroundColorSpan(0xFFDD4B39), hintText.indexOf(langFrom), hintText.indexOf(langFrom) +
                langFrom.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        errorText.setSpan(new ForegroundColorSpan(0xFFDD4B39), hintText.lastIndexOf(langTo), hintText.lastIndexOf(langTo) +
                langTo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.errorText.setText(errorText);
        StatService.onEvent(getActivity(), "buzhichi", "[翻译]出现：抱歉，暂不支持 xx语和 xx语之间的翻译 的次数", 1);
    }

    /**
     * Off the main thread it re-posts itself through handleOnTopJsDelayed and returns. On the main
     * thread, isOnTop true leaves the result page the same way the back key does in state 2,
     * without the float-layer check.
     */
    private void handleOnTopJs(final JSONObject data) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    handleOnTopJsDelayed(data);
                }
            });
            return;
        }

        if (data == null) {
            return;
        }

        boolean isOnTop = data.optBoolean("isOnTop");
        if (isOnTop) {
            if (settings != null && settings.isDailyPicksOn()) {
                // 如果开启了每日一句，则翻译结果返回每日一句
                if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                    inputEditText.setText("");
                }
                resetToHome();
                if (dailyPicksPopup != null) {
                    dailyPicksPopup.scrollToTop();
                }
            } else {
                dragLayout.switchToHome();
                dismissPopups();
                stopSoundAndHint();
            }
        }
    }

    private void handleOnTopJsDelayed(final JSONObject data) {
        handleOnTopJs(data);
    }

    /** 通知页面停止发音 */
    private void stopTts() {
        sendToJavascript("onNativeStopTTS", (JSONObject)null);
    }

    /** 双击翻译tab */
    @Override
    public void onDoubleClick() {
        LogUtil.d("onDoubleClick state: " + dragLayout.getState());
        if (dragLayout.getState() == 2) {
            StatService.onEvent(getActivity(), "index_tab_trans", "[翻译按钮]点击翻译tab的次数 从结果页点击");
            jsBridge.loadJs("onNativeClickHomeTab", null, jsonObject -> handleOnTopJs(jsonObject));
        } else if (dragLayout.getState() == 11) {
            StatService.onEvent(getActivity(), "index_tab_trans", "[翻译按钮]点击翻译tab的次数 滑动瀑布流后点击");
            if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                inputEditText.setText("");
            }
            resetToHome();
            if (dailyPicksPopup != null) {
                dailyPicksPopup.scrollToTop();
            }
        } else if (dragLayout.getState() == 0) {
            StatService.onEvent(getActivity(), "index_tab_trans", "[翻译按钮]点击翻译tab的次数 调起键盘");

            if (dailyPicksPopup != null && !dailyPicksPopup.isAtTop()) {
                dailyPicksPopup.scrollToTop();
            } else {
                showInputMode(true);
            }
        }
    }

    final void dismissOfflinePopup() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    /**
     * No offline support gives a toast; an installed package gives a login or renewal prompt
     * depending on login state; otherwise the download dialog for this direction is shown.
     */
    final void showOfflineDialog() {
        if (!LanguageUtil.supportsOffline(langFrom, langTo)) {
            ToastUtil.show(R.string.trans_no_offline, 1);
        } else if (LanguageUtil.hasOfflinePackage(getActivity(), langFrom, langTo)) {
            if (!SapiAccountManager.getInstance().isLogin()) {
                LoginHintDialog dialog = new LoginHintDialog(getActivity(), R.string.trans_offline_login_hint, 0);
                dialog.setOnConfirmListener(() -> onOfflineLoginConfirm());
                dialog.show();
            } else {
                StatService.onEvent(getActivity(), "Alert_unactivatedorexpired", "[提示]弹出“离线包未购买或已过期，请购买”的次数");
                LoginHintDialog dialog = new LoginHintDialog(getActivity(), R.string.trans_offline_overdue, 0);
                dialog.setOnConfirmListener(() -> onOfflineOverdueConfirm());
                dialog.show();
            }
        } else {
            if (offlineDialog == null) {
                offlineDialog = new OfflineDialog(getActivity());
            }
            offlineDialog.setPackageName(LanguageUtil.getOfflinePackageName(langFrom, langTo));
            offlineDialog.show();
        }
        StatService.onEvent(getActivity(), "trans_offline", "[翻译]离线情况下无任何结果的次数");
    }

    /**
     * Creates the player if absent so stopping never meets a null player, then also stops the
     * page's TTS.
     */
    private void stopSoundAndHint() {
        if (soundPlayer == null) {
            soundPlayer = new SensorHelper(getActivity());
        }
        soundPlayer.stop(true);
        stopTts();
    }

    private void stopAll() {
        LogUtil.d("stopAll");
        stopVideo();
        stopSoundAndHint();
    }

    /** 处理页面发来的事件消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (!isVisible()) {
            return;
        }
        String name = msg.getName();
        JSONObject data = msg.getData();
        if ("correct".equals(name)) {
            // 使用纠错后的内容重新翻译
            String correct = (String) transResult.getCorrect().get(0);
            dragLayout.setInputModeAfterTextChanged(false);
            inputEditText.setText(HtmlUtil.unescape(correct));
            translateInput();
            dismissPopups();
        } else if ("detect".equals(name)) {
            String langFrom = data.optString("from");
            String langTo = data.optString("to");
            // A detect event without a source language only closes popups.
            if (!TextUtils.isEmpty(langFrom)) {
                setLanguages(langFrom, langTo);
                translateInput();
            }
            dismissPopups();
        } else if ("stopVideo".equals(name)) {
            stopVideo();
        } else if ("stopHtmlRepeatAnim".equals(name)) {
            stopTts();
        }else if ("secondPopSoundClick".equals(name)) {
            stopVideo();
            stopSoundAndHint();
        } else if ("hide_input".equals(name)) {
            // 隐藏输入键盘
            DisplayUtil.hideKeyboard(inputEditText);
        } else if ("hide_screenshot_pop".equals(name)) {
            dismissScreenshotPopup();
        }
        if (jsInterceptor != null) {
            jsInterceptor.onEvent(name, data);
        }
    }

    /** 停止视频播放 */
    private void stopVideo() {
        if (null != resultWebView) {
            resultWebView.stopVideo();
        }
    }

    /**
     * Closes the native modal, the interceptor's modal and the page's own modal, so no modal stays
     * open on either side.
     */
    private void dismissPopups() {
        if (secondModal != null && secondModal.isShowing()) {
            secondModal.dismiss();
        }
        if (null != resultInterceptor) {
            resultInterceptor.hideModal();
        }
        sendToJavascript("onNativeHideTransSecondModal", (JSONObject)null);
    }

    /**
     * 基础js环境初始化成功，安全进行调用
     * */
    @JavascriptInterface
    public void onBaseInitBuildSuccess() {
        if (Looper.myLooper() == Looper.getMainLooper() && dragLayout.getState() == 2) {
            LogUtil.d("onBaseInitBuildSuccess");
            hideLoading();

            resultWebView.setVisibility(View.VISIBLE);
            if (floatAdShown && NetUtils.isConnected(getActivity())) {
                if (floatLayout != null && floatAdShown) {
                    floatLayout.setVisibility(View.VISIBLE);
                }
            }

            // 自动播放翻译结果的发音
            if (settings.isAutoPlayEnabled() && NetUtils.isConnected(getActivity())) {
                // Autoplay needs a non-empty translation, a target language and TTS support for
                // it; TTS and video are stopped first so only one sound plays.
                if (transResult != null && !TextUtils.isEmpty(transResult.getFanyi())
                        && !TextUtils.isEmpty(transResult.getTo())
                        && LanguageUtil.isTtsSupported(transResult.getTo())) {
                    String tts = transResult.getFanyi();
                    String ttsLang = transResult.getTo();
                    stopTts();
                    stopVideo();
                    if (soundPlayer == null) {
                        soundPlayer = new SensorHelper(getActivity());
                    }
                    soundPlayer.speak(tts, ttsLang, null);
                }
            }
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            resultWebView.post(new Runnable() {
                @Override
                public void run() {
                    onBaseInitBuildSuccess();
                }
            });
        }
    }

    /** 检测截屏，在首页显示截屏缩略图 */
    private void checkClipboardDelayed(final long delay) {
        if (delay <= 16) {
            int state = dragLayout.getState();
            LogUtil.d("State:" + state + " isVisible:" + isVisible());
            // 拍照必须是在首页
            if (state == 0 && isVisible()) {
                // 检测截屏
                String imagePath = ScreenshotWatcher.getInstance().getScreenshotPath(getActivity());
                LogUtil.d("获取到图片：" + imagePath);
                if (imagePath != null) {
                    if (screenshotPopup == null) {
                        screenshotPopup = new ScreenshotPopup(getActivity(), 0);
                        screenshotPopup.setOnImageClickListener(path -> openOcrWithImage(path));
                    }
                    screenshotPopup.setImagePath(imagePath);
                    screenshotPopup.showAt(getView(R.id.camera_btn));
                }
            }
        } else {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipboardAgain();
                }
            }, delay);
        }
    }

    /**
     * Opens the camera screen with the tapped screenshot.
     */
    private void openOcrWithImage(String imagePath) {
        StatService.onEvent(getContext(), "swipe_screenclick", "[拍照]截屏缩略图的点击次数  首页");
        OcrCameraActivity.start(getActivity(), imagePath);
    }

    private void checkClipboardAgain() {
        checkClipboardDelayed(0);
    }

    /**
     * Dismisses the thumbnail only when it exists and is showing.
     */
    private void dismissScreenshotPopup() {
        if (null != screenshotPopup && screenshotPopup.isShowing()) {
            screenshotPopup.dismiss();
        }
    }

    private static void onOfflineOverdueConfirm() {
    }

    private static void onOfflineLoginConfirm() {
    }
}
