/*
 * Shows the scored result of a word or sentence reading test. start() packs a
 * WordSentenceResultData under "ws_data" and launches the hosting activity for a result.
 * onCreateView picks a result view by payload type and loads the background. It derives a score
 * from whichever result type is present and uses the 60 threshold to style the finish and
 * try-again buttons. It then schedules a one-time help hint and either a one-time weak-word popup
 * or the result audio, each gated by a flag in PunchReadingPrefs. The buttons close the page with
 * RESULT_OK, RESULT_CANCELED or 2, and several handlers post the HIDE_SECOND_TRANS_POP key over
 * EventBus.
 */
package com.baidu.baidutranslate.wordsentence.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.ScorePopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.ResultSoundHelper;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceResultView;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.WordSentenceViewHolder;
import com.baidu.mobstat.StatService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 词句测试-结果页面
 */
public class WordSentenceResultFragment extends IOCFragment implements FitSystemWindowsListener {

    /**
     * Event key posted inside an ApiResponse; this class posts it but its own subscriber only
     * reacts to "ws_pop_window_show".
     */
    private static final String HIDE_SECOND_TRANS_POP = "hide_second_trans_pop";

    @BindView(R.id.frame_top_container)
    View mFrameTopContainer;
    @BindView(R.id.iv_back)
    View mIvBack;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    @BindView(R.id.tv_finish)
    View mTvFinish;
    @BindView(R.id.tv_try_again)
    TextView mTvTryAgain;

    private View rootView;
    private WordSentenceResultData resultData;
    /**
     * Either a WordSentenceViewHolder or a SentenceResultView, depending on the payload type; it
     * stays null for any other payload, and then the result-view steps are skipped.
     */
    private RecordWidget sentenceView;
    /**
     * Created only after the data checks pass, so it can be null in onPause and in the event
     * handler, which is why both of them null-check it.
     */
    private ResultSoundHelper resultPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_result, container, false);
        // Only a FitWindowsConstraintLayout root gets this fragment as its insets listener; with
        // any other root, no listener is registered here and the top container keeps its layout
        // padding.
        if (rootView instanceof FitWindowsConstraintLayout) {
            ((FitWindowsConstraintLayout)rootView).setFitSystemWindowsListener(this);
        }
        // Binding must happen before any @BindView field is read below; the returned Unbinder is
        // not kept.
        ButterKnife.bind(this, rootView);

        resultData = getArguments() == null ? null : (WordSentenceResultData) getArguments().getParcelable("ws_data");
        // With no arguments, no parcelable or no sentenceData, the bare layout is returned: no
        // background, result view, button styling or popups, and resultPopup stays null.
        if (resultData == null || resultData.sentenceData == null) return rootView;

        // 加载背景
        if (TextUtils.isEmpty(resultData.sentenceData.text)) {
            // An empty or null text falls back to the bundled asset; otherwise text is passed to
            // the image loader as the image URI.
            PunchReadingHelper.displayImageNoDiskCache(mIvBg, "assets://wordsentence/ws_background.png");
        } else {
            ImageLoader.getInstance().displayImage(resultData.sentenceData.text, mIvBg, PunchReadingHelper.defaultImageOptions());
        }

        // 显示结果页面
        if (resultData.sentenceData.payload instanceof WSWordData) {
            // 单词结果
            sentenceView = new WordSentenceViewHolder(rootView);
        } else if (resultData.sentenceData.payload instanceof WSSentenceData) {
            // 句子结果
            sentenceView = new SentenceResultView(rootView);
        }
        if (sentenceView != null) {
            sentenceView.showAllViews();
            sentenceView.onPlayStateChanged(3);
            sentenceView.showResult(resultData);
        }

        // help按钮显示逻辑：评分结果为WSResultBD时不显示
        boolean hideHelp = resultData.data instanceof WSResultBD;
        // 单词结果页隐藏help按钮
        if (!hideHelp && resultData.sentenceData.payload instanceof WSWordData) {
            // Word payloads hide help even when the result is not WSResultBD, so help shows only
            // for a non-WSResultBD result with a non-word payload.
            hideHelp = true;
        }

        if (mIvHelp != null) {
            mIvHelp.setVisibility(hideHelp ? View.GONE : View.VISIBLE);
            // showHelpIfNeeded marks the hint flag as shown, so once it has run, later result
            // pages stop scheduling it; the 500 ms delay fires after onCreateView returns, so that
            // method rechecks visibility.
            if (!hideHelp && !PunchReadingPrefs.getInstance(App.getAppContext()).isScoreHintShown()) {
                // 引导help弹窗
                HandlerUtils.postDelayed(() -> showHelpIfNeeded(), 500);
            }
        }
        // 评分逻辑判断
        int score = 0;
        // ST results supply overall, and WSResultBD supplies its score; any other type, or null
        // data, leaves the score at 0, which hides the finish button.
        if (resultData.data instanceof WSWordResultST) {
            score = ((WSWordResultST)resultData.data).overall;
        } else if (resultData.data instanceof WSSentenceResultST) {
            score = ((WSSentenceResultST)resultData.data).overall;
        } else if (resultData.data instanceof WSResultBD) {
            // The cast truncates toward zero, so a score of 59.9 becomes 59 and counts as below
            // the 60 threshold.
            score = (int) ((WSResultBD)resultData.data).score;
        }

        // 评分大于等于60 显示完成按钮, 再试一次按钮黑底白字
        // 评分小于60 隐藏完成按钮, 再试一次按钮白底黑字
        if (mTvFinish != null) {
            mTvFinish.setVisibility(score >= 60 ? View.VISIBLE : View.GONE);
        }
        if (mTvTryAgain != null) {
            mTvTryAgain.setBackgroundResource(score >= 60 ? R.drawable.punch_reading_black_btn_bg : R.drawable.punch_reading_white_btn_bg);
            mTvTryAgain.setTextColor(score >= 60 ? Color.WHITE : Color.BLACK);
        }

        // 结果页气泡tip
        resultPopup = new ResultSoundHelper(rootView, resultData);

        // 句子中有需要提示的单词且未显示过单词气泡时，延迟显示单词气泡，否则显示结果页气泡
        WSSentenceResultST.WSWord targetWord = null;
        boolean hasTargetWord = false;
        WSSentenceResultST sentenceResultData = null;
        if (resultData.data instanceof WSSentenceResultST) {
            sentenceResultData = (WSSentenceResultST) resultData.data;
        }
        if (sentenceResultData != null && !CollectionUtils.isEmpty(sentenceResultData.words)) {
            // Only the first weak word in list order is kept; the loop stops there.
            for (WSSentenceResultST.WSWord word : sentenceResultData.words) {
                if (WordScoreUtil.isWordWeak(word)) {
                    hasTargetWord = true;
                    targetWord = word;
                    break;
                }
            }
        }
        // Copied into an effectively final local so the delayed lambda can capture it.
        final WSSentenceResultST.WSWord finalTargetWord = targetWord;

        // Flag set by showWordPopup once the word popup has actually been shown.
        boolean hasPunctuationShown = PunchReadingPrefs.getInstance(App.getAppContext()).isScoreWordShown();
        // The word popup and the result audio are exclusive; data that is not WSSentenceResultST
        // never has a target word, so it goes straight to the audio.
        if (hasTargetWord && !hasPunctuationShown){
            HandlerUtils.postDelayed(()-> showWordPopup(finalTargetWord), 500);
        }else{
            resultPopup.playResultAudio();
        }

        return rootView;
    }

    @OnClick(R.id.iv_bg)
    void onBackgroundClick() {
        // Tapping the background only broadcasts the hide key; the page stays open.
        EventBus.getDefault().post(new ApiResponse(HIDE_SECOND_TRANS_POP));
    }


    @OnClick(R.id.iv_help)
    void onHelpClick() {
        EventBus.getDefault().post(new ApiResponse(HIDE_SECOND_TRANS_POP));
        ScorePopupWindow helpPopup = new ScorePopupWindow(getContext());
        // The help popup is anchored to the help icon.
        helpPopup.showNearView(mIvHelp);
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        // The back icon closes without posting the hide key, unlike the finish and try-again
        // buttons.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @OnClick(R.id.tv_finish)
    void onFinishClick() {
        EventBus.getDefault().post(new ApiResponse(HIDE_SECOND_TRANS_POP));
        StatService.onEvent(App.getAppContext(), "trans_read_done", "[通用跟读]完成按钮点击次数");
        setResult(Activity.RESULT_OK, null);
        finish();
    }

    @OnClick(R.id.tv_try_again)
    void onTryAgainClick() {
        EventBus.getDefault().post(new ApiResponse(HIDE_SECOND_TRANS_POP));
        StatService.onEvent(App.getAppContext(), "trans_read_again", "[通用跟读]再试一次按钮点击次数");
        // Result code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
        // tell try-again apart from finish or back.
        setResult(2, null);
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Set before delegating, so the system back path reports RESULT_CANCELED just as the back
        // icon does.
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground posts the hide key and releases the tip helper; resultPopup is
        // null if onCreateView returned early.
        EventBus.getDefault().post(new ApiResponse(HIDE_SECOND_TRANS_POP));
        if (resultPopup != null) resultPopup.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Paired with the unregister in onStop; exceptions, such as registering twice, are
            // printed rather than propagated.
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
    }

    /**
     * 页面onstart()完成后才可以接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        // Events that arrive while the fragment is hidden or detached are dropped.
        if (!isVisible() || getContext() == null) return;
        // A null event maps to an empty key that matches no branch.
        String what = event == null ? "" : event.getKey();
        // 其他弹窗显示时隐藏结果页气泡
        if ("ws_pop_window_show".equals(what)) {
            // Another popup announcing itself through "ws_pop_window_show" releases the
            // result-page tip.
            if (resultPopup != null) resultPopup.release();
        }
    }


    /**
     * 显示help弹窗
     */
    private void showHelpIfNeeded() {
        // The delayed runnable may fire after the page is hidden or detached; returning here
        // leaves the hint flag unset, so the hint is scheduled again on a later result page.
        if (!isVisible() || getContext() == null) return;
        PunchReadingPrefs.getInstance(App.getAppContext()).markScoreHintShown();
        onHelpClick();
    }

    /**
     * 显示单词结果页气泡
     */
    private void showWordPopup(WSSentenceResultST.WSWord wordResult) {
        // If this guard returns, the word flag stays unset and, because the audio branch was not
        // taken, this page plays neither the popup nor the result audio.
        if (!isVisible() || getContext() == null) return;
        PunchReadingPrefs.getInstance(App.getAppContext()).markScoreWordShown();
        WordPopupWindow wordPopup = new WordPopupWindow(ActivityUtil.getActivity(getContext()), 1);
        wordPopup.showWord(wordResult);
    }

    /**
     * 顶部容器适配状态栏高度
     */
    @Override
    public final void onFitSystemWindows(Rect insets) {
        // Only the top inset is applied; the left, right and bottom padding are reset to 0.
        if (insets == null) return;
        if (mFrameTopContainer != null) {
            mFrameTopContainer.setPadding(0, insets.top, 0, 0);
        }
    }


    /**
     * 外部调用方法
     * @param wsResultData 调起结果页面必须的数据WordSentenceResultData
     */
    public static void start(Context context, WordSentenceResultData wsResultData) {
        // A null context returns silently without launching anything.
        if (context == null) return;
        Bundle args = new Bundle();
        args.putParcelable("ws_data", wsResultData);
        // These keys turn off status-bar colouring and swipe-back for the host, and set fade
        // animations, with the "under" in and out animations swapped.
        args.putBoolean("activity_set_status_color", false);
        args.putBoolean("swipeback_enabled", false);
        args.putInt("activity_in_anim", R.anim.fade_in);
        args.putInt("activity_out_anim", R.anim.fade_out);
        args.putInt("activity_in_under_anim", R.anim.fade_out);
        args.putInt("activity_out_under_anim", R.anim.fade_in);
        // Request code 10 is the code the launching activity matches when the result set by the
        // button handlers comes back.
        IOCFragmentActivity.startForResult(ActivityUtils.getActivity(context),
                WordSentenceResultFragment.class,
                args,
                10);
    }
}
