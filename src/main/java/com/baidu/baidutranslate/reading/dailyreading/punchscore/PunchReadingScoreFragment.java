/*
 * Shows a passage for read-aloud practice, records the user through ReadingRecordWidget, then
 * swaps to PunchResultView when the widget calls back onResult. pageState records which of the two
 * pages is showing. showReadingPage starts the "read_speak_time" duration event, onResult ends it
 * and starts "read_result_time", retryReading ends that one and returns to reading, and onStop
 * ends whichever is open. On the result page, tapping a scored word opens a word popup or a
 * second-query popup, and many actions post "hide_second_trans_pop" on EventBus to close such
 * popups. Closing goes through finish, which stops the voice line and waits 100 ms before the
 * activity really finishes.
 */
package com.baidu.baidutranslate.reading.dailyreading.punchscore;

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
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.common.view.fitsystem.FitWindowsFrameLayout;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchResultView;
import com.baidu.baidutranslate.reading.dailyreading.widget.ReadingRecordWidget;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.TextUtil;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.ScorePopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.span.OnSpanClickListener;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打卡跟读
 * 分为跟读和结果页面
 * 分开统计用户停留在打卡跟读页面的时间
 */
public class PunchReadingScoreFragment extends PageFragment implements View.OnClickListener, FitSystemWindowsListener, ReadingRecordWidget.RecordResultListener {

    private View backButton;
    private View helpButton;
    /**
     * Both controllers are created in onCreateView, so they are null before the view exists; the
     * null checks throughout guard lifecycle calls made before that point.
     */
    private ReadingRecordWidget recordingController;
    private PunchResultView resultController;

    private View topContainer;
    private View scoreRoot;
    private View recordingRoot;
    private GifImageView backgroundView;
    private MaxHeightAutoSizeTextView sourceText;

    /**
     * Read from the arguments under "key_punch_reading_data"; it stays null if the entry is
     * missing or of another type, and the controllers then receive null through setScoreData.
     */
    private PunchReadingScoreData readingData;

    /**
     * 是否正在销毁页面
     */
    private boolean finishing = false;

    /**
     * pageState holds one of these two values once showReadingPage runs; onStop treats any value
     * other than TYPE_READING_PAGE as the result page.
     */
    private static final int TYPE_READING_PAGE = 1;
    private static final int TYPE_RESULT_PAGE = 2;
    private int pageState;

    /**
     * Holds the last popup returned by the second-query service and is handed back on each call,
     * so the service receives the earlier instance.
     */
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on this page; the window can be null before the activity
        // is attached.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_punch_reading_score_baidu, container, false);
        // Only a FitWindowsFrameLayout root reports insets, so onFitSystemWindows runs only in
        // that case and the layout padding is used otherwise.
        if (rootView instanceof FitWindowsFrameLayout) {
            ((FitWindowsFrameLayout) rootView).setFitSystemWindowsListener(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("key_punch_reading_data");
            if (parcelable instanceof PunchReadingScoreData) {
                readingData = (PunchReadingScoreData) parcelable;
            }
        }

        backgroundView = rootView.findViewById(R.id.iv_background);
        sourceText = rootView.findViewById(R.id.punch_reading_src);
        View resultRoot = rootView.findViewById(R.id.view_score_result_root);
        recordingRoot = rootView.findViewById(R.id.view_score_recording_root);
        backButton = rootView.findViewById(R.id.iv_back);
        helpButton = rootView.findViewById(R.id.iv_help);
        topContainer = rootView.findViewById(R.id.frame_top_container);
        scoreRoot = rootView.findViewById(R.id.linear_score_root);

        resultController = new PunchResultView(resultRoot);
        recordingController = new ReadingRecordWidget(recordingRoot);

        backgroundView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        // Both controllers forward their clicks here, which is why onClick matches ids such as
        // tv_try_again and linear_net_retry that belong to their layouts.
        resultController.setExternalClickListener(this);
        recordingController.setExternalClickListener(this);
        recordingController.setResultListener(this);

        // The help button stays hidden until a sentence result arrives in onResult.
        helpButton.setVisibility(View.GONE);

        if (readingData != null && sourceText != null) {
            // Plain text is set first; showReadingPage below replaces it at once with
            // space-separated spans.
            sourceText.applyText("", readingData.contentSrc);
        }

        if (readingData != null && backgroundView != null) {
            // 设置背景
            backgroundView.setUrl(readingData.bjPic);
        }

        if (resultController != null) {
            resultController.setScoreData(readingData);
        }

        if (recordingController != null) {
            recordingController.setScoreData(readingData);
        }

        // Sets the reading state and starts the reading-page duration event.
        showReadingPage();
        return rootView;
    }

    /**
     * 显示跟读页面
     */
    private void showReadingPage() {
        pageState = TYPE_READING_PAGE;

        // 统计用户停留在跟读中页面的时间
        StatService.onEventStart(getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");

        // Only one of the two panels is visible at a time: the result view is hidden and the
        // recorder shown.
        if (resultController != null) {
            resultController.hide();
        }
        if (recordingController != null) {
            recordingController.show();
        }
        if (helpButton != null) {
            helpButton.setVisibility(View.GONE);
        }

        // A null click listener leaves the words unclickable while reading; onResult rebuilds the
        // same split text with sentenceClickListener when the result is not a sentence score.
        if (readingData != null && sourceText != null) {
            // 跟读时文章中每个单词中间增加空格
            CharSequence src = SpanUtils.buildSplitSpans(readingData.contentSrc, " ", null);
            sourceText.applyText("", src);
        }
    }

    @Override
    public void onClick(View v) {
        // Both retry buttons count "read_again"; the network-retry branch below does the same work
        // without that stat.
        if (v.getId() == R.id.tv_try_again || v.getId() == R.id.tv_try_again_single) {// 重试
            // 重新跟读或重试
            // 隐藏可能存在的查词二次翻译按钮
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // 统计重读按钮点击次数
            StatService.onEvent(BaseApplication.getInstance(), "read_again", "[跟读]重读按钮点击次数");
            retryReading();
        } else if (v.getId() == R.id.linear_net_retry) {
            // 隐藏可能存在的查词二次翻译按钮
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            retryReading();
        } else if (v.getId() == R.id.iv_back) {
            // 返回上一页
            // 统计跟读中及结果页返回按钮点击次数
            onBackPressed();
            StatService.onEvent(BaseApplication.getInstance(), "read_back", "[跟读]跟读中及结果页返回按钮点击次数");
        } else if (v == helpButton) {
            // 评分帮助信息
            showHelpPop();
        } else if (v == backgroundView) {
            // 隐藏查词二次翻译
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        }
    }

    /**
     * 重新跟读
     */
    private void retryReading() {
        // Without a network the user stays on the result page and neither duration event changes.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        // 统计用户停留在跟读结果页面的时间
        StatService.onEventEnd(getContext(), "read_result_time", "[跟读]跟读结果页停留时长");
        // The result-page event is ended first because showReadingPage starts the reading-page
        // event.
        showReadingPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // finishing is true only after finish() has run, so the widget can tell a pause caused by
        // closing from an ordinary pause.
        if (recordingController != null) {
            recordingController.setFragmentFinished(finishing);
        }
        // 停止评分动画
        if (resultController != null) {
            // Stopping here keeps the score animation from running while the page is not in front.
            resultController.stopScoreView();
        }
        // 隐藏查词二次翻译
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop; EventBus throws if the subscriber is already
        // registered, and the catch keeps that from crashing the page.
        try {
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

        // Ends whichever duration event matches the page that was showing when the fragment
        // stopped.
        if (pageState == TYPE_READING_PAGE) {
            StatService.onEventEnd(getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");
        } else {
            StatService.onEventEnd(getContext(), "read_result_time", "[跟读]跟读结果页停留时长");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        // Events are ignored while the fragment is hidden or detached.
        if (!isVisible() || getContext() == null) {
            return;
        }
        // A null event is treated as an empty key, which matches nothing below.
        String what = event != null ? event.getKey() : "";
        if ("ws_pop_window_show".equals(what)) {
            // 单词简易释义正在显示时，不再继续执行评分动画
            if (resultController != null) {
                resultController.stopScoreView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // 释放录音资源
        if (recordingController != null) {
            // The shared VoiceRecorder is only closed when the view was created, because that is
            // when recordingController is set.
            VoiceRecorder.closeEncoder();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; the actual close is delegated to finish.
        finish();
        return true;
    }

    /**
     * 显示评分帮助信息
     */
    private void showHelpPop() {
        if (getContext() == null) {
            return;
        }
        // Any second-query popup is closed first so it does not overlap the help popup.
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        ScorePopupWindow scorePopupWindow = new ScorePopupWindow(getContext());
        scorePopupWindow.showNearView(helpButton);
    }

    @Override
    public void finish() {
        // The flag is set before the delayed close so that onPause, called as the activity goes
        // away, passes true to the recorder.
        finishing = true;
        if (recordingController != null) {
            // The voice line is stopped first; the activity is finished 100 ms later from a
            // Runnable posted on recordingRoot.
            recordingController.stopVoiceLine();
            // 延迟100ms后关闭页面
            recordingRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            }, 100);
        }
    }

    /**
     * Needed because inside the anonymous Runnable, super would not refer to this fragment's
     * superclass; this helper reaches the finish that the override hides.
     */
    private void finishActivity() {
        super.finish();
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        // A null inset rectangle is ignored.
        if (insets == null) {
            return;
        }

        if (topContainer != null) {
            // Pushes the top bar below the status bar by the top inset.
            topContainer.setPadding(0, insets.top, 0, 0);
        }

        if (scoreRoot != null) {
            // Adds 55 dp below the inset for the score area; for example a 72 px inset with 55 dp
            // converting to 165 px gives 237 px of top padding.
            scoreRoot.setPadding(0, insets.top + DensityUtil.dpToPx(55), 0, 0);
        }
    }

    @Override
    public final void onResult(File file, long fmTime, Object object) {
        // Called by the recording widget when scoring ends; switches state and moves duration
        // tracking from the reading page to the result page.
        pageState = TYPE_RESULT_PAGE;
        // 结束用户停留在跟读中页面的时间统计
        StatService.onEventEnd(getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");
        // 开始统计用户停留在跟读结果页面的时间
        StatService.onEventStart(getContext(), "read_result_time", "[跟读]跟读结果页停留时长");
        if (helpButton != null) {
            // Help is shown only for WSSentenceResultST results; other result types keep it
            // hidden.
            int visibility = View.GONE;
            if (object instanceof WSSentenceResultST) {
                // 句子评分才显示帮助信息
                visibility = View.VISIBLE;
            }
            helpButton.setVisibility(visibility);

            // The preference is marked before showing, so the automatic hint appears once and
            // later views need the button.
            if (visibility == View.VISIBLE && !PunchReadingPrefs.getInstance(getContext()).isScoreHintShown()) {
                PunchReadingPrefs.getInstance(getContext()).markScoreHintShown();
                showHelpPop();
            }
        }

        // A null result leaves the text unchanged. Sentence scores get per-word spans with
        // wordClickListener; other results get space-split spans with sentenceClickListener; with
        // no readingData the text falls back to "".
        if (object != null && sourceText != null) {
            CharSequence src = readingData == null ? "" : readingData.contentSrc;
            if (object instanceof WSSentenceResultST) {
                // 只有句子评分才给句子里的单词着色
                src = SpanUtils.buildWordSpans(((WSSentenceResultST) object).words, wordClickListener);
            } else if (readingData != null) {
                src = SpanUtils.buildSplitSpans(readingData.contentSrc, " ", sentenceClickListener);
            }
            sourceText.applyText("", src);
        }

        if (resultController != null) {
            // The result view gets the recording file, time and result, and the recorder panel is
            // hidden.
            resultController.showResult(file, fmTime, object);
        }
        if (recordingController != null) {
            recordingController.hide();
        }
    }

    /**
     * Words that clean to empty are ignored. Weak words open a WordPopupWindow for the word; all
     * others open the second-query popup, and the stat is split between unscored (missed) words
     * and correct words.
     */
    private OnSpanClickListener<WSSentenceResultST.WSWord> wordClickListener = (view, point, wsWord) -> {
        String word = TextUtil.cleanWord(wsWord.word);
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Context context = view.getContext();
        if (WordScoreUtil.isWordWeak(wsWord)) {
            // 取消可能正在显示的二次查询弹出
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // 统计结果页原文单词点击次数 错词
            StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 错词");
            new WordPopupWindow(ViewUtils.getActivity(context), 2).showWord(wsWord);
        } else {
            showSecondQueryPop(context, word, point);
            if (WordScoreUtil.isWordUnscored(wsWord)) {
                // 统计结果页原文单词点击次数 漏读词
                StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 漏读词");
            } else {
                // 统计结果页原文单词点击次数 对词
                StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 对词");
            }
        }
    };

    /**
     * The stat is sent for every tap, even when the cleaned word is empty; showSecondQueryPop then
     * returns without showing anything.
     */
    private OnSpanClickListener<String> sentenceClickListener = (view, point, s) -> {
        String word = TextUtil.cleanWord(s);
        // 统计结果页原文单词点击次数 对词
        StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 对词");
        showSecondQueryPop(view.getContext(), word, point);
    };

    /**
     * 用于显示查词二次翻译按钮
     */
    private void showSecondQueryPop(Context context, String word, Point point) {
        // Nothing is shown without a context, a non-empty word and a tap point.
        if (context == null || TextUtils.isEmpty(word) || point == null) {
            return;
        }
        // The service is looked up through ARouter on each call; if none is registered, nothing
        // happens.
        ISecondQueryPopService service = ARouter.getInstance().navigation(ISecondQueryPopService.class);
        if (service != null) {
            popupWindow = service.createSecondQueryPopup(context, word, point,
                    "from_punch_reading", popupWindow);
        }
    }

    /**
     * Writes window and animation flags into the caller's bundle, which must not be null and is
     * changed in place, then opens the page for a result with request code 100 and fade
     * transitions in both directions.
     */
    public static void start(Activity activity, Bundle bundle) {
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putBoolean("swipeback_enabled", false);
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.startPageForResult(activity, PunchReadingScoreFragment.class, bundle, 100);
    }

}
