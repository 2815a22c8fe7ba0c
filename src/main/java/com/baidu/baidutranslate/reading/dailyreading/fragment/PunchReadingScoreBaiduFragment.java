/*
 * Runs a read-aloud practice screen with two states: a speaking page with the recording widget,
 * and a result page with the score panel. onCreateView reads PunchReadingScoreData from the
 * arguments, binds it to the text, background and both panels, then opens the speaking page. The
 * recording widget calls onResult, which switches to the result page and rebuilds the source text
 * with clickable word or sentence spans that open word details or a lookup popup. Retry returns to
 * the speaking page. pageState records which page's stay-time timer is running so onStop can close
 * it. EventBus delivery is active between onStart and onStop.
 */
package com.baidu.baidutranslate.reading.dailyreading.fragment;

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

import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.common.speech.VoiceRecorder;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.common.view.fitsystem.FitWindowsFrameLayout;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.reading.dailyreading.widget.ReadingRecordWidget;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchResultView;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.phonetic.TextUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.ScorePopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.baidutranslate.reading.generalreading.widget.span.OnSpanClickListener;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchReadingScoreBaiduFragment extends IOCFragment
        implements View.OnClickListener, FitSystemWindowsListener, ReadingRecordWidget.RecordResultListener {
    private GifImageView backgroundGif;
    private MaxHeightAutoSizeTextView sourceTextView;
    private PunchResultView resultPanel;
    private ReadingRecordWidget recordingPanel;

    private View recordingRoot;
    private View backButton, helpButton, topContainer, scoreRoot;

    private PunchReadingScoreData punchData;

    /**
     * Set by finish and handed to the recording widget in onPause, so the widget can tell a
     * closing pause from an ordinary one.
     */
    private boolean finishRequested = false;
    /**
     * Handed back to the lookup service on each call and replaced by what it returns.
     */
    private android.widget.PopupWindow queryPopup;

    /**
     * Used for word spans on a scored result.
     */
    private OnSpanClickListener<WSSentenceResultST.WSWord> wordClickListener =
            this::onWordClick;
    /**
     * Used for sentence spans when the result is not a WSSentenceResultST.
     */
    private OnSpanClickListener<String> sentenceClickListener =
            this::onSentenceClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && getActivity().getWindow() != null) {
            // Keeps the soft keyboard hidden while this screen is shown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_punch_reading_score_baidu, container, false);
        // Insets reach onFitSystemWindows only when the layout root is a FitWindowsFrameLayout.
        if (root instanceof FitWindowsFrameLayout) {
            ((FitWindowsFrameLayout) root).setFitSystemWindowsListener(this);
        }

        // 获取数据
        Bundle arguments = getArguments();
        if (arguments != null) {
            // punchData stays null when the arguments are missing or hold another type; the later
            // null checks cover that case.
            Parcelable parcelable = arguments.getParcelable("key_punch_reading_data");
            if (parcelable instanceof PunchReadingScoreData) {
                punchData = (PunchReadingScoreData) parcelable;
            }
        }

        backgroundGif = (GifImageView) root.findViewById(R.id.iv_background);
        sourceTextView = (MaxHeightAutoSizeTextView) root.findViewById(R.id.punch_reading_src);
        View scoreResultRoot = root.findViewById(R.id.view_score_result_root);
        recordingRoot = root.findViewById(R.id.view_score_recording_root);
        backButton = root.findViewById(R.id.iv_back);
        helpButton = root.findViewById(R.id.iv_help);
        topContainer = root.findViewById(R.id.frame_top_container);
        scoreRoot = root.findViewById(R.id.linear_score_root);

        resultPanel = new PunchResultView(scoreResultRoot);
        recordingPanel = new ReadingRecordWidget(recordingRoot);

        backgroundGif.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        resultPanel.setExternalClickListener(this);
        // The casts choose the interface-typed overloads for the listener setters.
        recordingPanel.setExternalClickListener((View.OnClickListener) this);
        recordingPanel.setResultListener((ReadingRecordWidget.RecordResultListener) this);

        // Hidden on the speaking page; onResult shows it only for a scored result.
        helpButton.setVisibility(View.GONE);

        // 绑定数据
        if (punchData != null && sourceTextView != null) {
            // Plain content is set first. showSpeakPage below replaces it with the text built by
            // SpanUtils.
            sourceTextView.applyText("", punchData.contentSrc);
        }
        if (punchData != null && backgroundGif != null) {
            backgroundGif.setUrl(punchData.bjPic);
        }
        if (resultPanel != null) {
            // Both panels receive punchData even when it is null.
            resultPanel.setScoreData(punchData);
        }
        if (recordingPanel != null) {
            recordingPanel.setScoreData(punchData);
        }

        showSpeakPage();
        return root;
    }

    /**
     * 1 while the speaking page is shown and 2 after a result; any value other than 1 makes onStop
     * close the result-page timer.
     */
    private int pageState;

    private void showSpeakPage() {
        pageState = 1;
        // Starts the speaking-page timer. onResult ends it on a result, and onStop ends it if the
        // fragment stops first.
        StatService.onEventStart(getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");

        // 显示录音页面，隐藏结果页面
        if (resultPanel != null) {
            resultPanel.hide();
        }
        if (recordingPanel != null) {
            recordingPanel.show();
        }

        if (helpButton != null) helpButton.setVisibility(View.GONE);

        if (punchData != null && sourceTextView != null) {
            // The spans are built without a click listener here, unlike the result page built in
            // onResult.
            CharSequence charSequence = SpanUtils.buildSplitSpans(punchData.contentSrc, " ", null);
            sourceTextView.applyText("", charSequence);
        }
    }

    @Override
    public void onClick(View v) {
        // Both try-again buttons take the same path. The network retry branch below does the same
        // but logs no click event.
        if (v.getId() == R.id.tv_try_again || v.getId() == R.id.tv_try_again_single) {
            // 重试
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            StatService.onEvent(BaseApplication.getAppContext(), "read_again", "[跟读]重读按钮点击次数");
            retryRead();
        } else if (v.getId() == R.id.linear_net_retry) {
            // 网络重试
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            retryRead();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
            StatService.onEvent(BaseApplication.getAppContext(), "read_back", "[跟读]跟读中及结果页返回按钮点击次数");
        } else if (v == helpButton) {
            showHelpDialog();
        } else if (v == backgroundGif) {
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
        }
    }

    /**
     * 从第二页面重试。
     */
    private void retryRead() {
        // When offline, the result page and its timer stay as they are and only a toast is shown.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            ToastUtil.show(R.string.network_instability);
            return;
        }
        // Ends the result-page timer before showSpeakPage starts the speaking one.
        StatService.onEventEnd(getContext(), "read_result_time", "[跟读]跟读结果页停留时长");
        showSpeakPage();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (recordingPanel != null) {
            // Passes whether finish was requested before this pause.
            recordingPanel.setFragmentFinished(finishRequested);
        }
        if (resultPanel != null) {
            resultPanel.stopScoreView();
        }
        EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registration failures are printed and swallowed, so the fragment still runs without
            // event delivery.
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
        // Closes whichever timer pageState says is open when the fragment stops.
        if (pageState == 1) {
            StatService.onEventEnd(getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");
        } else {
            StatService.onEventEnd(getContext(), "read_result_time", "[跟读]跟读结果页停留时长");
        }
    }

    /**
     * 接收显示二级弹窗的消息
     *
     * @param eventMessage 消息对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Ignores events while the fragment is hidden or detached.
        if (!isVisible() || getContext() == null) {
            return;
        }

        // A null message becomes an empty tag that matches nothing.
        String tag = eventMessage == null ? "" : eventMessage.getName();
        if (TextUtils.equals("ws_pop_window_show", tag)) {
            if (resultPanel != null) {
                resultPanel.stopScoreView();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (recordingPanel != null) {
            // The encoder is closed only when the view, and with it the recording widget, was
            // created.
            VoiceRecorder.getInstance();
            VoiceRecorder.closeEncoder();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the back press as handled and closes through finish.
        finish();
        return true;
    }

    private void showHelpDialog() {
        EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
        new ScorePopupWindow(getContext()).showNearView(helpButton);
    }

    @Override
    public void finish() {
        // The flag is set before the real finish, so the onPause that follows reports a requested
        // finish. The real finish runs from finishSuper, posted on recordingRoot 100 ms after the
        // voice line is stopped.
        finishRequested = true;
        if (recordingPanel != null) {
            recordingPanel.stopVoiceLine();
            recordingRoot.postDelayed(this::finishSuper, 100L);
        }
    }

    private void finishSuper() {
        // Calls IOCFragment's finish directly, bypassing the override above.
        super.finish();
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        if (insets == null) {
            return;
        }
        if (topContainer != null) {
            // The top bar is padded by the status inset alone. The score area adds 55dp, so with
            // insets.top 60 and dpToPx(55) giving 165, its top padding is 225.
            topContainer.setPadding(0, insets.top, 0, 0);
        }
        if (scoreRoot != null) {
            scoreRoot.setPadding(0, insets.top + DisplayUtil.dpToPx(55), 0, 0);
        }
    }

    /*
     * 单词点击
     * 如果是错词，直接显示单词详情
     * 如果是漏词或对词，弹出查词窗口
     */
    private void onWordClick(View view, Point point, WSSentenceResultST.WSWord clickedWord) {
        // A word that is empty after cleaning is ignored.
        String text = TextUtil.cleanWord(clickedWord.word);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = view.getContext();
        // Weak words open WordPopupWindow with the scored word. Others open the lookup popup, and
        // the click event is tagged unscored or correct.
        if (WordScoreUtil.isWordWeak(clickedWord)) {
            // 错词，直接显示单词详情
            EventBus.getDefault().post(new EventMessage("hide_second_trans_pop"));
            StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 错词");
            WordPopupWindow wordPopupWindow = new WordPopupWindow(ContextUtils.getActivity(context), 2);
            wordPopupWindow.showWord(clickedWord);
        } else {
            // 漏词或对词，弹出查词窗口
            showQueryPopup(context, text, point);
            if (WordScoreUtil.isWordUnscored(clickedWord)) {
                // 漏词
                StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 漏读词");
            } else {
                // 对词
                StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 对词");
            }
        }
    }

    private void onSentenceClick(View view, Point point, String clickedSentence) {
        // No empty check here; showQueryPopup returns when the cleaned text is empty.
        String text = TextUtil.cleanWord(clickedSentence);
        StatService.onEvent(getContext(), "read_result_click", "[跟读]结果页原文单词点击次数 对词");
        showQueryPopup(view.getContext(), text, point);
    }

    private void showQueryPopup(Context context, String text, Point point) {
        // Needs a context, non-empty text and a tap point, or nothing is shown.
        if (context == null || TextUtils.isEmpty(text) || point == null) {
            return;
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // The lookup service is resolved through ARouter by its interface; if none is found it is
        // null and no popup appears.
        ISecondQueryPopService service =
                com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISecondQueryPopService.class);
        if (service != null) {
            queryPopup = service.createSecondQueryPopup(context, text, point, "from_punch_reading", queryPopup);
        }
    }

    public static void start(Activity mContext, Bundle bundle) {
        // Writes window flags and fade animations into the caller's bundle, which must be
        // non-null. It then starts the host activity for a result with request code 100.
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putBoolean("swipeback_enabled", false);
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.startPageForResult(mContext, PunchReadingScoreBaiduFragment.class, bundle, 100);
    }

    /*
     * 跳转到第二页面
     */
    @Override
    public final void onResult(File audioFile, long duration, Object obj) {
        // Switches to the result page: ends the speaking timer and starts the result-page timer.
        pageState = 2;
        StatService.onEventEnd(getContext(), "read_speak_time", "[跟读]跟读中页面停留时长");
        StatService.onEventStart(getContext(), "read_result_time", "[跟读]跟读结果页停留时长");

        // 显示帮助按钮
        if (helpButton != null) {
            // Help is offered only for a WSSentenceResultST result. The first such result also
            // opens the help popup once, and the prefs flag stops it from opening again.
            boolean showHelp = obj instanceof WSSentenceResultST;
            helpButton.setVisibility(showHelp ? View.VISIBLE : View.GONE);
            if (showHelp && !PunchReadingPrefs.getInstance(getContext()).isScoreHintShown()) {
                PunchReadingPrefs.getInstance(getContext()).markScoreHintShown();
                showHelpDialog();
            }
        }

        // 更新原文显示
        if (obj != null && sourceTextView != null) {
            // Fallback text: the plain source, or an empty string when punchData is null and the
            // result is not scored.
            CharSequence charSequence = punchData == null ? "" : punchData.contentSrc;
            if (obj instanceof WSSentenceResultST) {
                charSequence = SpanUtils.buildWordSpans(((WSSentenceResultST) obj).words, wordClickListener);
            } else if (punchData != null) {
                charSequence = SpanUtils.buildSplitSpans(punchData.contentSrc, " ", sentenceClickListener);
            }
            // With a null result the text is left as the speaking page built it.
            sourceTextView.applyText("", charSequence);
        }

        // The score panel shows the audio, duration and result before the recording panel is
        // hidden.
        if (resultPanel != null) {
            resultPanel.showResult(audioFile, duration, obj);
        }

        if (recordingPanel != null) {
            recordingPanel.hide();
        }
    }

}
