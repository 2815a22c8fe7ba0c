/*
 * Runs a read-aloud scoring page: it shows a sentence from a PunchReadingScoreData passed in the
 * arguments, lets a ReadingRecordWidget record the user, then shows the score in a
 * PunchResultView. onCreateView builds both widgets and enters the recording state through
 * startReading. The widget's onResult callback switches to the result state and rebuilds the
 * sentence as clickable word or sentence spans that open a word-detail or dictionary popup. A
 * retry goes back to recording. pageState is shared by these paths and onStop, and it decides
 * which StatService timer ends. EventBus is registered only between onStart and onStop.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.daily.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.reading.dailyreading.widget.ReadingRecordWidget;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchResultView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.generalreading.phonetic.TextUtil;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import android.widget.PopupWindow;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.widget.FitWindowsFrameLayout;
import com.baidu.baidutranslate.widget.GifImageView;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.widget.ScorePopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.span.OnSpanClickListener;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles three kinds of callback: button clicks forwarded by both widgets (onClick), the finished
 * recording (onResult) and window insets (onFitSystemWindows).
 */
public class PunchReadingScoreBaiduFragment extends IOCFragment implements View.OnClickListener,
        ReadingRecordWidget.RecordResultListener, FitSystemWindowsListener {

    /**
     * Used by open() to store the data and by onCreateView to read it back, so both sides must use
     * the same key.
     */
    private static final String KEY_PUNCH_READING_DATA = "key_punch_reading_data";

    @BindView(R.id.iv_background)
    GifImageView mBackgroundView;
    @BindView(R.id.punch_reading_src)
    MaxHeightAutoSizeTextView mReadingTextView;
    @BindView(R.id.view_score_result_root)
    View mResultViewRoot;
    @BindView(R.id.view_score_recording_root)
    View mRecordingViewRoot;
    @BindView(R.id.iv_back)
    View mIvBack;
    @BindView(R.id.iv_help)
    View mIvHelp;
    @BindView(R.id.linear_score_root)
    View mLinearRoot;
    @BindView(R.id.frame_top_container)
    View mFrameTopContainer;

    /**
     * Stays null when the arguments are missing or hold another type; the widgets' setScoreData
     * calls still receive it as is.
     */
    private PunchReadingScoreData readingData;

    // 录音组件
    private ReadingRecordWidget recordingView;

    // 评分结果组件
    private PunchResultView resultView;

    /**
     * Set by finish() and handed to the recording widget in onPause, so a pause caused by leaving
     * the page can be told apart from an ordinary pause.
     */
    private boolean isFinishing = false;

    // 当前页面状态 1:录音进行中页面 2:评分结果页面
    private int pageState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on this page; skipped when the fragment has no activity
        // or window yet.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_punch_reading_score_baidu, container, false);
        // Inset padding reaches onFitSystemWindows only when the inflated root is a
        // FitWindowsFrameLayout.
        if (rootView instanceof FitWindowsFrameLayout) {
            ((FitWindowsFrameLayout) rootView).setFitSystemWindowsListener(this);
        }
        // Must run before the widgets are built, because their root views come from this binding.
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        // A null bundle or a parcelable of another type leaves readingData null.
        Parcelable parcelable = bundle == null ? null : bundle.getParcelable(KEY_PUNCH_READING_DATA);
        if (parcelable instanceof PunchReadingScoreData) {
            readingData = (PunchReadingScoreData) parcelable;
        }

        resultView = new PunchResultView(mResultViewRoot);
        recordingView = new ReadingRecordWidget(mRecordingViewRoot);

        // Both widgets send their button clicks to onClick; the recording widget also reports its
        // outcome through onResult.
        resultView.setExternalClickListener(this);
        recordingView.setExternalClickListener(this);
        recordingView.setResultListener(this);

        if (mIvHelp != null) {
            mIvHelp.setVisibility(View.GONE);
        }

        if (readingData != null && mReadingTextView != null) {
            mReadingTextView.setAutoSizeText("", readingData.contentSrc);
        }

        if (readingData != null && mBackgroundView != null) {
            mBackgroundView.setUrl(readingData.bjPic);
        }

        if (resultView != null) {
            resultView.setScoreData(readingData);
        }

        if (recordingView != null) {
            recordingView.setScoreData(readingData);
        }

        // The page always opens in the recording state.
        startReading();
        return rootView;
    }

    /**
     * 开始进行跟读：改变页面状态[录音中]
     */
    private void startReading() {
        // Marks the recording state, so onStop ends the "read_speak_time" timer rather than the
        // result timer.
        pageState = 1;

        // 使用百度移动统计：跟读中页面停留时长
        StatService.onEventStart(App.getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");

        if (resultView != null) {
            resultView.hide();
        }
        if (recordingView != null) {
            recordingView.show();
        }

        if (mIvHelp != null) {
            mIvHelp.setVisibility(View.GONE);
        }

        if (readingData != null && mReadingTextView != null) {
            // During recording the sentence is split with no click listener; onResult rebuilds it
            // with word or sentence listeners.
            CharSequence spannable = SpanUtils.buildSplitSpans(readingData.contentSrc, " ", null);
            mReadingTextView.setAutoSizeText("", spannable);
        }
    }

    @Override
    public void onClick(View v) {
        // Both retry ids first close any open dictionary popup, but only the two try-again ids log
        // the "read_again" event; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_try_again:
            case R.id.tv_try_again_single:
                EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
                // 使用百度移动统计：重读按钮点击次数
                StatService.onEvent(App.getContext(), "read_again", "[跟读]重读按钮点击次数");
                retryReading();
                break;
            case R.id.linear_net_retry:
                EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
                retryReading();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recordingView != null) {
            // isFinishing is true here only when finish() ran first.
            recordingView.setFragmentFinished(isFinishing);
        }
        if (resultView != null) {
            resultView.stopScoreView();
        }
        EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Any exception from registering is printed and otherwise ignored; unregistering in
            // onStop is handled the same way.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ends whichever timer the current state started: state 1 ends the recording timer and any
        // other value ends the result timer.
        if (pageState == 1) {
            StatService.onEventEnd(App.getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");
        } else {
            StatService.onEventEnd(App.getContext(), "read_result_time", "[跟读]跟读结果页停留时长");
        }
    }

    /**
     * 重试跟读
     */
    private void retryReading() {
        // When offline, the page stays on the result state and the result timer keeps running.
        if (!NetworkUtil.isConnected(getContext())) { // 网络未连接，弹吐司
            ToastUtil.show(R.string.network_instability);
            return;
        }

        // 使用百度移动统计：跟读结果页停留时长
        StatService.onEventEnd(App.getContext(), "read_result_time", "[跟读]跟读结果页停留时长");

        startReading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage baseEvent) {
        // Events that arrive while the fragment is hidden or detached are dropped.
        if (!isVisible() || getContext() == null) {
            return;
        }

        // A null event is treated as an empty name, which matches no case.
        String type = baseEvent == null ? "" : baseEvent.getName();
        if ("ws_pop_window_show".equals(type)) { // 句子单词气泡显示，跟读气泡隐藏
            if (resultView != null) {
                resultView.stopScoreView();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (recordingView != null) {
            // Closes VoiceRecorder's encoder, but only when the recording widget was built.
            VoiceRecorder.getInstance();
            VoiceRecorder.closeEncoder();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are always consumed; the actual close is delayed inside finish().
        finish();
        return true;
    }

    @OnClick(R.id.iv_back)
    void onTopBackClick() {
        // Sends the top back button through the same finish path as the system back key, then logs
        // the click.
        onBackPressed();
        // 使用百度移动统计：跟读中及结果页返回按钮点击次数
        StatService.onEvent(App.getContext(), "read_back", "[跟读]跟读中及结果页返回按钮点击次数");
    }

    @OnClick(R.id.iv_help)
    void onHelpClick() {
        EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));

        // A new help popup is built for each click and anchored to the help icon.
        ScorePopupWindow helpPopup = new ScorePopupWindow(getContext());
        helpPopup.showNearView(mIvHelp);
    }

    @OnClick(R.id.iv_background)
    void onBackgroundClick() {
        EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
    }

    @Override
    public void finish() {
        // Set first so that the following onPause passes true to the recording widget.
        isFinishing = true;

        if (recordingView != null) {
            recordingView.stopVoiceLine();
            // Stops the voice line, then finishes the activity 100 ms later on the recording
            // root's message queue.
            mRecordingViewRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            }, 100);
        }
    }

    private void finishActivity() {
        // Calls the superclass finish directly, so the overridden finish() is not entered again.
        super.finish();
    }

    @Override
    public final void onFitSystemWindows(Rect insets) {
        // Without insets the paddings stay as they are.
        if (insets == null) {
            return;
        }

        if (mFrameTopContainer != null) {
            mFrameTopContainer.setPadding(0, insets.top, 0, 0);
        }

        if (mLinearRoot != null) {
            // The content root sits below the top container, so its top padding is the status
            // inset plus DensityUtil.dp2px(55).
            mLinearRoot.setPadding(0, insets.top + DensityUtil.dp2px(55), 0, 0);
        }
    }

    /**
     * 原文单词点击监听
     */
    private OnSpanClickListener<WSSentenceResultST.WSWord> wordClickListener = (v, point, word) -> onWordClick(v, point, word);
    /**
     * A weak word opens a detail popup instead of the dictionary; every other word, unscored or
     * normal, goes to the dictionary and is only logged differently. The weak check comes first.
     */
    private void onWordClick(View v, Point point, WSSentenceResultST.WSWord word) {
        String content = TextUtil.cleanWord(word.word);
        // Words that clean down to nothing open no popup and are not logged.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The tapped view's context is used both to find the host activity and to show the
        // dictionary popup.
        Context context = v.getContext();

        if (WordScoreUtil.isWordWeak(word)) {
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            // 使用百度移动统计：跟读结果页原文单词点击次数，错词
            StatService.onEvent(App.getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 错词");
            // 错词，显示详情
            WordPopupWindow wordPopupView = new WordPopupWindow(ContextUtils.getActivity(context), 2);
            wordPopupView.showWord(word);

        } else {
            // 其他漏读词及正常词按照普通翻译处理
            showDictionaryPopup(context, content, point);
            if (WordScoreUtil.isWordUnscored(word)) { // 漏读词，点击打点
                // 使用百度移动统计：跟读结果页原文单词点击次数，漏读词
                StatService.onEvent(App.getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 漏读词");
            } else { // 普通词，点击打点
                // 使用百度移动统计：跟读结果页原文单词点击次数，对词
                StatService.onEvent(App.getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 对词");
            }
        }
    }

    /**
     * 原文句子点击监听
     */
    private OnSpanClickListener<String> sentenceClickListener = (view, point, sentence) -> onSentenceClick(view, point, sentence);
    /**
     * Unlike onWordClick this does not return early on empty text; the click is still logged and
     * showDictionaryPopup then ignores the empty content.
     */
    private void onSentenceClick(View view, Point point, String sentence) {
        String content = TextUtil.cleanWord(sentence);

        // 使用百度移动统计：跟读结果页原文单词点击次数，对词
        StatService.onEvent(App.getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 对词");

        showDictionaryPopup(view.getContext(), content, point);
    }

    /**
     * Null until the service returns a popup; it is passed back to the service on each later
     * lookup.
     */
    private PopupWindow dictPopup;
    private void showDictionaryPopup(Context context, String content, Point point) {
        // A null context, empty text or null tap point skips the lookup, and dictPopup keeps its
        // old value.
        if (context == null || TextUtils.isEmpty(content) || point == null) {
            return;
        }

        // The second-query popup looks the text up and shows it at the tap point; the popup it
        // returns is handed back on the next tap so it is reused.
        ISecondQueryPopService service = ARouter.getInstance().navigation(ISecondQueryPopService.class);
        // When ARouter finds no ISecondQueryPopService, nothing is shown and dictPopup is left
        // unchanged.
        if (service != null) {
            dictPopup = service.createSecondQueryPopup(context, content, point, "from_punch_reading", dictPopup);
        }
    }

    /**
     * Starts this fragment in an IOCFragmentActivity for a result; a null activity starts nothing.
     */
    public static void open(Activity activity, PunchReadingScoreData readingData) {
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable(KEY_PUNCH_READING_DATA, readingData);
        // These flags ask the host activity for no status color, no swipe-back and fade
        // transitions in both directions.
        args.putBoolean("activity_set_status_color", false);
        args.putBoolean("swipeback_enabled", false);
        args.putInt("activity_in_anim", R.anim.fade_in);
        args.putInt("activity_out_anim", R.anim.fade_out);
        args.putInt("activity_in_under_anim", R.anim.fade_out);
        args.putInt("activity_out_under_anim", R.anim.fade_in);

        // Request code 100 is the code the caller's result handler receives.
        IOCFragmentActivity.startForResult(activity, PunchReadingScoreBaiduFragment.class, args, 100);
    }

    @Override
    public final void onResult(final File wavFile, final long duration, final Object result) {
        // Marks the result state, so onStop ends the result timer; the recording timer ends just
        // below.
        pageState = 2;

        // 使用百度移动统计：跟读中页面停留时长
        StatService.onEventEnd(App.getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");
        // 使用百度移动统计：跟读结果页停留时长
        StatService.onEventStart(App.getContext(), "read_result_time", "[跟读]跟读结果页停留时长");

        if (mIvHelp != null) {
            // The help icon appears only for a WSSentenceResultST. The hint flag is saved before
            // the popup opens, so the help popup opens by itself only the first time.
            mIvHelp.setVisibility(result instanceof WSSentenceResultST ? View.VISIBLE : View.GONE);

            if (mIvHelp.getVisibility() == View.VISIBLE
                    && !PunchReadingPrefs.getInstance(App.getContext()).isScoreHintShown()) {
                PunchReadingPrefs.getInstance(App.getContext()).markScoreHintShown();
                onHelpClick();
            }
        }

        // A null result leaves the text unchanged. A word result gets per-word spans, any other
        // result gets clickable sentence spans, and with no readingData the text becomes empty.
        if (result != null && mReadingTextView != null) {
            CharSequence spannable = readingData == null ? "" : readingData.contentSrc;
            if (result instanceof WSSentenceResultST) {
                WSSentenceResultST wsResult = (WSSentenceResultST) result;
                spannable = SpanUtils.buildWordSpans(wsResult.words, wordClickListener);
            } else if (readingData != null) {
                spannable = SpanUtils.buildSplitSpans(readingData.contentSrc, " ", sentenceClickListener);
            }

            mReadingTextView.setAutoSizeText("", spannable);
        }

        if (resultView != null) {
            // The result is shown before the recording widget is hidden, so the two swap in one
            // pass.
            resultView.showResult(wavFile, duration, result);
        }

        if (recordingView != null) {
            recordingView.hide();
        }
    }
}
